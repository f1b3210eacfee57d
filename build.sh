#!/bin/bash
# Unpacks the AARs that the build fetched into target/aar, puts their classes on the class path,
# links their resources with the manifest into target/app.apk and compiles the R classes.
set -e
cd target
[ app.apk -nt ../src/main/AndroidManifest.xml ] && exit 0
R=() P=
for a in aar/*.aar; do
  d=x/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ -d $d/res ] || continue
  sed -i 's/name="android:lStar"/format="float" name="android_lStar"/' $d/res/values/values.xml 2>/dev/null || true
  aapt2 compile -o $d.zip --dir $d/res; R+=(-R $d.zip)
done
# The test manifest adds what ui-test-manifest would merge for createComposeRule.
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity" android:exported="true"/></application>#' \
  ../src/main/AndroidManifest.xml > test-manifest.xml
aapt2 link -o app.apk -I /usr/share/android-framework-res/framework-res.apk --manifest test-manifest.xml \
  --java r --auto-add-overlay "${R[@]}" --extra-packages ${P#:}
javac -nowarn -d classes $(find r -name R.java)
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/test-manifest.xml $PWD/app.apk \
  > test-classes/com/android/tools/test_config.properties
