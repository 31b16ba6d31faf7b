#!/usr/bin/env bash
# Run by Maven in target/: opens the aars it copied (each classes.jar onto the classpath) and runs
# Debian's aapt for R (the app's and each aar's package) and the resource apk Robolectric loads.
set -e
rm -rf aar && mkdir -p aar classes tmp generated-sources/r
for a in aars/*.aar test-aars/*.aar; do
    unzip -qo "$a" -d "aar/$(basename "$a" .aar)"
done
res=() packages=()
for a in aars/*.aar; do
    d=aar/$(basename "$a" .aar)
    unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
    [ -d "$d/res" ] && res+=(-S "$d/res")
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
