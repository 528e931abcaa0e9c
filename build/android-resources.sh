#!/bin/bash
# Run by the build (generate-sources): unpacks the AARs that Maven copied into target/aars,
# puts their classes into target/classes, and has Debian's aapt compile the app's resources
# together with theirs into R classes and a resources file that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/aar-unpacked $t/generated-sources/r $t/classes/com/android/tools
exec 9>$t/.android-resources.lock
flock 9 # one build at a time in this target/
res_args=(-S src/main/res)
packages=()
for aar in $t/aars/*.aar; do
  dir=$t/aar-unpacked/$(basename "$aar" .aar)
  if [ ! -f "$dir/.unpacked" ]; then
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $t/classes
    touch "$dir/.unpacked"
  fi
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$pkg")
done
extra=$(IFS=:; echo "${packages[*]}")
rm -rf $t/r-new && mkdir -p $t/r-new
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml \
  "${res_args[@]}" -I $framework -J $t/r-new -F $t/resources.ap_.new
mv -f $t/resources.ap_.new $t/resources.ap_
# Only changed R classes are replaced, so a build running beside this one keeps reading whole files.
(cd $t/r-new && find . -name R.java) | while read -r f; do
  cmp -s "$t/r-new/$f" "$t/generated-sources/r/$f" || { mkdir -p "$(dirname "$t/generated-sources/r/$f")"; cp "$t/r-new/$f" "$t/generated-sources/r/$f"; }
done
cat > $t/classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=net.dordavio.pdfmakerandreader
PROPS
