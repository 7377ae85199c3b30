#!/usr/bin/env bash
# Installs Debian's aapt and the framework-res.apk that aapt links against.
# Idempotent: does nothing when both are already present. Needs root (CI runs as root).
set -euo pipefail
FW=/usr/share/android-framework-res/framework-res.apk
if command -v aapt >/dev/null 2>&1 && [ -f "$FW" ]; then
  exit 0
fi
SUDO=""
if [ "$(id -u)" != 0 ]; then SUDO=sudo; fi
export DEBIAN_FRONTEND=noninteractive
$SUDO apt-get update -q
$SUDO apt-get install -y -q --no-install-recommends aapt android-framework-res
command -v aapt >/dev/null && [ -f "$FW" ]
