#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) from the project folder, with the target folder.
# 1. unpacks the AARs that maven-dependency-plugin copied to target/aar/{main,test}/*.aar
#    and puts their classes.jar (and libs/*.jar) classes into target/classes or target/test-classes;
# 2. runs Debian's aapt over each part's src/main/res (and assets) + every AAR's res/ -> the R classes
#    (the manifest's package, the parts' packages, one R per AAR package) and target/resources.ap_;
# 3. writes com/android/tools/test_config.properties for Robolectric;
# 4. empties target/sources, which maven-resources-plugin then fills with the sources that are compiled.
set -euo pipefail
T=$(realpath -m "${1:-target}")
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
PARTS=(001_map 002_cn 003_lutao)
APP_PKG=map.android.baidu.school
EXTRA_PKGS=cn.garrilix.motu.photowonder:com.baidu.components.picture:map.android.baidu.lutao

unpack() { # $1 = folder of *.aar, $2 = class output folder
  local a d
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    [ -e "$a" ] || continue
    d=${a%.aar}
    if [ ! -f "$d.sha1" ] || [ "$(sha1sum < "$a")" != "$(cat "$d.sha1")" ]; then
      rm -rf "$d"; mkdir -p "$d"
      (cd "$d" && jar xf "../$(basename "$a")")
      # AARs are built by aapt2; Debian's aapt (aapt1) rejects two things in their values:
      #   <id name="x"/>                          -> <item type="id" name="x"/>
      #   <attr format="..." name="android:x"/>   -> <attr name="android:x"/> (no re-declared format)
      # and Android 10's framework-res has no android:lStar (API 31): a local attr named android_lStar keeps
      # the R.styleable.ColorStateListItem_android_lStar field that androidx.core reads (it then never has a value).
      [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
      # aapt (unlike aapt2) wants an id declared before a layout refers to it: @id/x in an AAR layout becomes @+id/x
      [ -d "$d/res" ] && find "$d/res" -path '*/layout*/*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
      sha1sum < "$a" > "$d.sha1"
    fi
    (cd "$2" && jar xf "$d/classes.jar" && for j in "$d"/libs/*.jar; do [ -e "$j" ] && jar xf "$j"; done; rm -rf META-INF/MANIFEST.MF)
  done
}
unpack "$T/aar/main" "$T/classes"
unpack "$T/aar/test" "$T/test-classes"

RES=() ASSETS=()
for p in "${PARTS[@]}"; do
  [ -d "$p/src/main/res" ] && RES+=(-S "$p/src/main/res")
  [ -d "$p/src/main/assets" ] && ASSETS+=(-A "$p/src/main/assets")
done
PKGS=$EXTRA_PKGS
for d in "$T"/aar/main/*/; do
  [ -d "$d/res" ] && RES+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done

rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${RES[@]}" "${ASSETS[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$PKGS" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

rm -rf "$T/sources"
