#!/bin/bash
# Unpacks the AARs Maven resolved (their classes onto the class paths, their resources into R)
# and makes com.elrevex.R and the resource apk with Debian's aapt.
# Arguments: the target folder and the JDK home (for its jar tool).
set -e
target=$1
jar=$2/bin/jar
base=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aars
mkdir -p "$aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=()
packages=()
unpack() { # aar, classes folder
    local dir=$aars/$(echo "$1" | sed "s|^$HOME/.m2/repository/||; s|/[^/]*\$||")
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && "$jar" xf "$1")
    fi
    if [ -f "$dir/classes.jar" ]; then (cd "$2" && "$jar" xf "$dir/classes.jar"); fi
    for l in "$dir"/libs/*.jar; do [ -f "$l" ] && (cd "$2" && "$jar" xf "$l"); done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
}
compile=$(tr ':' '\n' < "$target/aar-compile.txt")
for a in $compile; do unpack "$a" "$target/classes"; done
for a in $(tr ':' '\n' < "$target/aar-test.txt"); do
    echo "$compile" | grep -qxF "$a" || unpack "$a" "$target/test-classes"
done
rm -rf "$target/classes/META-INF" "$target/test-classes/META-INF"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
-I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
# com.elrevex.Manifest is the project's own source.
rm -f "$target/generated-sources/r/com/elrevex/Manifest.java"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.elrevex
PROPS
