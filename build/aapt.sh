#!/bin/sh
# Unpacks the aar libraries (classes into one folder, res for aapt) and makes R and the binary
# resource package with Debian's aapt. Argument: the build folder.
set -e
T="$1"
B=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-classes" "$T/generated-sources/r"
RES=""
PKGS=""
for f in "$T"/aars/*.aar; do
    n=$(basename "$f" .aar)
    unzip -qo "$f" -d "$T/aar/$n"
    [ -f "$T/aar/$n/classes.jar" ] && unzip -qo "$T/aar/$n/classes.jar" -d "$T/aar-classes"
    if [ -d "$T/aar/$n/res" ] && [ -n "$(ls -A "$T/aar/$n/res")" ]; then
        RES="$RES -S $T/aar/$n/res"
        p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$n/AndroidManifest.xml" | head -1)
        PKGS="$PKGS${PKGS:+:}$p"
    fi
done
rm -rf "$T/aar-classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M "$B/src/main/AndroidManifest.xml" \
    -S "$B/src/main/res" $RES -I /usr/share/android-framework-res/framework-res.apk \
    -F "$T/resources.ap_" ${PKGS:+--extra-packages $PKGS}
