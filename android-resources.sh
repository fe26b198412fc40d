#!/bin/bash
# Build step run by Maven (pom.xml, generate-sources): Maven puts no AAR on a class path, so each
# AndroidX AAR copied to target/aar (and the test-only ones in target/aar-test) is unpacked, its
# classes.jar put where javac, kotlinc and surefire look, and its res linked with src/main/res by
# Debian's aapt into R.java (for this module and every AAR package with resources) and
# target/resources.apk, which Robolectric reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PACKAGE=com.torbedor.ireadercartoon.bookshelf
res=()
packages=()
for aar in target/aar/*.aar target/aar-test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-unpacked/$name
    classes=target/classes
    if [[ $aar == target/aar-test/* ]]; then
        [[ -f target/aar/$name.aar ]] && continue
        classes=target/test-classes
    fi
    if [[ ! -d $dir ]]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        mkdir -p "$classes"
        [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$classes"
    fi
    [[ $classes == target/test-classes ]] && continue
    [[ -d $dir/res ]] && res+=(-S "$dir/res")
    if [[ -s $dir/R.txt ]]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
mkdir -p target/generated-sources/r target/test-classes/com/android/tools
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I "$FRAMEWORK" -J target/generated-sources/r -F target/resources.apk \
    --extra-packages "$extra"
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.apk
android_custom_package=$PACKAGE
EOF
