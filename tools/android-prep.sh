#!/bin/bash
# Runs in generate-sources (exec-maven-plugin), after copy-dependencies put the AARs in BUILD/aars/{main,test}.
#  1. the source symlink farm BUILD/build-src (src/main/java + stubs/lib minus build-excluded.txt);
#  2. AAR classes.jar + libs/*.jar unzipped into BUILD/classes (test-only AARs: BUILD/test-classes);
#  3. library res copied to BUILD/android/libres and fixed for aapt v1 (tools/fix_aar_res.py);
#  4. aapt package over the manifest, src/main/res, library res and an ids overlay:
#     R.java for the app, every AAR package with res and every project package the code takes an R
#     from, into BUILD/generated-sources/r; then tools/patch_r.py;
#  5. BUILD/test-classes/com/android/tools/test_config.properties for Robolectric.
# usage: android-prep.sh BASEDIR BUILD_DIR BUILD_ALL ANDROID_ALL_JAR
set -euo pipefail
BASE=$(cd "$1" && pwd)
mkdir -p "$2"
BUILD=$(cd "$2" && pwd)
BUILD_ALL=${3:-false}
ANDROID_ALL=${4:-}
TOOLS=$BASE/tools
A=$BUILD/android
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$A"

command -v aapt >/dev/null || { echo "android-prep: aapt missing (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$FW" ] || { echo "android-prep: $FW missing (apt-get install android-framework-res)" >&2; exit 1; }

# ---- 1. sources ------------------------------------------------------------------------------
rm -rf "$BUILD/build-src"
mkdir -p "$BUILD/build-src"
python3 "$TOOLS/source_farm.py" "$BASE" "$BUILD/build-src" "$BUILD_ALL" "$A/r-packages.txt"

# ---- 2. AAR classes --------------------------------------------------------------------------
# each AAR is unpacked once into A/aar/<repo path>; the class dirs are rebuilt from those
unpack_aar() {  # aar -> dir
  local aar=$1 dir=$2
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" || true
    touch "$dir/.done"
  fi
}
list_aars() { [ -d "$1" ] && (cd "$1" && find . -name '*.aar' | sed 's|^\./||' | sort) || true; }
# copy-dependencies never deletes: drop the copies at the end, so the next build sees only current AARs
trap 'rm -rf "$BUILD/aars"' EXIT
list_aars "$BUILD/aars/main" > "$A/aars-main.txt"
list_aars "$BUILD/aars/test" | grep -vxF -f "$A/aars-main.txt" > "$A/aars-test.txt" || true

classes_of() {  # list-file aars-dir -> out classes dir (cached by the list's content)
  local list=$1 src=$2 out=$3 stamp
  stamp=$(md5sum < "$list" | cut -c1-32)
  if [ ! -f "$out/.stamp" ] || [ "$(cat "$out/.stamp")" != "$stamp" ]; then
    rm -rf "$out"; mkdir -p "$out"
    while read -r rel; do
      [ -n "$rel" ] || continue
      local d=$A/aar/${rel%.aar}
      unpack_aar "$src/$rel" "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        # keep META-INF/*.kotlin_module (kotlinc needs them for top-level functions); exit 11 = empty jar
        unzip -qo "$j" -d "$out" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 2>/dev/null || [ $? -eq 11 ]
      done
    done < "$list"
    echo "$stamp" > "$out/.stamp"
  fi
}
classes_of "$A/aars-main.txt" "$BUILD/aars/main" "$A/classes-main"
classes_of "$A/aars-test.txt" "$BUILD/aars/test" "$A/classes-test"
# fresh output dirs every build, so classes of files that left the build don't linger
rm -rf "$BUILD/classes" "$BUILD/test-classes"
mkdir -p "$BUILD/classes" "$BUILD/test-classes"
cp -a "$A/classes-main/." "$BUILD/classes/"
cp -a "$A/classes-test/." "$BUILD/test-classes/"
rm -f "$BUILD/classes/.stamp" "$BUILD/test-classes/.stamp"

# ---- 3. library res --------------------------------------------------------------------------
if [ ! -f "$A/fw-attrs.txt" ]; then
  aapt dump resources "$FW" | sed -nE 's/.*spec resource 0x[0-9a-f]+ android:attr\/([A-Za-z0-9_]+).*/\1/p' | sort -u > "$A/fw-attrs.txt"
