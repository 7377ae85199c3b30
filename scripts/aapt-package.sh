#!/usr/bin/env bash
# Generates R.java and the resources apk with Debian's aapt.
# usage: aapt-package.sh <project basedir> <build dir> <java package of R>
# Called by exec-maven-plugin in generate-sources (see pom.xml).
set -euo pipefail
B=$1; T=$2; PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk   # aapt can't read android-all: link against this
PKG_DIR=${PKG//.//}
mkdir -p "$T/aapt-r" "$T/generated-sources/r"            # aapt does not create the -J directory itself
ASSETS=()
if [ -d "$B/src/main/assets" ]; then ASSETS=(-A "$B/src/main/assets"); fi
aapt package -f -m \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" \
  "${ASSETS[@]}" \
  -I "$FW" \
  --custom-package "$PKG" \
  -J "$T/aapt-r" \
  -F "$T/resources.ap_"
# Replace R.java only when it changed: a fresh R.java every build makes javac recompile the whole module.
if ! cmp -s "$T/aapt-r/$PKG_DIR/R.java" "$T/generated-sources/r/$PKG_DIR/R.java"; then
  mkdir -p "$T/generated-sources/r/$PKG_DIR"
  cp "$T/aapt-r/$PKG_DIR/R.java" "$T/generated-sources/r/$PKG_DIR/R.java"
fi
