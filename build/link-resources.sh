#!/usr/bin/env bash
# Puts the AndroidX AARs to use without the Android Gradle plugin: unpacks each AAR's classes.jar into
# the class output, then links the app's manifest and res/ with the AARs' resources through Debian's
# aapt into the resource APK that Robolectric loads, writing R.java for each library package.
# Usage: link-resources.sh AAR_DIR CLASSES_DIR R_SOURCES_DIR APK FRAMEWORK_RES
set -euo pipefail
aars=$1 classes=$2 rsrc=$3 apk=$4 framework=$5
mkdir -p "$classes" "$rsrc" "$(dirname "$apk")"
res_args=() packages=()
for f in "$aars"/*.aar; do
  dir=${f%.aar}
  if [ ! -f "$dir/unpacked" ] || [ "$f" -nt "$dir/unpacked" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$f" classes.jar AndroidManifest.xml 'res/*' -d "$dir" 2>/dev/null || true
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    # aapt2's <id> tag and API 31's android:lStar are unknown to this aapt and framework.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' -e '/android:lStar/d' {} +
    touch "$dir/unpacked"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
  fi
done
out=$(mktemp -d)
aapt package -f -m --auto-add-overlay --non-constant-id \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$framework" -F "$apk" -J "$out"
# The app's own R.java is in the sources, with the same ids (res/values/public.xml pins them).
rm -f "$out/com/quaviro/laiqian/mobile/R.java"
rm -rf "$rsrc" && mv "$out" "$rsrc"
