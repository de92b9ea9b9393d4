#!/usr/bin/env bash
# Developer check: compiles every source file of src/main/java (the pom's exclude list ignored)
# into a private folder and prints the compiler errors, optionally only those of files whose path
# matches the grep pattern given. Usage: build/check.sh OUT_DIR [PATTERN]
# Kotlin errors come from the Maven build; when Kotlin fails, javac is run directly as well.
set -uo pipefail
OUT=$(mkdir -p "$1" && cd "$1" && pwd); PATTERN=${2:-.}
B=$(cd "$(dirname "$0")/.." && pwd)
cd "$B"
mvn -q -B -o compile -Dbuild.dir="$OUT/target" -Dexcluded.sources=none > "$OUT/mvn.log" 2>&1
if grep -q "kotlin-maven-plugin.*compile" "$OUT/mvn.log" || grep -q '^e: ' "$OUT/mvn.log"; then
  [ -f "$OUT/cp.txt" ] || mvn -q -B -o dependency:build-classpath -Dmdep.outputFile="$OUT/cp.txt" > /dev/null
  find "$OUT/target/src" "$OUT/target/generated-sources/r" -name '*.java' > "$OUT/java-files.txt"
  mkdir -p "$OUT/javac-out"
  javac -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 -d "$OUT/javac-out" \
    -cp "$(cat "$OUT/cp.txt"):$OUT/target/classes" @"$OUT/java-files.txt" > "$OUT/javac.log" 2>&1
fi
{ grep -E '^e: ' "$OUT/mvn.log"; grep -E '^\[ERROR\] /' "$OUT/mvn.log"; [ -f "$OUT/javac.log" ] && grep -E '\.java:[0-9]+: error' "$OUT/javac.log"; } \
  | sed "s#$OUT/target/src/##; s#file://##" | grep -E "$PATTERN" | sort -u
