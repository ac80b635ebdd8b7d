#!/usr/bin/env bash
# Usage: aapt.sh BASEDIR TARGET [EXTRA_PKGS]   (run by maven-antrun-plugin in generate-sources)
# Unzips the copied AARs, then runs Debian's aapt: R.java for every package that names R, and target/res/resources.ap_.
set -euo pipefail
base=$1 target=$2 extra=${3:-}
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt not found: run apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: run apt-get install android-framework-res" >&2; exit 1; }
jar=${JAVA_HOME:+$JAVA_HOME/bin/}jar; command -v "$jar" >/dev/null || jar=jar

for scope in main test; do                # unzip each copied AAR into a folder of its name
  for f in "$target/aar/$scope"/*.aar; do
    [ -e "$f" ] || continue
    d=${f%.aar}
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$jar" xf "$f"); touch "$d"
    fi
  done
done

args=(-S "$base/src/main/res")           # the first -S wins; the AARs' res/ are overlays
pkgs=()
[ -n "$extra" ] && pkgs+=("$extra")
for d in "$target/aar/main"/*/; do
  d=${d%/}
  [ -d "$d/res" ] && args+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then               # library code refers to <its package>.R
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -d "$base/src/main/assets" ] && args+=(-A "$base/src/main/assets")
extra_all=$(printf '%s\n' "${pkgs[@]}" | tr ':' '\n' | awk 'NF && !seen[$0]++' | paste -sd: -)

rout=$target/generated-sources/r
rm -rf "$rout" "$target/res"; mkdir -p "$rout" "$target/res"
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" \
  "${args[@]}" \
  -J "$rout" \
  --output-text-symbols "$target/res" \
  ${extra_all:+--extra-packages "$extra_all"} \
  -F "$target/res/resources.ap_"
