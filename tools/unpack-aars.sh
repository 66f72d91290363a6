#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aar-files: their classes go onto the class path (target/classes),
# their resources are linked with the app's by Debian's aapt into R (target/generated-sources/r) and target/resources.ap_.
set -euo pipefail
target=$1
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r"
res_args=() packages=()
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF/*.kotlin_module)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  # Debian's aapt knows ids only in the <item type="id"> form.
  find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} + 2>/dev/null || true
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
