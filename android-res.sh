#!/bin/bash
# Called by Maven (generate-sources) after dependency:copy-dependencies put the AARs
# into target/aar (main) and target/aar-test (test only).
set -euo pipefail
B=$(cd "$(dirname "$0")" && pwd); T=$1
FW=/usr/share/android-framework-res/framework-res.apk
X=$T/aar-x; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"
unjar() { unzip -qo "$1" -d "$2" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; }  # 11: no META-INF
S=(); P=()
for f in "$T"/aar/*.aar; do
  d=$X/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unjar "$j" "$T/classes"; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 rejects a format on android: attrs (constraintlayout 2.x declares some)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    S+=(-S "$d/res")
  fi
  # R.java only for libraries whose own classes use their R
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  n=0
  if [ -f "$d/classes.jar" ]; then n=$(unzip -p "$d/classes.jar" | grep -ac "${pkg//.//}/R\\$") || true; fi
  if [ "$n" -gt 0 ]; then P+=("$pkg"); fi
done
for f in "$T"/aar-test/*.aar; do
  if [ ! -e "$f" ]; then continue; fi
  d=$X/test-$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  if [ -f "$d/classes.jar" ]; then unjar "$d/classes.jar" "$T/test-classes"; fi
done
A=$B/src/main/assets; [ -d "$A" ] || { A=$T/no-assets; mkdir -p "$A"; }
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${S[@]}" -A "$A" \
  -J "$GEN" --extra-packages "$(IFS=:; echo "${P[*]}")" \
  -F "$T/resources.ap_"
echo "aapt: $((${#S[@]}/2)) library res dirs; R for: ${P[*]}"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$A
android_custom_package=com.alrebex.radroller
PROPS
rm -rf "$T/aar" "$T/aar-test"   # re-copied next build, so a removed dependency does not linger
