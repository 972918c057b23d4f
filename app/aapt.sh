#!/usr/bin/env bash
# Runs Debian's aapt over the app's resources and every library's: R for the app package and each
# library package into $2/generated-sources/r, the resources package into $2/resources.ap_. Then it
# writes Robolectric's test_config.properties into the test classes.
#   $1 the app's src/main   $2 this module's target   $3 the unpacked AARs
set -euo pipefail
main=$(cd "$1" && pwd)
target=$2
aars=$3
package=it.belmedex.gttmobile
res=(-S "$main/res")
packages=()
for dir in "$aars"/*/; do
    manifest_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages+=("$manifest_package")
    # The android.support libraries' attributes clash with androidx.core's: their res stays out.
    case "$manifest_package" in android.support.*) continue;; esac
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
mkdir -p "$target/generated-sources/r" "$target/assets" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --non-constant-id -M "$main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
    --custom-package "$package" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_merged_resources=$main/res
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$package
PROPS
