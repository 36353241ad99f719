#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR dependencies that
# maven-dependency-plugin:list wrote to target/aars.txt, puts their classes on the
# class path (target/classes, or target/test-classes for test scope), runs aapt to
# make R and the resource apk, and writes Robolectric's test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
aars=$target/aar
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_dirs=()
while read -r line; do
    line=${line%% -- *}
    IFS=: read -r group artifact type version scope file <<<"$(echo "$line" | sed 's/^ *//')"
    [ "$type" = aar ] || continue
    dir=$aars/$group.$artifact
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$file" -d "$dir"
    fi
    out=$target/classes
    [ "$scope" = test ] && out=$target/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && { unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ]; then
        res_dirs+=(-S "$dir/res")
    fi
done < "$target/aars.txt"

extra=android.support.v7.appcompat:android.support.compat:android.support.design:android.support.coordinatorlayout
extra=$extra:android.support.transition:android.support.v7.cardview:android.support.v7.recyclerview
extra=$extra:android.support.mediacompat:com.bumptech.glide:com.quavatra.lib_ad
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_dirs[@]}" \
    -A "$base/src/main/assets" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.beldenia.portrait
PROPS
