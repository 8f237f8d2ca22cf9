#!/usr/bin/env bash
# Unpacks every AAR in $1/aar: its classes (and libs/*.jar) into $1/classes, its res/ into $1/aar-res/<name>,
# and writes the AARs' package names, joined with ':', into $1/aar-packages.txt for aapt's --extra-packages.
set -euo pipefail
target=$1
rm -rf "$target/aar-res" "$target/aar-x"
mkdir -p "$target/classes" "$target/aar-res" "$target/aar-x"
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' -d "$target/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$target/aar-res/$name"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
(IFS=:; echo "${packages[*]}") > "$target/aar-packages.txt"
