#!/usr/bin/env bash
# Android steps that Maven lacks, run in generate-sources: puts every AAR's classes into
# target/classes (Mosby's jetified to androidx), links src/main/res with every AAR's res through
# Debian's aapt into R classes and target/resources.ap_, and tells Robolectric where that is.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
mkdir -p "$T/classes" "$T/aar" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
IFS=: read -r -a AARS < "$T/aars.txt" || true

RES=() PKGS=()
for aar in "${AARS[@]}"; do
    name=$(basename "$aar" .aar)
    dir="$T/aar/$name"
    if [ ! -d "$dir" ]; then
        unzip -q -o -d "$dir" "$aar"
        jars=("$dir/classes.jar")
        [ -d "$dir/libs" ] && jars+=("$dir"/libs/*.jar)
        for jar in "${jars[@]}"; do
            [ -f "$jar" ] || continue
            if [[ "$aar" == */com/hannesdorfmann/mosby3/* ]]; then
                java -cp "$T/jetifier/*" android/Jetify.java "$jar" "$jar.x"
                jar="$jar.x"
            fi
            unzip -q -o -d "$T/classes" "$jar"
        done
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES+=(-S "$dir/res")
        PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

rm -rf "$T/generated-sources/r"/*
aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
find "$T/generated-sources/r" -name '*.java' > "$T/r-sources.txt"
javac -nowarn -d "$T/classes" @"$T/r-sources.txt"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_custom_package=com.welnevel.quiztemplate
PROPS
