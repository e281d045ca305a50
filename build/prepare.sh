#!/bin/bash
# Prepares the Android parts Maven can't: unpacks each AAR that Maven copied and puts its classes on the class path
# (target/classes), makes R with Debian's aapt from the app's and the AARs' resources, and writes
# the test_config.properties through which Robolectric finds the manifest, assets and resources.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
aars="$target/aar"
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for aar in "$aars"/*.aar; do
    dir="${aar%.aar}"
    [ -d "$dir" ] && [ "$dir" -nt "$aar" ] || { rm -rf "$dir"; unzip -q -o "$aar" -d "$dir"; }
done
for jar in $(find "$aars" -name classes.jar); do
    unzip -q -o "$jar" -d "$target/classes"
done
res_args=()
packages=()
for manifest in $(find "$aars" -maxdepth 6 -name AndroidManifest.xml); do
    dir="$(dirname "$manifest")"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
    fi
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -J "$target/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.apps.cartoonnew.caricature
PROPS
