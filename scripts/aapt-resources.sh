#!/bin/bash
# Unpacks the Android libraries (AARs) that Maven copied to target/aar: their classes go
# to target/classes, where javac and the tests find them. Then compiles the app's Android
# resources with the libraries' ones: R.java for the app and for each library package,
# the resource apk that Robolectric reads, and the test configuration pointing at it.
set -e
BASE="$1"
TARGET="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
RES_ARGS=(-S "$BASE/src/main/res")
PACKAGES=()
mkdir -p "$TARGET/classes"
for aar in "$TARGET"/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -q -o "$aar" -d "$dir"
    unzip -q -o "$dir/classes.jar" -d "$TARGET/classes" || [ $? -eq 11 ]
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
mkdir -p "$TARGET/generated-sources/r" "$TARGET/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" -A "$BASE/src/main/assets" \
    -I "$FRAMEWORK" -J "$TARGET/generated-sources/r" --extra-packages "$EXTRA" \
    -F "$TARGET/resources.ap_"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=com.example.feng.mybabyonline
PROPS
