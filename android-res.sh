#!/bin/bash
# Run by the build: unpacks the AARs in target/aar, links all resources with aapt, writes Robolectric's config.
set -e
cd "$(dirname "$0")"
T=$PWD/target
res=(-S src/main/res)
pkgs=()
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $T/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf $dir && unzip -qo $aar -d $dir
    out=$T/classes
    case $aar in */androidx.test.*) out=$T/test-classes ;; esac
    for jar in $dir/classes.jar $dir/libs/*.jar; do
        [ -f $jar ] && unzip -qo $jar -x 'META-INF/*' -d $out
    done
    if [ -d $dir/res ]; then
        res+=(-S $dir/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml))
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages $extra -J $T/generated-sources/r -F $T/aucma.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$T/aucma.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.bellero.aucma
END
