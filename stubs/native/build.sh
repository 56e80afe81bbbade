#!/usr/bin/env bash
# Builds each stand-in of a host native library (stubs/native/NAME.c) into OUT/libNAME.so with gcc.
set -euo pipefail
out=${1:?usage: build.sh OUTDIR}
mkdir -p "$out"
jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
for c in "$(dirname "$0")"/*.c; do
  [ -e "$c" ] || continue
  name=$(basename "$c" .c)
  so="$out/lib$name.so"
  [ "$so" -nt "$c" ] && continue
  gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" -o "$so" "$c"
done
