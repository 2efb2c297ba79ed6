#!/usr/bin/env bash
# Stage the sources that compile: SRC_DIR less the files listed in EXCLUDED (paths relative to SRC_DIR,
# one a line, '#' starts a comment), copied to OUT_DIR, which kotlinc and javac compile.
# usage: sources.sh SRC_DIR EXCLUDED OUT_DIR
set -euo pipefail
src=$1; excluded=$2; out=$3
rm -rf "$out"; mkdir -p "$out"
(cd "$src" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's|^\./||' | sort) > "$out.all"
sed 's/#.*//; s/[[:space:]]*$//; /^$/d' "$excluded" | sort -u > "$out.excluded"
comm -23 "$out.all" "$out.excluded" | while read -r f; do mkdir -p "$out/$(dirname "$f")"; cp "$src/$f" "$out/$f"; done
echo "sources: $(comm -23 "$out.all" "$out.excluded" | wc -l) of $(wc -l < "$out.all") files staged ($(wc -l < "$out.excluded") excluded)"
