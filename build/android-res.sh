#!/usr/bin/env bash
# Run by mvn generate-sources: android-res.sh <basedir> <target> <framework-res.apk for aapt -I>
# Unpacks the AARs (classes onto the class path, res/ for aapt), keeps the tree's R.java ids (public.xml),
# then links src/main/res with the AARs' res into target/resources.ap_ and writes the R classes.
set -euo pipefail
base=$1; target=$2; framework=$3; gen=$target/generated-sources/r
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools"
resdirs=(); pkgs=()
for aar in "$target"/aar-files/*.aar; do
  dir=$target/aars/$(basename "$aar" .aar)
  if [ ! -f "$dir/.done" ] || [ "$aar" -nt "$dir/.done" ] || [ ! -f "$target/classes/.aars-$(basename "$aar")" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do    # AAR classes -> target/classes (class path of kotlinc/javac/surefire)
      if [ -f "$j" ]; then (cd "$target/classes" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF); fi
    done
    # Debian's aapt (v1) rejects <id name=".."/> and <attr format=".." name="android:x"/>, which aapt2 accepts;
    # its framework-res.apk (API 29) has no android:lStar: the styleable keeps the AAR's own lStar attr.
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i \
      -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
      -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' \
      -e '/<attr name="android:lStar"\/>/d'
    [ -d "$dir/res" ] && python3 "$base/build/aar-res-fix.py" "$dir/res"
    # folders for API 30 and up name framework resources that the API 29 framework-res.apk lacks
    [ -d "$dir/res" ] && find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
    # aapt (v1) takes no forward @id/ reference in a layout
    [ -d "$dir/res" ] && find "$dir/res" -path '*/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
    touch "$dir/.done" "$target/classes/.aars-$(basename "$aar")"
  fi
  if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); fi
done
# the R packages that the code imports and the tree has no R.java for
while read -r p; do [ -n "$p" ] && pkgs+=("$p"); done < "$base/build/r-packages.txt"
rm -rf "$gen" "$target/public-res"; mkdir -p "$gen"
python3 "$base/build/public-ids.py" "$base/src/main/java" "$target/public-res" "$base/src/main/res" \
  $(for ((i = 1; i < ${#resdirs[@]}; i += 2)); do echo "${resdirs[$i]}"; done)
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" -S "$target/public-res" "${resdirs[@]}" -A "$base/src/main/assets" \
  -I "$framework" -J "$gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
# the styleable index that androidx core reads for android:lStar points at its own lStar attr
find "$gen" -name R.java -print0 | xargs -0 -r sed -i \
  's#^\(\s*\)public static \(final \)\?int ColorStateListItem_lStar\s*=\s*\([0-9]*\);#&\n\1public static \2int ColorStateListItem_android_lStar=\3;#'
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOP
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
EOP
