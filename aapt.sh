#!/bin/bash
# Run by the build (pom.xml, generate-sources), after the AARs are copied to target/aars: unpacks
# them, puts their classes into target/classes, makes the R classes of the app and of the libraries with
# Debian's aapt, and one resources APK with the assets, which Robolectric reads through
# com/android/tools/test_config.properties.
set -e
target=$1
base=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
resources=()
packages=()
for file in "$target"/aars/*.aar; do
    aar=${file%.aar}/
    mkdir -p "$aar"
    (cd "$aar" && jar xf "$file")
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        if [ -f "$jar" ]; then (cd "$target/classes" && jar xf "$jar"); fi
    done
    if [ -d "$aar"res ]; then
        # aapt 1 reads no <id name="x"/> tags
        sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$aar"res/values*/*.xml 2>/dev/null || true
        resources+=(-S "$aar"res)
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resources[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A "$base/src/main/assets" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<END
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.applife.lwp.aqua.bubble.photo
END
