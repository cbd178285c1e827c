#!/usr/bin/env bash
# Android resource/AAR step for the Maven build (phase generate-sources).
# Usage: android-prep.sh <basedir> <build-dir> <framework-res.apk>
#  - unpacks every AAR copied by maven-dependency-plugin (target/aars/{main,all})
#    classes.jar (+ libs/*.jar) -> target/classes (main) or target/test-classes (test-only)
#  - aapt: R.java for the app + every AAR package (--extra-packages), and the
#    resource apk Robolectric loads (binary resources mode)
#  - writes com/android/tools/test_config.properties for Robolectric
set -euo pipefail
BASE=$1; T=$2; FW=$3
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW not found: apt-get install android-framework-res" >&2; exit 1; }

MANIFEST=$BASE/src/main/AndroidManifest.xml
EXP=$T/aar; GEN=$T/generated-sources/aapt; APK=$T/resources.ap_
rm -rf "$EXP" "$GEN" "$APK"
mkdir -p "$EXP" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

manifest_pkg() { grep -o 'package="[^"]*"' "$1" | head -1 | sed 's/package="\(.*\)"/\1/'; }
APP_PKG=$(manifest_pkg "$MANIFEST")

res_args=(); asset_args=(); pkgs=()
unpack() { # <aar> <classes-dest> <with-res: yes|no>
  local aar=$1 dest=$2 withres=$3 d j p
  d=$EXP/$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest" -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' 2>/dev/null
  done
  if [ "$withres" = yes ]; then
    p=$(manifest_pkg "$d/AndroidManifest.xml")
    [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && pkgs+=("$p")
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      # aapt (v1) rejects the short form <id name="x"/> that newer AARs use
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$d/res")
    fi
    [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ] && asset_args+=(-A "$d/assets")
  elif [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    echo "android-prep: note: test-only $(basename "$aar") has resources; they are not packaged" >&2
  fi
  return 0
}
shopt -s nullglob
for a in "$T"/aars/main/*.aar; do unpack "$a" "$T/classes" yes; done
for a in "$T"/aars/all/*.aar; do   # test-only = all minus main
  [ -f "$T/aars/main/$(basename "$a")" ] || unpack "$a" "$T/test-classes" no
done

EXTRA=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
app_assets=(); [ -d "$BASE/src/main/assets" ] && app_assets=(-A "$BASE/src/main/assets")

# First -S wins on name clashes: the app's res, then the libraries'.
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" -I "$FW" \
  -S "$BASE/src/main/res" "${res_args[@]}" \
  "${app_assets[@]}" "${asset_args[@]}" \
  --extra-packages "$EXTRA" \
  -J "$GEN" -F "$APK"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(ls "$T"/aars/main/*.aar | wc -l) main AARs, $(( $(ls "$T"/aars/all/*.aar | wc -l) - $(ls "$T"/aars/main/*.aar | wc -l) )) test-only AARs, R for $APP_PKG:$EXTRA"
