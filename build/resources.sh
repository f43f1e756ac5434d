#!/usr/bin/env bash
# Puts each aar's classes.jar on the classpath and compiles the resources with aapt into R and the resource apk.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
unjar() { # <aars dir> <classes dir>
  for file in "$1"/*.aar; do
    [ -d "${file%.aar}" ] || unzip -qo "$file" -d "${file%.aar}"
  done
  for aar in "$1"/*/; do
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qqo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
    done
  done
}
unjar "$target/aars" "$target/classes"
if [ -d "$target/test-aars" ]; then unjar "$target/test-aars" "$target/test-classes"; fi
args=() packages=com.belronor.android.framework:com.news.sdk:com.news.library
if [ -d "$root/src/main/assets" ]; then args+=(-A "$root/src/main/assets"); fi
for aar in "$target"/aars/*/; do
  if [ -n "$(ls -A "$aar"res 2>/dev/null)" ]; then args+=(-S "$aar"res); fi
  packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.sydania.news
PROPS