fi
libstamp=$( (cat "$A/aars-main.txt"; md5sum "$TOOLS/fix_aar_res.py") | md5sum | cut -c1-32)
if [ ! -f "$A/libres/.stamp" ] || [ "$(cat "$A/libres/.stamp")" != "$libstamp" ]; then
  rm -rf "$A/libres"; mkdir -p "$A/libres"
  : > "$A/libres-dirs.txt"; : > "$A/dropped-attrs.txt"
  while read -r rel; do
    [ -n "$rel" ] || continue
    d=$A/aar/${rel%.aar}
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
    out=$A/libres/${rel%.aar}
    mkdir -p "$out"; cp -a "$d/res/." "$out/"
    # dirs for API 30+ need attrs the API-29 framework-res lacks
    find "$out" -mindepth 1 -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])(-.*)?$' -exec rm -rf {} +
    echo "$out" >> "$A/libres-dirs.txt"
  done < "$A/aars-main.txt"
  # package=R.txt of every AAR with resources (R.txt not empty)
  while read -r rel; do
    d=$A/aar/${rel%.aar}
    [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ] || continue
    python3 -c 'import re,sys;m=re.search(r"<manifest[^>]*?package=\"([^\"]+)\"",open(sys.argv[1]).read(),re.S);print(m.group(1)+"="+sys.argv[2] if m else "")' "$d/AndroidManifest.xml" "$d/R.txt"
  done < "$A/aars-main.txt" | grep -v '^$' | sort -u > "$A/lib-packages.txt"
  mapfile -t LIBRES < "$A/libres-dirs.txt"
  [ ${#LIBRES[@]} -eq 0 ] || python3 "$TOOLS/fix_aar_res.py" "$A/fw-attrs.txt" "$A/dropped-attrs.txt" "${LIBRES[@]}"
  echo "$libstamp" > "$A/libres/.stamp"
fi
mapfile -t LIBRES < "$A/libres-dirs.txt"

# ---- 4. aapt ---------------------------------------------------------------------------------
MANIFEST=$BASE/src/main/AndroidManifest.xml
if [ ! -f "$MANIFEST" ]; then
  echo "android-prep: WARNING no src/main/AndroidManifest.xml, using a minimal one" >&2
  MANIFEST=$A/minimal/AndroidManifest.xml
  mkdir -p "$A/minimal"
  cat > "$MANIFEST" <<'XML'
<?xml version="1.0" encoding="utf-8"?>
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="com.valtaza.store">
    <application/>
</manifest>
XML
fi
# The manifest aapt compiles (Robolectric reads it from resources.ap_) is a copy of src/main/AndroidManifest.xml
# that gets the activities that test-only AARs declare (ui-test-manifest: ComponentActivity)
python3 - "$MANIFEST" "$A/AndroidManifest.xml" "$A" "$A/aars-test.txt" <<'PY'
import os, re, sys
import xml.etree.ElementTree as ET
src, dst, a, lst = sys.argv[1:5]
NS = '{http://schemas.android.com/apk/res/android}'
ET.register_namespace('android', NS[1:-1])
m = open(src, encoding='utf-8').read()
add = []
for rel in open(lst).read().split():
    p = os.path.join(a, 'aar', rel[:-4], 'AndroidManifest.xml')
    if not os.path.exists(p):
        continue
    for act in ET.parse(p).getroot().iter('activity'):
        name = act.get(NS + 'name', '')
        text = ET.tostring(act, encoding='unicode')
        # activities that name library resources (themes of test AARs) can't be compiled here
        if name and name not in m and '"@' not in text:
            add.append(re.sub(r'\sxmlns:android="[^"]*"', '', text).strip())
if add:
    if re.search(r'<application\b[^>]*/>', m):
        m = re.sub(r'<application\b([^>]*)/>', lambda x: '<application' + x.group(1) + '>\n</application>', m, 1)
    i = m.rfind('</application>')
    if i >= 0:
        m = m[:i] + '    ' + '\n        '.join(add) + '\n    ' + m[i:]
open(dst, 'w', encoding='utf-8').write(m)
PY
RES=()
[ -d "$BASE/src/main/res" ] && RES=(-S "$BASE/src/main/res")
ASSETS=$BASE/src/main/assets
[ -d "$ASSETS" ] || { ASSETS=$A/assets; mkdir -p "$ASSETS"; }

# aapt writes the full R for the project packages; library packages get their own symbols (gen_lib_r.py)
EXTRA=$(grep -v '^$' "$A/r-packages.txt" | sort -u | paste -sd: )
appstamp=$( (echo "$EXTRA $libstamp $MANIFEST"; md5sum "$A/AndroidManifest.xml" "$TOOLS"/*.py;
             [ -d "$BASE/src/main/res" ] && find "$BASE/src/main/res" "$ASSETS" -printf '%p %T@ %s\n' | sort) | md5sum | cut -c1-32)
if [ ! -f "$A/aapt.stamp" ] || [ "$(cat "$A/aapt.stamp")" != "$appstamp" ] || [ ! -d "$BUILD/generated-sources/r" ]; then
  # every @id/x and @+id/x as an id overlay: aapt v1 rejects forward references that aapt2 allows
  mkdir -p "$A/gen-res/values"
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
    grep -rhoE '@\+?id/[A-Za-z_][A-Za-z0-9_]*' ${RES[@]:+"$BASE/src/main/res"} "${LIBRES[@]}" --include='*.xml' 2>/dev/null \
      | sed -E 's/@\+?id\///' | sort -u | sed 's/.*/    <item type="id" name="&"\/>/'
    echo '</resources>'; } > "$A/gen-res/values/ids.xml"
  # hard-linked mirror of the library res, minus what the app res defines in the other form
  rm -rf "$A/libres-app"; mkdir -p "$A/libres-app"
  LIBS=(); PRUNED=()
  for d in "${LIBRES[@]}"; do
    m=$A/libres-app/${d#"$A/libres/"}
    mkdir -p "$(dirname "$m")"; cp -al "$d" "$m"
    LIBS+=(-S "$m"); PRUNED+=("$m")
  done
  [ ${#RES[@]} -eq 0 ] || [ ${#PRUNED[@]} -eq 0 ] || python3 "$TOOLS/prune_lib_res.py" "$BASE/src/main/res" "${PRUNED[@]}"
  rm -rf "$BUILD/generated-sources/r"; mkdir -p "$BUILD/generated-sources/r"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$A/AndroidManifest.xml" ${RES[@]:+"${RES[@]}"} "${LIBS[@]}" -S "$A/gen-res" \
    -A "$ASSETS" -I "$FW" \
    -J "$BUILD/generated-sources/r" -F "$A/resources.ap_" \
    --extra-packages "$EXTRA" --output-text-symbols "$A" \
    > "$A/aapt.log" 2>&1 || { grep -vE '^\s*$' "$A/aapt.log" | head -200 >&2; echo "android-prep: aapt failed (full log: $A/aapt.log)" >&2; exit 1; }
  mapfile -t LIBR < <(grep -v -E "^($(paste -sd'|' "$A/r-packages.txt" | sed 's/\./\\./g'))=" "$A/lib-packages.txt")
  python3 "$TOOLS/gen_lib_r.py" "$A/R.txt" "$BUILD/generated-sources/r" "${LIBR[@]}"
  if [ -n "$ANDROID_ALL" ] && [ -f "$ANDROID_ALL" ]; then
    python3 "$TOOLS/patch_r.py" "$ANDROID_ALL" "$A/dropped-attrs.txt" "$BUILD/generated-sources/r"
  else
    echo "android-prep: WARNING android-all jar not found ($ANDROID_ALL): R not patched" >&2
  fi
  echo "$appstamp" > "$A/aapt.stamp"
fi

# ---- 5. Robolectric --------------------------------------------------------------------------
mkdir -p "$BUILD/test-classes/com/android/tools"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$A/AndroidManifest.xml
android_merged_assets=$ASSETS
android_resource_apk=$A/resources.ap_
android_custom_package=com.valtaza.store
EOF
echo "android-prep: done in ${SECONDS}s ($(wc -l < "$A/aars-main.txt") main AARs, $(wc -l < "$A/aars-test.txt") test-only AARs, $(find "$BUILD/generated-sources/r" -name R.java | wc -l) R classes)"
