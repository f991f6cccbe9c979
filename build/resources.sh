#!/usr/bin/env bash
# Build step run by Maven in generate-sources (see pom.xml).
# 1. Unpacks the AARs and the apklib that the dependency plugin copied to target/aar and
#    target/test-aar; their classes go into target/classes (test AARs: target/test-aar/classes).
# 2. Runs Debian's aapt on src/main/res and every library's res/: it writes the R classes
#    (the app's, com.nortevio.chart, com.easemob.chat and one per library package) and the
#    resource table that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
out=target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/test-aar/classes" "$out/generated-sources/r"

unpack() { # archive, directory
    [ -d "$2" ] || unzip -qo "$1" -d "$2"
}
unpack "$out"/aar/library.apklib "$out"/aar/library
for f in "$out"/aar/*.aar; do
    d="${f%.aar}"
    unpack "$f" "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$out/classes"
    done
done
for f in "$out"/test-aar/*.aar; do
    [ -f "$f" ] || continue
    unpack "$f" "${f%.aar}"
    unzip -qo "${f%.aar}/classes.jar" -d "$out/test-aar/classes"
done

# viewpagerindicator is served as an apklib, with sources. Its IcsLinearLayout overrides a
# LinearLayout method that newer android-all hides, so it and the two indicators built on it stay out.
vpi="$out/generated-sources/viewpagerindicator"
if [ ! -d "$vpi" ]; then
    cp -r "$out/aar/library/src" "$vpi"
    rm -f "$vpi"/com/viewpagerindicator/{IcsLinearLayout,TabPageIndicator,IconPageIndicator}.java
fi

# Every library's res/, after the app's own (the first -S wins), and each library's package.
res=(-S src/main/res)
packages=com.nortevio.chart:com.easemob.chat
for d in "$out"/aar/*/; do
    [ -d "$d/res" ] && res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && packages="$packages:$p"
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$packages"

# The first commit's own R classes stay as they are; aapt must not write them again.
for given in $(cd src/main/java && find . -name R.java); do
    rm -f "$out/generated-sources/r/$given"
done

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$out/resources.ap_
android_custom_package=com.dx168.efsmobile
EOF
