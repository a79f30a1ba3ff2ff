#!/usr/bin/env bash
# Called by the Maven build in generate-sources: unpacks the support-library AARs (their classes
# into the class folders) and runs Debian's aapt over the app's res and assets with every AAR's
# res, writing R for the app and each library package and the resource apk that Robolectric reads.
# Usage: android-res.sh AAR_DIR CLASSES_DIR TEST_AAR_DIR TEST_CLASSES_DIR R_DIR APK FRAMEWORK_APK
set -euo pipefail
aar_dir=$1 classes=$2 test_aar_dir=$3 test_classes=$4 r_dir=$5 apk=$6 framework=$7

unpack() {
  for aar in "$1"/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}
unpack "$aar_dir" "$classes"
unpack "$test_aar_dir" "$test_classes"

res=() packages=()
for d in "$aar_dir"/*/; do
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
mkdir -p "$r_dir"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$r_dir" -F "$apk"
