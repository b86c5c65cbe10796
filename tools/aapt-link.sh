#!/bin/bash
# Links the app's res/ with every AAR's res/ using Debian's aapt v1 against Android 10's
# framework-res.apk; writes R.java (app + every library package), a resource apk for
# Robolectric, and puts each AAR's classes.jar (and libs/*.jar) on the class path by
# unzipping them into target/classes (test-only AARs into target/test-classes).
set -euo pipefail
B=$(cd "${1:-.}" && pwd); T=$B/target
FW=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
# copy-dependencies left the .aar files in target/aars and target/test-aars; explode each one
for k in aars test-aars; do
  for f in "$T/$k"/*.aar; do [ -f "$f" ] || continue; d="$T/$k-x/$(basename "$f" .aar)"; mkdir -p "$d"; unzip -qo "$f" -d "$d"; done
done
RES=$T/aar-res; rm -rf "$RES" "$T/generated-sources/r"; mkdir -p "$RES" "$T/generated-sources/r" "$T/classes" "$T/test-classes"
SARGS=(); PKGS=()
for d in "$T"/aars-x/*/; do
  n=$(basename "$d")
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS+=("$p")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then cp -r "$d/res" "$RES/$n"; SARGS+=(-S "$RES/$n"); fi
done
for d in "$T"/test-aars-x/*/; do
  [ -d "$d" ] || continue
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/test-classes"; done
done
rm -f "$T/classes/module-info.class" "$T/test-classes/module-info.class" "$T/classes/META-INF/MANIFEST.MF"
# aapt2-era AARs hold things aapt v1 rejects (<id>, <macro>, twice-declared styleable attrs,
# android:lStar from API 31, -v30+ folders): rewrite the copies, not the originals
python3 "$B/tools/aapt1-compat.py" "$RES"
# the app's own modules import R from these packages too: the same ids under each
PKGS+=(com.ws.networking com.ws.book_details app.core.bookdetails app.ui.resources app.lib.accesscode com.razorpay)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" \
  -S "$B/src/main/res" "${SARGS[@]}" \
  $([ -d "$B/src/main/assets" ] && echo -A "$B/src/main/assets") \
  --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
# androidx.core >= 1.6 reads R.styleable.ColorStateListItem_android_lStar: alias it to the
# index of its app attribute lStar, which stays in the styleable
find "$T/generated-sources/r" -name R.java -exec sed -i -E \
  's/^( *)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' {} +
# R classes go to the class path compiled, not as sources: kotlinc stops resolving nested library
# classes (RecyclerView.LayoutManager...) in packages that also have an R.java among its sources
find "$T/generated-sources/r" -name R.java > "$T/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$T/classes" @"$T/r-sources.txt"
mkdir -p "$T/generated-test-resources/com/android/tools"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$B/src/main/AndroidManifest.xml" | head -1)
P
echo "aapt: linked $((${#SARGS[@]}/2)) AAR res dirs, $(echo "$EXTRA" | tr ':' '\n' | wc -l) R packages besides the app's"
