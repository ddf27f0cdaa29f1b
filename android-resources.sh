#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, phase generate-sources) right after maven-dependency-plugin
# has copied each AAR into target/aar/main (compile scope) or target/aar/test (test scope). It
#  1. unpacks each AAR next to itself and puts its classes on the class path: classes.jar (and
#     libs/*.jar) of main AARs are unzipped into target/classes, of test AARs into target/test-classes;
#  2. runs aapt (Debian's aapt 10, against Debian's framework-res.apk): R.java for the app and,
#     with --extra-packages, for every library that has an R.txt, plus target/resources.ap_
#     (compiled resources, manifest and assets, the app's and stubs/assets) which Robolectric loads;
#  3. writes Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
basedir=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk
manifest=$basedir/src/main/AndroidManifest.xml

if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  echo "android-resources.sh: needs aapt, unzip and $framework: run ./build.sh once," >&2
  echo "or apt-get install aapt android-framework-res unzip" >&2
  exit 1
fi

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

res_dirs=(-S "$basedir/src/main/res")
lib_packages=()
for scope in main test; do
  classes=$target/classes
  [ "$scope" = test ] && classes=$target/test-classes
  mkdir -p "$classes"
  for file in "$target/aar/$scope"/*.aar; do
    [ -f "$file" ] || continue
    aar=${file%.aar}/
    # consume the copy, so that an AAR dropped from the pom does not linger here
    rm -rf "$aar" && unzip -qo "$file" -d "$aar" && rm "$file"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
      [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes"
    done
    [ "$scope" = main ] || continue
    if [ -n "$(ls -A "${aar}res" 2>/dev/null)" ]; then
      # aapt2 shorthand that aapt 1 rejects ("Found tag id where item is expected")
      find "${aar}res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
      res_dirs+=(-S "${aar}res")
    fi
    [ -s "${aar}R.txt" ] && lib_packages+=("$(manifest_package "${aar}AndroidManifest.xml")")
  done
done

# aapt takes one assets folder: the app's own assets and the stand-ins' (stubs/assets) merged
assets=$target/assets
rm -rf "$assets" && mkdir -p "$assets"
for dir in "$basedir/src/main/assets" "$basedir/stubs/assets"; do
  [ -d "$dir" ] && cp -r "$dir"/. "$assets"/
done
options=(-A "$assets")
[ ${#lib_packages[@]} -gt 0 ] && options+=(--extra-packages "$(IFS=:; echo "${lib_packages[*]}")")
gen=$target/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -I "$framework" \
  -M "$manifest" "${res_dirs[@]}" "${options[@]}" \
  -J "$gen" -F "$target/resources.ap_"

config=$target/generated-test-resources/robolectric/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$(manifest_package "$manifest")
PROPS
