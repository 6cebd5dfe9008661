# Unpacks the Android libraries (apklib, aars) and has aapt make R and the resource package from res/.
set -e
cd target/libs
unzip -o -q pulltorefresh.zip -d pulltorefresh
unzip -o -q imagezoom.zip classes.jar -d imagezoom
unzip -o -q easing.zip classes.jar -d easing
unzip -o -q monitor.zip classes.jar -d monitor
mkdir -p ../classes && (cd ../classes && unzip -o -q ../libs/imagezoom/classes.jar -x 'META-INF/*' && unzip -o -q ../libs/easing/classes.jar -x 'META-INF/*')
cd ../..
mkdir -p target/generated-sources/r target/classes/com/android/tools
aapt package -f -m --auto-add-overlay --extra-packages be.syderel.common:com.handmark.pulltorefresh.library \
  -M src/main/AndroidManifest.xml -S src/main/res -S target/libs/pulltorefresh/res \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r -F target/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/target/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/classes/com/android/tools/test_config.properties
