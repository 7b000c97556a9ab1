#!/usr/bin/env bash
# Called by Maven in generate-sources, after the AARs are copied into target/aar: unpacks each,
# puts its classes on the class path, links the app's resources with theirs through Debian's aapt
# (R.java for the app and every AAR package), and tells Robolectric where the linked app is.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res=() packages=()
for file in "$target"/aar/*.aar; do
  aar=${file%.aar}/
  mkdir -p "$aar" && (cd "$aar" && jar xf "$file")
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [[ -f $jar ]] && (cd "$target/classes" && jar xf "$jar")
  done
  [[ -d ${aar}res ]] && res+=(-S "${aar}res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${aar}AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.torletor.allmessengersinone
PROPS
