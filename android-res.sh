#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to TARGET/aars (their classes go to TARGET/aar-classes and
# TARGET/classes) and runs aapt once over the app's and the libraries' resources: R.java for every
# package in TARGET/generated-sources/r, the resource APK in TARGET/resources.ap_.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
rm -rf "$target/aar" "$target/aar-classes" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/aar-classes" "$target/classes" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/aar-classes"
  done
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  [ -f "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
cp -r "$target/aar-classes/." "$target/classes/"
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res_args[@]}" -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
