#!/bin/sh
# Unpacks the AAR dependencies onto the class path and builds R and the resource table with aapt.
set -e
mkdir -p target/generated-sources/r target/classes
S=""; P=""
for f in target/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  mkdir -p target/aar/$n
  unzip -qo "$f" -d target/aar/$n
  unzip -qo target/aar/$n/classes.jar -d target/classes -x 'META-INF/*'
  [ -d target/aar/$n/res ] && find target/aar/$n/res -name "*.xml" -path "*values*" -exec sed -i "s|<id name=\"\([^\"]*\)\"/>|<item type=\"id\" name=\"\1\"/>|g" {} +
  if [ -s target/aar/$n/R.txt ]; then
    [ -d target/aar/$n/res ] && S="$S -S target/aar/$n/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' target/aar/$n/AndroidManifest.xml)"
  fi
done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "com.garvorio.peace.story$P" -F target/resources.ap_
