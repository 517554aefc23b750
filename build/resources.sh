#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes onto target/classes), then runs
# aapt once over the app's and the AARs' resources: it writes raldezo.gesture.R and the
# libraries' R classes, the resource table, and the file that tells Robolectric where it is.
set -euo pipefail
framework="$1"
root=$(pwd)
target="$root/target"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/unpacked"
res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/unpacked/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$target/classes" && jar xf "$dir/classes.jar")
        fi
        # aapt1 rejects a format on android: attrs inside a styleable (constraintlayout 2.x)
        if [ -f "$dir/res/values/values.xml" ]; then
            sed -i -E 's/(<attr) format="[^"]*" (name="android:[^"]*")/\1 \2/g' "$dir/res/values/values.xml"
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then
        packages+=("$package")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
if [ -d "$root/src/main/assets" ]; then
    res_args+=(-A "$root/src/main/assets")
fi
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${res_args[@]}" \
    -I "$framework" --extra-packages "$extra" \
    -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=raldezo.gesture
EOF
