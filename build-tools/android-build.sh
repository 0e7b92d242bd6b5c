#!/usr/bin/env bash
# The part of an Android build that Maven has no plugin for, run by the pom in generate-sources:
# AAR classes onto the class path, the npm package's Java source, and the resource APK that aapt
# builds from the app's res and every library's res, with R classes for the library packages.
# Usage: android-build.sh TARGET_DIR FRAMEWORK_RES_APK SPLASH_SCREEN_VERSION EDGE_TO_EDGE_VERSION
set -euo pipefail
target=$1 framework=$2 splash_version=$3 edge_version=$4
project=$(cd "$(dirname "$0")/.." && pwd)

# 1. The AARs that Maven copied, unpacked; their classes: main ones beside the app's classes,
#    test-only ones beside the tests.
for aar in "$target"/aars/*.aar "$target"/test-aars/*.aar; do
    [ -d "${aar%.aar}" ] || unzip -qo "$aar" -d "${aar%.aar}"
done
mkdir -p "$target/classes" "$target/test-classes"
for dir in "$target"/aars/*/; do
    unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
done
for dir in "$target"/test-aars/*/; do
    [ -d "$target/aars/$(basename "$dir")" ] || unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d "$target/test-classes"
done

# 2. From npm: react-native-splash-screen's SplashScreen.java (Android only) and its res, and
#    react-native-edge-to-edge's EdgeToEdgeModuleImpl.kt and the attrs that it reads.
npm_fetch() { # PACKAGE VERSION: unpacks it into $target/npm/PACKAGE
    [ -d "$target/npm/$1" ] && return
    mkdir -p "$target/npm"
    (cd "$target/npm" && npm pack --silent "$1@$2" >/dev/null && mkdir "$1" && tar xzf "$1"-*.tgz -C "$1" --strip-components 1)
}
npm_fetch react-native-splash-screen "$splash_version"
npm_fetch react-native-edge-to-edge "$edge_version"
splash_src="$target/npm/react-native-splash-screen/android/src/main"
edge_src="$target/npm/react-native-edge-to-edge/android/src/main"
mkdir -p "$target/generated-sources/npm/org/devio/rn/splashscreen" "$target/generated-sources/npm/com/zoontek/rnedgetoedge"
cp "$splash_src/java/org/devio/rn/splashscreen/SplashScreen.java" "$target/generated-sources/npm/org/devio/rn/splashscreen/"
cp "$edge_src/java/com/zoontek/rnedgetoedge/EdgeToEdgeModuleImpl.kt" "$target/generated-sources/npm/com/zoontek/rnedgetoedge/"

# 3. Library res, in copies that Debian's aapt reads: <id name="x"/> becomes <item type="id" name="x"/>
#    and android:lStar (unknown to its framework) is dropped. The splash screen's refs.xml only
#    aliases the app's launch_screen layout, which the app defines itself. Edge-to-edge gives only
#    its attrs (its styles have Material parents that the app has not), and its package is named
#    only in its build.gradle.
res_dir="$target/library-res"
rm -rf "$res_dir" && mkdir -p "$res_dir"
packages=()
for dir in "$target"/aars/*/ "$splash_src/"; do
    name=$(basename "$dir"); [ "$dir" = "$splash_src/" ] && name=react-native-splash-screen
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    [ -d "$dir/res" ] || continue
    cp -r "$dir/res" "$res_dir/$name"
done
rm -f "$res_dir/react-native-splash-screen/values/refs.xml"
mkdir -p "$res_dir/react-native-edge-to-edge/values"
cp "$edge_src/res/values/attrs.xml" "$res_dir/react-native-edge-to-edge/values/"
packages+=(com.zoontek.rnedgetoedge)
find "$res_dir" -name '*.xml' -path '*/values*' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e '/android:lStar/d' -e 's# android:lStar="[^"]*"##g' {} +

# 4. The resource APK and the R classes of the libraries. The app's R stays the committed one:
#    res/values/public.xml pins its resources to the ids that it gives.
overlays=()
for dir in "$res_dir"/*/; do overlays+=(-S "$dir"); done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$project/src/main/AndroidManifest.xml" -S "$project/src/main/res" "${overlays[@]}" \
    -A "$project/src/main/assets" -I "$framework" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
rm -f "$target/generated-sources/r/com/telnelor/littlemonth/R.java"

# 5. Where Robolectric finds them.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_resource_apk=$target/resources.ap_
android_merged_manifest=$project/src/main/AndroidManifest.xml
android_merged_assets=$project/src/main/assets
PROPERTIES
