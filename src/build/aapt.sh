#!/usr/bin/env bash
# Compile app res/ + every unpacked AAR's res/ (and assets/) into one resource table with Debian's aapt (v10),
# write R.java for the app package and for every library package (ids match the one table),
# and the resource APK that Robolectric loads (android_resource_apk).
# usage: aapt.sh MANIFEST APP_RES AAR_DIR R_OUT_DIR AAPT_OUT_DIR [PRIORITY_ARTIFACT_DIRS...]
set -euo pipefail
manifest=$1; app_res=$2; aar_dir=$3; r_out=$4; out=$5; shift 5
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

# Library order = precedence order for aapt's -S (first wins). Artifacts named on the command line
# (dirs under AAR_DIR, e.g. com.google.android.material.material) go first, the rest alphabetically.
declare -a libs=() seen=()
for p in "$@"; do [ -d "$aar_dir/$p" ] && libs+=("$aar_dir/$p"); done
for d in "$aar_dir"/*/; do
  d=${d%/}; skip=0
  for l in "${libs[@]:-}"; do [ "$l" = "$d" ] && skip=1; done
  [ $skip = 1 ] || libs+=("$d")
done

res_args=(-S "$app_res")
pkgs=()
for d in "${libs[@]}"; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  # a library with resources gets its own R class; skip libraries with an empty res/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$pkg")
  fi
  # a library's assets/ (e.g. libphonenumber's metadata) go into the resource APK too
  if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then res_args+=(-A "$d/assets"); fi
done
# R_EXTRA_PACKAGES (colon-separated): more packages that get an R class of this table (e.g. merged library modules)
if [ -n "${R_EXTRA_PACKAGES:-}" ]; then IFS=: read -r -a more <<< "$R_EXTRA_PACKAGES"; pkgs+=("${more[@]}"); fi
# BUILD_CONFIG (BuildConfig.java): its APPLICATION_ID gets an R class too, and stands for ${applicationId} in the manifest;
# its VERSION_CODE and VERSION_NAME stand for ${versionCode} and ${versionName}
app_id=""; version_code=""; version_name=""
if [ -n "${BUILD_CONFIG:-}" ]; then
  app_id=$(sed -n 's/.*String APPLICATION_ID = "\(.*\)";.*/\1/p' "$BUILD_CONFIG")
  version_code=$(sed -n 's/.*int VERSION_CODE = \(.*\);.*/\1/p' "$BUILD_CONFIG")
  version_name=$(sed -n 's/.*String VERSION_NAME = "\(.*\)";.*/\1/p' "$BUILD_CONFIG")
  pkgs+=("$app_id")
fi
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$r_out" "$out"; mkdir -p "$r_out" "$out"
sed -e "s/\${applicationId}/$app_id/g" -e "s/\${versionCode}/$version_code/g" -e "s/\${versionName}/$version_name/g" \
  "$manifest" > "$out/AndroidManifest.xml"
manifest="$out/AndroidManifest.xml"
set -x
"$AAPT" package -f -m --auto-add-overlay \
  -M "$manifest" -I "$FRAMEWORK" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$r_out" --output-text-symbols "$out" \
  -F "$out/resources.ap_"
{ set +x; } 2>/dev/null
# R_SKIP_IF_IN (source dir): drop a generated R.java that the sources already contain (avoids duplicate classes)
if [ -n "${R_SKIP_IF_IN:-}" ]; then
  (cd "$r_out" && find . -name R.java) | while read -r f; do
    if [ -f "$R_SKIP_IF_IN/$f" ]; then echo "aapt: skipping generated $f (present in $R_SKIP_IF_IN)"; rm "$r_out/$f"; fi
  done
fi
echo "aapt: $(find "$r_out" -name R.java | wc -l) R.java files, table $(stat -c %s "$out/resources.ap_") bytes"
