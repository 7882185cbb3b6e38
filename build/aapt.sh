#!/usr/bin/env bash
# Build step run by Maven (generate-sources / process-sources):
#   aapt.sh <target> <framework-res.apk>          classes of the AARs into target/classes,
#                                                 R for the app and its libraries, resources.ap_
#   aapt.sh <target> --dedupe                     drop processor output that the sources already hold
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"

if [ "${2:-}" = "--dedupe" ]; then
  # The committed *_Factory classes are the ones used; the processor's copies go.
  gen="$target/generated-sources/kapt/compile"
  (cd "$base/src/main/java" && find . -name '*.java') | while read -r f; do rm -f "$gen/$f"; done
  exit 0
fi

framework="$2"
mkdir -p "$target/classes" "$target/generated-sources/r"

# Sources the processor reads: everything but the committed factories it would write again.
# A compiled root from an earlier build would tell the processor that its work is done.
rm -rf "$target/kapt-src" "$target/generated-sources/kapt" "$target/kaptStubs" "$target/classes/com/welreno"
find "$target/classes" -name '_com_welreno_*' -delete
cp -r "$base/src/main/java" "$target/kapt-src"
find "$target/kapt-src" \( -name '*_Factory.java' -o -name '*_ProvideFactory.java' \) -delete
# Compose UI holds nothing for the processor, and its stubs can't carry @Composable.
for f in $(grep -rl '@Composable' "$target/kapt-src"); do
  grep -qE '@Inject|@AndroidEntryPoint|@HiltAndroidApp|@Module' "$f" || rm -f "$f"
done

resdirs=(); packages=()
for file in "$target"/aars/*.aar; do
  aar="${file%.aar}"; rm -rf "$aar"; unzip -qo "$file" -d "$aar"
  [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$target/classes"
  for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"; done
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    # Debian's aapt knows API 29; leave out the qualifiers and attributes it can't read.
    find "$aar/res" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9])$' -exec rm -rf {} +
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i '/name="android:lStar"/d' {} +
    grep -rlE 'android:(lStar|alpha=)' "$aar/res"/color* --include='*.xml' 2>/dev/null | xargs -r rm -f || true
    find "$aar/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"( */>|></id>)#<item type="id" name="\1"/>#g' {} +
    resdirs+=(-S "$aar/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -d "$aar/res" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resdirs[@]}" \
  -I "$framework" -J "$target/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$target/resources.ap_"

# Robolectric's view of the built app.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.welreno
PROPS
