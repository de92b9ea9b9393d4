#!/usr/bin/env bash
# Build step, run by Maven at generate-sources (see pom.xml):
#  1. copies the sources that compile (all but the pom's exclude list) to target/src;
#  2. unpacks the AARs' classes into target/classes (target/test-classes for test AARs);
#  3. makes R, the libraries' R classes, BuildConfig and the resources file with Debian's aapt;
#  4. writes the test config that tells Robolectric where the manifest and resources are.
set -euo pipefail
T=$1
EXCLUDED=$2
B=$(cd "$(dirname "$0")/.." && pwd)
APP=com.taltator.goyo.vts
GEN=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# 1. sources
rm -rf "$T/src"
mkdir -p "$T/src"
read -r -a patterns <<< "$(echo "$EXCLUDED" | tr ',\n' '  ')"
(cd "$B/src/main/java" && find . -type f \( -name '*.java' -o -name '*.kt' \) | sed 's#^\./##' | sort) |
while read -r f; do
  for p in "${patterns[@]}"; do
    [[ $f == $p ]] && continue 2
  done
  mkdir -p "$T/src/$(dirname "$f")"
  cp "$B/src/main/java/$f" "$T/src/$f"
done

# Library stand-ins (stubs/lib: outside code that no registry serves) compile with the app
[ -d "$B/stubs/lib" ] && cp -r "$B/stubs/lib/." "$T/src/"

# 2. AAR classes and resources
unpack() { # dir-of-aars classes-dir
  [ -d "$1" ] || return 0
  find "$1" -name '*.aar' | sort | while read -r aar; do
    rel=${aar#$1/}; x=$T/aar-x/${rel////_}; x=${x%.aar}
    if [ ! -f "$x/.done" ]; then
      rm -rf "$x"; mkdir -p "$x"
      unzip -q -o "$aar" -d "$x"
      if [ -d "$x/res" ]; then
        find "$x/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
          -e 's#<string name=#<string formatted="false" name=#g' \
          -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$x/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#="@id/#="@+id/#g' {} +
      fi
      touch "$x/.done"
    fi
    mkdir -p "$2"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$2"
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    echo "$x"
  done
}
unpack "$T/aars" "$T/classes" > "$T/aar-list.txt"
unpack "$T/test-aars" "$T/test-classes" > /dev/null

# 3. R, library R classes, BuildConfig, resources file
rm -rf "$GEN"; mkdir -p "$GEN"
args=(-S "$B/src/main/res")
while read -r x; do [ -d "$x/res" ] && args+=(-S "$x/res"); done < "$T/aar-list.txt"
assets=()
[ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${assets[@]}" -J "$GEN" -F "$T/resources.ap_" "${args[@]}"
R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
inner=$(grep -oE 'public static class [a-z]+' "$R" | awk '{print $4}')
while read -r x; do
  pkg=$(grep -oE 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -z "$pkg" ] || [ "$pkg" = "$APP" ] || [ -f "$GEN/${pkg//.//}/R.java" ] && continue
  mkdir -p "$GEN/${pkg//.//}"
  {
    echo "package $pkg;"
    echo "public final class R {"
    for c in $inner; do echo "  public static class $c extends $APP.R.$c {}"; done
    echo "}"
  } > "$GEN/${pkg//.//}/R.java"
done < "$T/aar-list.txt"
cat > "$GEN/${APP//.//}/BuildConfig.java" <<JAVA
package $APP;
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "$APP";
  public static final String VERSION_NAME = "2.6.27";
}
JAVA

# 4. Robolectric's test config
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP
PROPS

# The next build copies the AARs of its own dependency list afresh.
rm -rf "$T/aars" "$T/test-aars"
