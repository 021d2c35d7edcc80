#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes into
# target/classes, and has aapt make com.cpsoft.youjiao.cc01.R from src/main/res and their res.
# Run from target/ by the pom: aapt.sh <project dir> <framework-res.apk>
set -e
base="$1"; framework="$2"
res="-S $base/src/main/res"; pkgs=""
for aar in aars/*.aar; do
  [ -f "$aar" ] || continue
  name=$(basename "$aar" .aar); dir="aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "../../$aar")
    [ -f "$dir/classes.jar" ] && (cd classes && jar xf "../$dir/classes.jar")
    # aapt 1 rejects <id name="x"/> and a format on android: attributes in values files
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -e 's/<id name="\([^"]*\)"[^>]*\/>/<item type="id" name="\1"\/>/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
  fi
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs${pkgs:+:}$pkg"
done
extra=""; [ -n "$pkgs" ] && extra="--extra-packages $pkgs"
[ -d "$base/src/main/assets" ] && extra="$extra -A $base/src/main/assets"
aapt package -f -m --auto-add-overlay $extra -M "$base/src/main/AndroidManifest.xml" $res \
  -I "$framework" -J generated-sources/r -F resources.ap_
# The native libraries' stand-ins (stubs/native), built for this machine
mkdir -p native
for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "native/lib$(basename "$c" .c).so" "$c"
done
