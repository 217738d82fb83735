#!/bin/bash
# Android build steps Maven has no plugin for: unpacking AARs (classes.jar into target/classes), R and packaged resources (Debian's aapt), AIDL.
# Called by pom.xml in generate-sources with the build directory.
set -e
target="$1"
base="$(cd "$(dirname "$0")" && pwd)"
aars="$target/aars"
gen="$target/generated-sources/android"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res_args=()
packages=()
for file in "$aars"/*.aar; do
    aar="${file%.aar}"
    [ -d "$aar" ] || unzip -qo "$file" -d "$aar"

    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
    for lib in "$aar"/libs/*.jar; do
        [ -f "$lib" ] && unzip -qo "$lib" -d "$target/classes"
    done
    if [ -d "$aar/res" ]; then
        # aapt 1 cannot read API 31's android:lStar (keep the R field that core's classes read)
        # nor the short <id name=".."/> form.
        find "$aar/res" -name 'values*.xml' -exec sed -i -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' \
            -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
        res_args+=(-S "$aar/res")
    fi
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --non-constant-id \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"

find "$base/src/main/aidl" -name '*.aidl' | while read -r f; do
    aidl -I"$base/src/main/aidl" -o"$gen" "$f"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.ralrivia.danke
PROPS
