#!/usr/bin/env bash
# Run by Maven (generate-sources) after the AARs are copied into target/aar-files:
# unpacks each AAR into target/aars, puts its classes into target/classes, makes each AAR's res/ acceptable to aapt 1,
# and links all resources in one aapt call into R classes (final ids) and target/resources.ap_,
# which Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
manifest=src/main/AndroidManifest.xml
rpackage=com.repaas.fitness.ninethfitfitness

mkdir -p "$target/classes" "$target/aars" "$target/aar-res" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
for file in "$target"/aar-files/*.aar; do
    dir="$target/aars/$(basename "$file" .aar)"
    [ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done
resargs=()
packages=()
for aar in "$target"/aars/*/; do
    name=$(basename "$aar")
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
    done
    if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
        rm -rf "$target/aar-res/$name"
        cp -r "$aar"res "$target/aar-res/$name"
        values="$target/aar-res/$name/values/values.xml"
        if [ -f "$values" ]; then
            sed -i -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
                   -e 's|<attr format="[^"]*" name="\(android:[^"]*\)"/>|<attr name="\1"/>|g' \
                   -e '/name="android:lStar"/d' "$values"
        fi
        resargs+=(-S "$target/aar-res/$name")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
    fi
done
packages+=("$rpackage")
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay -M "$manifest" -S src/main/res "${resargs[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$(pwd)/$target/resources.ap_
android_merged_manifest=$(pwd)/$manifest
android_custom_package=$package
PROPS
