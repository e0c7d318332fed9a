#!/usr/bin/env bash
# Compiles the app's resources with those of its AAR libraries: R sources and a resource APK for Robolectric.
set -euo pipefail
out=target
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
res=(-S src/main/res -S stubs/res)
# R packages the code imports besides the manifest's (the application id's): the Java package's, and the libraries' whose R lives in stubs/res
extra=(com.welromex.nailsandspa com.carousel cc.solart.turbo)
rm -rf "$out/assets"; mkdir -p "$out/assets"
for f in "$out"/aar/*.aar; do
  aar="${f%.aar}"; rm -rf "$aar"; mkdir -p "$aar"; (cd "$aar" && unzip -qo "$OLDPWD/$f")
  dest="$out/classes"; case "$aar" in */androidx.test*) dest="$out/test-classes";; esac
  mkdir -p "$dest"; [ -f "$aar/classes.jar" ] && { (cd "$dest" && unzip -qo "$OLDPWD/$aar/classes.jar" -x 'META-INF/*' 2>/dev/null) || [ $? -eq 11 ]; }  # 11: an empty umbrella jar
  # material-tap-target-prompt defines iconTint and iconTintMode again, in formats appcompat's differ from:
  # aapt stops on them, so its copies go and appcompat's definitions serve it.
  case "$aar" in */uk.co.samuelwall.material-tap-target-prompt*)
    perl -0pi -e 's/<attr format="reference" name="iconTint"\/>\s*//; s/<attr format="enum" name="iconTintMode">.*?<\/attr>\s*//s' "$aar/res/values/values.xml";; esac
  # AndroidX AARs (brought by firebase) repeat the support libraries' resources in other formats:
  # their R classes are generated from the support libraries' resources instead.
  case "$aar" in */androidx.*) ;; *) [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res");; esac
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." "$out/assets/"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$aar/res" ] && extra+=("$pkg")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A "$out/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
