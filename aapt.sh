#!/usr/bin/env bash
# Runs Debian's aapt for the build (pom.xml calls it in generate-sources, after the AARs are copied to
# target/aar-files): R.java for the app and every AAR package, the resource package Robolectric loads,
# and the AARs' classes unzipped into target/classes.
set -euo pipefail
cd "$(dirname "$0")"
out=target
gen=$out/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$out/aars" "$out/lstar/res/values" "$out/classes" "$out/test-classes/com/android/tools"

# framework-res.apk is API 29; androidx.core declares android:lStar (API 31). A tiny include supplies it.
cat > "$out/lstar/AndroidManifest.xml" <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > "$out/lstar/res/values/attrs.xml" <<'EOF'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101063f"/></resources>
EOF
aapt package -f -x -M "$out/lstar/AndroidManifest.xml" -S "$out/lstar/res" -F "$out/lstar.apk" 2>/dev/null

for file in "$out"/aar-files/*.aar; do
    dir=$out/aars/$(basename "$file" .aar)
    if [ ! -d "$dir" ]; then
        unzip -qo "$file" -d "$dir"
        # This aapt reads neither <id> tags nor a format on an android: attribute, nor a fraction in <dimen>, nor an id in a layout
        # that is named before the view that declares it; each means the same in the older form.
        find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i \
            -e 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
            -e 's/<dimen name="\([^"]*\)">\([0-9.]*%\)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/g' {} +
        find "$dir" -path '*/res/layout*' -name '*.xml' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
        # Resources for API 30 and later name framework resources that framework-res.apk (API 29) lacks.
        find "$dir"/res -maxdepth 1 -type d -regex '.*-v[3-9][0-9]' -exec rm -rf {} + 2>/dev/null || true
    fi
done

res=(-S src/main/res)
packages=()
for aar in "$out"/aars/*/; do
    [ -d "$aar/res" ] && res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ -d "$aar/res" ] && packages+=("$pkg")
    for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$out/classes"
    done
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay \
    -I "$framework" -I "$out/lstar.apk" -J "$gen" -F "$out/resources.ap_" --extra-packages "$extra" \
    2> >(grep -v -e "^ResourceType W" >&2) | { grep -v "^nothing matches overlay" || true; }

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.norravio.bugcutter
EOF
