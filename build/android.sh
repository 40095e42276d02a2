#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources (pom.xml). $1 is the build directory.
# - puts every unpacked AAR's classes.jar (and libs/*.jar) on the class path, by unpacking it
#   into the build's classes folder;
# - makes R.java for the app and the libraries, and the resources file, with Debian's aapt;
# - writes the test_config.properties that Robolectric reads to find them.
set -euo pipefail
out=$1
top=$(cd "$(dirname "$0")/.." && pwd)
aars=$out/aars
classes=$out/classes
mkdir -p "$classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

stamp=$aars/.classes-done
if [ ! -f "$stamp" ]; then
    for aar in "$out"/aar-files/*.aar; do
        name=$(basename "$aar" .aar)
        mkdir -p "$aars/$name" && (cd "$aars/$name" && unzip -qo "$aar")
    done
    for jar in "$aars"/*/classes.jar "$aars"/*/libs/*.jar; do
        [ -f "$jar" ] && (cd "$classes" && unzip -qo "$jar")
    done
    touch "$stamp"
fi

res_args=()
packages=()
for dir in "$aars"/*/; do
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$top/src/main/AndroidManifest.xml" \
    -S "$top/src/main/res" "${res_args[@]}" \
    -A "$top/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" \
    -F "$out/resources.ap_" \
    --extra-packages "$extra"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=cu.entumovil.papeleta
PROPS
