#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes where javac and surefire
# read them (test-only ones in target/test-classes), and makes R and the resource package with aapt.
set -e
cd "$(dirname "$0")/.."
res=()
for aar in target/aar/*/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  classes=target/classes
  [[ $aar == target/aar/test/* ]] && classes=target/test-classes
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
  [[ -d $dir/res && $classes == target/classes ]] && res+=(-S "$dir/res")
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coreui:android.support.fragment
