#!/bin/sh
# Builds each JNI stand-in stubs/native/<name>.c into <out-dir>/lib<name>.so with gcc.
# Usage: build.sh <jdk-home> <out-dir>   (the JDK's include/ and include/linux hold jni.h)
set -e
jdk="$1"
out="$2"
here=$(dirname "$0")
mkdir -p "$out"
for source in "$here"/*.c; do
	name=$(basename "$source" .c)
	gcc -shared -fPIC -I"$jdk/include" -I"$jdk/include/linux" -o "$out/lib$name.so" "$source"
done
