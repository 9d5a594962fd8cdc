#!/bin/bash
# The Android build steps that Maven has no plugin for here, run by the pom in generate-sources:
#  1. unpacks the AARs that copy-dependencies put in target/aar (main) and target/aar-test (test
#     only): their classes go to target/classes or target/test-classes, their res are made readable
#     by Debian's aapt 1;
#  2. aapt makes my.game.sntat.R, R.txt and the resource apk that Robolectric loads
#     (com/android/tools/test_config.properties);
#  3. one R class per library package, from the library's R.txt with the app's final ids;
#  4. gcc builds the JNI stand-in of stubs/native into target/native.
# Usage: android-build.sh <project dir> <build dir>
set -euo pipefail
BASE=$1
T=$2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
U=$T/aar-unpacked
GEN=$T/generated-sources/r
rm -rf "$U" "$GEN"
mkdir -p "$U" "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/native"

unpack() { # <aar> <classes dir>
    local d=$U/$(basename "$1" .aar)
    unzip -qo "$1" -d "$d"
    local j
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d "$2"
    done
    return 0
}
for a in "$T"/aar/*.aar; do
    unpack "$a" "$T/classes"
done
for a in "$T"/aar-test/*.aar; do
    [ -f "$T/aar/$(basename "$a")" ] || { unpack "$a" "$T/test-classes"; rm -rf "$U/$(basename "$a" .aar)"; }
done

# aapt 1 reads the AARs' aapt2-built res after three fix-ups: <id name=".."/> items, a format on an
# android: attribute of a declare-styleable, and forward @id/ references in layouts.
find "$U" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g;
    s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g'
find "$U" -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r perl -pi -e 's/"\@id\//"\@+id\//g'

# The first -S wins: the app's res first, then the AARs'.
res=(-S "$BASE/src/main/res")
for r in "$U"/*/res; do
    [ -d "$r" ] && res+=(-S "$r")
done
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
if ! aapt package -f -m --auto-add-overlay \
        -M "$BASE/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" \
        -J "$GEN" -F "$T/resources.apk" --output-text-symbols "$T" > "$T/aapt.log" 2>&1; then
    cat "$T/aapt.log" >&2
    exit 1
fi

# R of one package: the symbols named on stdin (R.txt lines), with their values in the app's R.txt.
write_r() { # <package>
    local dir=$GEN/${1//.//}
    mkdir -p "$dir"
    awk -v pkg="$1" '
        FNR == NR { key = $2 " " $3; app[key] = $0; next }
        {
            key = $2 " " $3
            if (!(key in app) || (key in seen)) next
            seen[key] = 1
            n = split(app[key], f, " ")
            value = f[4]
            for (i = 5; i <= n; i++) value = value " " f[i]
            if (!(f[2] in body)) types[++ntypes] = f[2]
            body[f[2]] = body[f[2]] "        public static " f[1] " " f[3] " = " value ";\n"
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t = 1; t <= ntypes; t++)
                printf "    public static final class %s {\n%s    }\n", types[t], body[types[t]]
            print "}"
        }' "$T/R.txt" - > "$dir/R.java"
}
declare -A lib_r
for m in "$U"/*/AndroidManifest.xml; do
    d=$(dirname "$m")
    [ -s "$d/R.txt" ] || continue
    pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
    [ "$pkg" = my.game.sntat ] && continue
    lib_r[$pkg]="${lib_r[$pkg]:-} $d/R.txt"
done
for pkg in "${!lib_r[@]}"; do
    # shellcheck disable=SC2086
    cat ${lib_r[$pkg]} | write_r "$pkg"
done
# USeekBar's own resources live in the app's res (src/main/res/values/useekbar.xml).
grep -E ' (styleable SeekBarWithHint|color default_color |dimen (medium_text|val_30dp) )' "$T/R.txt" \
    | write_r com.bradevik.useekbar

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=my.game.sntat
EOF

JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$T/native/libCSecretManager.so" "$BASE"/stubs/native/*.c
