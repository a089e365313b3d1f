#!/bin/sh
# Unpacks the AARs that Maven copied (aar/ for the app, aar-test/ for the tests), puts their
# classes on the class paths, and runs aapt over the app's and the libraries' resources.
set -e
target=$1
framework=$2
res_args=""
for kind in aar aar-test; do
  if [ "$kind" = aar ]; then classes=$target/classes; else classes=$target/test-classes; fi
  mkdir -p "$classes"
  for a in $(find "$target/$kind" -name '*.aar' 2>/dev/null | sort); do
    d=${a%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$classes"
    done
    if [ "$kind" = aar ] && [ -d "$d/res" ]; then res_args="$res_args -S $d/res"; fi
  done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $res_args -A "$target/assets" \
  -I "$framework" \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
