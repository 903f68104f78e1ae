# Unpacks each AAR that maven-dependency-plugin copied to target/dependency/<scope>/, puts its
# classes on the class path, runs Debian's aapt over the app's and the AARs' resources (R for the
# app and for each library) and tells Robolectric where the compiled resources are.
set -e
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=""
PKGS=""
for f in $T/dependency/*/*.aar; do
    scope=$(basename "$(dirname "$f")")
    d=$T/aar/$(basename "$f" .aar)
    out=$T/classes
    [ "$scope" = test ] && out=$T/test-classes
    [ -d "$d" ] || unzip -qo "$f" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' module-info.class -d $out
    done
    if [ "$scope" != test ] && [ -d "$d/res" ]; then
        # aapt v1 does not take <id name=...> in values
        find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res $RES -J $T/generated-sources/r \
    -F $T/resources.ap_ --extra-packages "${PKGS#:}"
echo "android_resource_apk=$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
