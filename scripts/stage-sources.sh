#!/bin/bash
# Copies src/main/java into target/main-src, less the paths listed in build-excluded.txt
# (one path a line, relative to src/main/java; a folder excludes all below it; # starts a comment).
# kotlinc and javac compile the staged copy, so the files not yet in the build stay out of it.
set -euo pipefail
BASE=$1; OUT=$2
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
if [ -f "$BASE/build-excluded.txt" ]; then
  sed -e 's/#.*//' -e 's/[[:space:]]*$//' "$BASE/build-excluded.txt" | while read -r p; do
    if [ -n "$p" ]; then rm -rf "${OUT:?}/$p"; fi
  done
fi
