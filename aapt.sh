#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR
# dependency to target/aars. Needs Debian's aapt, android-framework-res and unzip.
#  - unpacks each AAR to target/aar/<name>/ and its classes.jar (+ libs/*.jar) into target/classes
#  - rewrites aapt2-era library resources that aapt 10 (API 29) rejects
#  - runs aapt once over app + library res: the app's R.java (final ids) and target/app.ap_
#    (binary resources for Robolectric); then one small R per library package
set -euo pipefail
cd "$(dirname "$0")"
T=target
trap 'rm -rf $T/aars' EXIT      # next build copies afresh: no stale AARs after a version change
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/generated-sources/r
res=(); pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  [ -d "$d/res" ] || continue
  rm -rf "$d"/res/*-v3[0-9]*                      # API 30+ resources need a newer framework-res
  # <macro name="m">value</macro> (aapt2 only): inline @macro/m, then drop the definitions
  sed -n 's#^ *<macro name="\([^"]*\)">\([^<]*\)</macro>#s|@macro/\1\\([<"]\\)|\2\\1|g#p' "$d"/res/values/*.xml > "$d/macros.sed" || true
  [ -s "$d/macros.sed" ] && find "$d/res" -name '*.xml' -exec sed -i -f "$d/macros.sed" -e '/<macro name=/d' {} +
  find "$d/res" -path '*/values*/*.xml' -exec sed -i \
    -e 's#<id name=#<item type="id" name=#g; s#</id>#</item>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#<attr name="android:lStar"/>#<attr format="float" name="android_lStar"/>#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +   # forward @id refs
  res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/app.ap_
# Library R classes: instead of aapt --extra-packages (a full 40k-line copy per package, ~20 s of
# javac), tiny subclasses of the app's R; the JVM resolves androidx.appcompat.R$id.x to the
# inherited static field. App ids stay static final (switch-able); only the classes lose 'final'.
app=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
R=$T/generated-sources/r/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
types=$(sed -n 's/^ *public static class \([a-z]*\) {/\1/p' "$R")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$app"); do
  mkdir -p $T/generated-sources/r/${p//.//}
  { echo "package $p; public final class R {"
    for t in $types; do echo "  public static class $t extends $app.R.$t {}"; done
    echo "}"; } > $T/generated-sources/r/${p//.//}/R.java
done
