#!/bin/bash
# Builds the native-lib stand-in into the folder given as $1 (on java.library.path for tests and the start).
set -e
out="$1"
mkdir -p "$out"
[ "$out/libnative-lib.so" -nt "$(dirname "$0")/native-lib.c" ] && exit 0
jdk="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" -o "$out/libnative-lib.so" "$(dirname "$0")/native-lib.c"
