#!/usr/bin/env bash
# Run by Maven: unpacks the AARs copied to target/aar, puts their classes on the class path (the
# test ones, androidx.test, on the test class path) and has Debian's aapt write R for the app and
# each library, and the resources .ap_ that Robolectric reads.
set -e
cd "$(dirname "$0")/target"
mkdir -p classes test-classes/com/android/tools generated-sources/r
res=(-S ../src/main/res)
packages=
for aar in aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "../${aar##*/}")
  out=classes
  [[ $aar == aar/androidx.* ]] && out=test-classes
  [[ -f $dir/classes.jar ]] && (cd "$out" && jar xf "../$dir/classes.jar")
  if [[ -d $dir/res ]]; then
    res+=(-S "$dir/res")
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${packages#:}" -M ../src/main/AndroidManifest.xml \
  "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
echo "android_resource_apk=$PWD/resources.ap_" > test-classes/com/android/tools/test_config.properties
