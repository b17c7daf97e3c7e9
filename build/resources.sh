#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies that
# maven-dependency-plugin copied to TARGET/aars, puts their classes.jar and libs/*.jar
# into TARGET/classes (the class path), and runs aapt over src/main/res and every
# AAR's res/ to write R.java (TARGET/generated-sources/r) and the resource apk
# (TARGET/resources.ap_) that Robolectric loads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
unpacked="$target/aar-unpacked"
classes="$target/classes"
gen="$target/generated-sources/r"
mkdir -p "$unpacked" "$classes" "$gen"

packages="com.drararia.browser:com.drararia.push"
res_args=()
for aar in "$target"/aars/*.aar; do
  name="$(basename "$aar" .aar)"
  dir="$unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit 11: the jar holds nothing outside META-INF
      [ -f "$jar" ] && { unzip -qo "$jar" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
  fi
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$gen" \
  -F "$target/resources.ap_"
