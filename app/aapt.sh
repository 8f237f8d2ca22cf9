#!/usr/bin/env bash
# Links the app's resources with the AARs' ones: aapt.sh <src/main> <deps/target> <target> <generated R dir>
set -euo pipefail
main=$1 deps=$2 target=$3 gen=$4
mkdir -p "$gen" "$target"
res=(-S "$main/res")
for dir in "$deps"/aar-res/*; do res+=(-S "$dir"); done
aapt package -f -m --auto-add-overlay -M "$main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" -J "$gen" \
  --extra-packages "$(cat "$deps/aar-packages.txt"):com.mirovo.basemvvm:app.model"
