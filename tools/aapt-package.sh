#!/bin/bash
# Packages src/main/res, src/main/assets and AndroidManifest.xml, with MenuDrawer's res/ beside them,
# into target/resources.ap_ with aapt2, pinning every id to the hand-written R.java via --stable-ids.
# Generates only net.simonvt.menudrawer.R (the app keeps its own R.java).
set -euo pipefail
base=$1 out=$2 framework=$3
pkg=com.solrevo.thermometer.app
rjava=$base/src/main/java/${pkg//.//}/R.java
work=$out/aapt
rm -rf "$work" "$out/generated-r"; mkdir -p "$work" "$out/generated-r/net/simonvt/menudrawer"
java "$base/tools/ResIds.java" stable-ids "$rjava" "$pkg" > "$work/stable-ids.txt"
# MenuDrawer's code reads its styleable by the indices of its own R.txt, so its attrs keep that
# order, placed after the app's twelve attrs.
while read -r _ type name id; do
  [ "$type" = attr ] && printf '%s:attr/%s = 0x%08x\n' "$pkg" "$name" $((id + 12))
done < "$out/aar/menudrawer/R.txt" >> "$work/stable-ids.txt"
aapt2 compile --dir "$base/src/main/res" -o "$work/compiled.zip"
aapt2 compile --dir "$out/aar/menudrawer/res" -o "$work/menudrawer.zip"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt2 link -I "$framework" --manifest "$base/src/main/AndroidManifest.xml" \
  --stable-ids "$work/stable-ids.txt" "${assets[@]}" \
  --extra-packages net.simonvt.menudrawer --java "$work/r" \
  -o "$out/resources.ap_" "$work/menudrawer.zip" "$work/compiled.zip"
cp "$work/r/net/simonvt/menudrawer/R.java" "$out/generated-r/net/simonvt/menudrawer/"
aapt dump resources "$out/resources.ap_" > "$work/dump.txt"
java "$base/tools/ResIds.java" verify "$rjava" "$work/dump.txt" 2>&1 | grep -v '^note:'
