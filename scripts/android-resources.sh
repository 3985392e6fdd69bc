#!/bin/bash
# Android's build steps for Maven: unpacks the AARs that the dependency plugin copied, puts their
# classes on the class path, packages the app's and the libraries' resources with Debian's aapt,
# makes R for the app and each library package, and tells Robolectric where all of it is.
set -euo pipefail
BASE="$1"
T="$BASE/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

need=""
command -v aapt >/dev/null || need="$need aapt"
[ -f "$FRAMEWORK" ] || need="$need android-framework-res"
command -v unzip >/dev/null || need="$need unzip"
if [ -n "$need" ]; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq $need >/dev/null
fi

X="$T/aar-unpacked"
GEN="$T/generated-sources/r"
ASSETS="$T/merged-assets"
TESTLIB="$T/test-aar-classes"
rm -rf "$X" "$GEN" "$ASSETS" "$TESTLIB"
mkdir -p "$X" "$GEN" "$ASSETS" "$TESTLIB" "$T/classes" "$T/test-classes/com/android/tools"

cp -r "$BASE/src/main/assets/." "$ASSETS/" 2>/dev/null || true

unpack_classes() { # aar dir, destination
  local d="$1" dest="$2" jar
  for jar in "$d/classes.jar" "$d"/libs/*.jar; do
    # unzip answers 11 when a jar has no META-INF to leave out
    [ -f "$jar" ] && { unzip -qqo "$jar" -x 'META-INF/*' -d "$dest" 2>/dev/null || [ $? -eq 11 ]; }
  done
  return 0
}

ressets=()
packages=()
for aar in "$T"/aars/all/*.aar; do
  name=$(basename "$aar" .aar)
  d="$X/$name"
  unzip -qo "$aar" -d "$d"
  if [ -f "$T/aars/main/$name.aar" ]; then
    unpack_classes "$d" "$T/classes"
    [ -d "$d/assets" ] && cp -r "$d/assets/." "$ASSETS/"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || [ -s "$d/R.txt" ]; then
      packages+=("$pkg")
      # aapt1 refuses the androidx attributes that the support library also defines
      if [[ "$name" != androidx.* ]] && [ -d "$d/res" ]; then ressets+=(-S "$d/res"); fi
    fi
  else
    unpack_classes "$d" "$TESTLIB"
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -S "$BASE/src/main/res" "${ressets[@]}" \
  -A "$ASSETS" \
  -I "$FRAMEWORK" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$T/resources.ap_
android_custom_package=it.cyrovia.app
PROPS
