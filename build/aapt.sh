#!/usr/bin/env bash
# Puts the classes of each AAR that copy-dependencies left in target/aars on the class path
# (main AARs in target/classes, test-only AARs in target/test-classes) and runs Debian's aapt over
# the app's res/ and every AAR's res/, making R for the app and each library package, and the
# resource package that Robolectric reads.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aar-unpacked"
rm -rf "$work"
mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

res_args=()
packages=()

unpack() { # aar, destination for classes
    local aar="$1" dest="$2" name dir
    name="$(basename "$aar" .aar)"
    dir="$work/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$dest"
    fi
    if [ -d "$dir/libs" ]; then
        for jar in "$dir"/libs/*.jar; do
            unzip -q -o "$jar" -d "$dest"
        done
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

for aar in "$target"/aars/main/*.aar; do
    unpack "$aar" "$target/classes"
done
for aar in "$target"/aars/test/*.aar; do
    if [ ! -e "$target/aars/main/$(basename "$aar")" ]; then
        name="$(basename "$aar" .aar)"
        mkdir -p "$work/$name"
        unzip -q -o "$aar" -d "$work/$name"
        if [ -f "$work/$name/classes.jar" ]; then
            unzip -q -o "$work/$name/classes.jar" -d "$target/test-classes"
        fi
    fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${res_args[@]}" \
    --extra-packages "$extra" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"
