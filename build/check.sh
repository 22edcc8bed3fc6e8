#!/usr/bin/env bash
# Developer aid: compiles the whole tree (aapt + javac) into a temporary folder, so several
# people can check their files at once without touching target/. Needs one `mvn generate-sources`
# before (for target/aars and the classpath). Prints javac's errors; pass a grep pattern to filter.
set -uo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$(mktemp -d)
trap 'rm -rf "$out"' EXIT
[ -f "$root/target/cp.txt" ] || (cd "$root" && mvn -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >/dev/null)
res_args=(); packages=()
for dir in "$root"/target/aars/*/; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$out/gen" "$out/classes"
if ! aapt package -f -m --auto-add-overlay -J "$out/gen" -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" 2>&1; then echo "AAPT FAILED"; exit 1; fi
srcs=$(find "$root/src/main/java" "$out/gen" "$root"/stubs/firebase "$root"/stubs/decoview "$root"/stubs/mpandroidchart -name '*.java' 2>/dev/null)
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -source 1.8 -target 1.8 -Xlint:-options -proc:none \
  -cp "$root/target/aar-classes:$(cat "$root/target/cp.txt")" -d "$out/classes" $srcs > "$out/log" 2>&1
status=$?
if [ $# -gt 0 ]; then grep -A3 -E "$1" "$out/log"; else cat "$out/log"; fi
echo "javac exit $status; $(grep -c ': error:' "$out/log") errors in all"
