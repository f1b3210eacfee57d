#!/bin/bash
# With list, prints what to fetch; else unpacks target/aar onto the class path and links the resources.
set -e
if [ "$1" = list ]; then
  c=androidx.compose; l=androidx.lifecycle:lifecycle; t=androidx.test
  printf '%s:jar:compile\n' org.jetbrains.kotlinx:kotlinx-coroutines-{android,core-jvm}:1.8.1 androidx.collection:collection-jvm:1.4.0 \
    androidx.arch.core:core-common:2.2.0 androidx.lifecycle:lifecycle-common-jvm:2.8.7
  printf '%s:aar:compile\n' $c.runtime:runtime{,-saveable}-android:1.7.6 \
    $c.ui:ui{,-graphics,-geometry,-text,-unit,-util,-test,-test-junit4}-android:1.7.6 \
    $c.foundation:foundation{,-layout}-android:1.7.6 $c.animation:animation{,-core}-android:1.7.6 \
    $c.material:material-{icons-core,icons-extended,ripple}-android:1.7.6 $c.material3:material3-android:1.3.1 \
    androidx.activity:activity{,-compose}:1.9.3 androidx.navigation:navigation-{common,runtime,compose}:2.8.5 \
    $l-{runtime,runtime-compose,viewmodel,viewmodel-compose}-android:2.8.7 $l-viewmodel-savedstate:2.8.7 \
    androidx.core:core{,-ktx}:1.13.1 androidx.savedstate:savedstate:1.2.1 androidx.arch.core:core-runtime:2.2.0 \
    androidx.emoji2:emoji2:1.3.0 androidx.customview:customview-poolingcontainer:1.0.0 androidx.tracing:tracing:1.1.0 \
    $t:core:1.7.0 $t:monitor:1.8.0 $t.espresso:espresso-{core,idling-resource}:3.7.0
  exit
fi
cd target
[ app.apk -nt ../src/main/AndroidManifest.xml ] && exit 0
R=() P=
for j in aar/*.jar; do unzip -qo $j -d classes; done
for a in aar/*.aar; do
  d=x/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d classes; done
  P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  [ -d $d/res ] || continue
  sed -i 's/name="android:lStar"/format="float" name="android_lStar"/' $d/res/values/values.xml 2>/dev/null || true
  aapt2 compile -o $d.zip --dir $d/res; R+=(-R $d.zip)
done
# The test manifest adds what ui-test-manifest would merge.
sed 's#</application>#<activity android:name="androidx.activity.ComponentActivity" android:exported="true"/></application>#' \
  ../src/main/AndroidManifest.xml > test-manifest.xml
aapt2 link -o app.apk -I /usr/share/android-framework-res/framework-res.apk --manifest test-manifest.xml \
  --java r --auto-add-overlay "${R[@]}" --extra-packages ${P#:}
javac -nowarn -d classes $(find r -name R.java)
mkdir -p test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' $PWD/test-manifest.xml $PWD/app.apk \
  > test-classes/com/android/tools/test_config.properties
