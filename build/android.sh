#!/usr/bin/env bash
# Puts the classes of the AARs that Maven copied to target/aar on the class path (the test-only
# androidx.test ones on the test class path) and makes R and the resource apk with aapt.
set -e
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aarx && mkdir -p $t/aarx $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=()
for a in $t/aar/*.aar; do
    d=$t/aarx/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    case $(basename "$a") in androidx.test.*) out=$t/test-classes ;; *) out=$t/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/app.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
