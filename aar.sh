#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar (the app's classes into
# target/classes, test-only ones into target/test-classes), then runs aapt over the app's and the
# libraries' resources to make R and target/resources.ap_.
set -e
T=target; X=$T/aar/x; res=(); pkgs=()
rm -rf $X $T/generated-sources/r; mkdir -p $X $T/classes $T/test-classes $T/generated-sources/r
for aar in $T/aar/all/*.aar; do
  name=$(basename $aar .aar); d=$X/$name
  unzip -qo $aar -d $d
  if [ -f $T/aar/main/$name.aar ]; then out=$T/classes; else out=$T/test-classes; fi
  for jar in $d/classes.jar $d/libs/*.jar; do [ -f $jar ] && unzip -qo $jar -d $out; done
  [ $out = $T/classes ] || continue
  pkgs+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
  if [ -d $d/res ]; then
    grep -rl '<id name=' $d/res | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S $d/res)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $T/resources.ap_
