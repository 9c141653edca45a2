#!/usr/bin/env bash
# Unpacks each AAR copied to target/aars (the app's): its classes go to target/classes, its res/ and package
# join Debian's aapt, which generates R for the app and the libraries and packs target/resources.ap_.
set -e
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
res_args=()
packages=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$out/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
# AARs only the tests use (Robolectric's androidx.test) give their classes to target/test-classes
mkdir -p target/test-classes
for aar in target/test-aars/*.aar; do
    if [ ! -f "target/aars/$(basename "$aar")" ]; then
        unzip -q -o -d "$out/test" "$aar" classes.jar
        unzip -q -o "$out/test/classes.jar" -d target/test-classes
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r \
    ${extra:+--extra-packages "$extra"} \
    -F target/resources.ap_
