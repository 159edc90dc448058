#!/usr/bin/env bash
# Run by Maven (generate-sources): copies src/main/java and stubs/ to target/sources, less the
# first-commit files listed in build-excluded.txt (one path a line, '#' comments), so that javac
# and kotlinc both leave them out.
set -euo pipefail
out=target/sources
rm -rf "$out"; mkdir -p "$out"
cp -r src/main/java/. "$out"
[ -d stubs ] && cp -r stubs/. "$out"
sed -e 's/#.*//' -e 's/[[:space:]]*$//' build-excluded.txt | while read -r f; do
  [ -n "$f" ] && rm -f "$out/${f#src/main/java/}"
done
find "$out" -type d -empty -delete
