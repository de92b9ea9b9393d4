#!/usr/bin/env bash
# Developer tool: builds and tests in a private folder with some entries of the pom's exclude list
# brought in. Usage: build/try.sh OUT_DIR 'REGEX' [maven args...]
# Entries of excluded.sources matching REGEX (an extended grep regex) are dropped from the list;
# the rest stays out. E.g. build/try.sh /tmp/try-me 'reports/' test -Dtest=ReportsTest
set -uo pipefail
OUT=$(mkdir -p "$1" && cd "$1" && pwd); REGEX=$2; shift 2
B=$(cd "$(dirname "$0")/.." && pwd)
cd "$B"
list=$(sed -n '/<excluded.sources>/,/<\/excluded.sources>/p' pom.xml | grep -v 'excluded.sources' \
  | tr -d ' ,' | grep -v '^$' | grep -vE "$REGEX" | paste -sd, -)
mvn -B -o -ntp "-Dbuild.dir=$OUT/target" "-Dexcluded.sources=${list:-none}" "${@:-test-compile}"
