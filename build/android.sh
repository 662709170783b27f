#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied,
# patches their resources for Debian's aapt, makes R and the resource APK that Robolectric reads,
# and writes Robolectric's test_config.properties.
set -euo pipefail
pkg=$1
T=target
rm -rf $T/aar/x $T/assets $T/generated-sources/aapt
mkdir -p $T/aar/x $T/assets $T/generated-sources/aapt $T/classes $T/test-classes $T/test-config/com/android/tools
res_args=() extra=()
unpack() { # $1 aar, $2 where its classes go
  local d=$T/aar/x/$(basename "$1" .aar)
  mkdir -p "$d" && unzip -qo "$1" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2" -x 'META-INF/*' 2>/dev/null || true; done
  [ -d "$d/assets" ] && cp -r "$d/assets/." $T/assets/
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name=("[^"]*")\s*/>#<item type="id" name=\1/>#g' \
      -e 's#<id name=("[^"]*")\s*>\s*</id>#<item type="id" name=\1/>#g' \
      -e 's#(<attr name="android:[A-Za-z0-9_]+")\s+format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:[A-Za-z0-9_]+")#<attr \1#g' \
      -e 's#"@id/#"@+id/#g'
    res_args+=(-S "$d/res")
    extra+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
}
for a in $T/aar/main/*.aar; do [ -f "$a" ] && unpack "$a" $T/classes; done
for a in $T/aar/test/*.aar; do
  [ -f "$a" ] && [ ! -f "$T/aar/main/$(basename "$a")" ] && unpack "$a" $T/test-classes
done
rm -rf $T/classes/android # android-all provides these (some AARs bundle stubs)
# The manifest's pairing link takes its scheme from the one the code checks (PairingUriParser).
scheme=$(sed -n -E 's/.*checkPart\(pairingUri.getScheme\(\), "([^"]+)".*/\1/p' src/main/java/app/pairing2/PairingUriParser.java)
sed "s/\${pairingScheme}/$scheme/" src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M $T/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" -A $T/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/aapt -F $T/resources.ap_ --custom-package "$pkg"
# The app's R serves every library package: each library R extends it instead of holding a full copy.
appR=$T/generated-sources/aapt/${pkg//.//}/R.java
sed -i -E 's/public static final class /public static class /' "$appR"
kinds=$(sed -n -E 's/^\s*public static class ([a-z_]+) \{.*/\1/p' "$appR")
for p in $(printf '%s\n' "${extra[@]}" | sort -u); do
  [ "$p" = "$pkg" ] && continue
  f=$T/generated-sources/aapt/${p//.//}/R.java
  mkdir -p "$(dirname "$f")"
  { echo "package $p;"; echo "public final class R {"
    for k in $kinds; do echo "  public static class $k extends $pkg.R.$k {}"; done
    echo "}"; } > "$f"
done
cat > $T/test-config/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_merged_assets=$PWD/$T/assets
android_custom_package=$pkg
PROPS
