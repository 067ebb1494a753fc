#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/ (their classes into the class paths) and links the
# app's resources with theirs through Debian's aapt into R classes and target/app.ap_ for Robolectric.
# Usage: tools/link-android.sh <framework-res.apk>   (run by Maven in generate-sources)
set -euo pipefail
framework=$1
t=target
unpack() { # <aar> <classes dir>
  local dir=$t/aar/$(basename "$1" .aar)
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir" "$2"
    unzip -q -o "$1" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
    done
    rm -rf "$2/META-INF"
  fi
  return 0
}
res=(-S src/main/res) packages=()
for aar in $t/aars/*.aar; do
  unpack "$aar" $t/classes
  dir=$t/aar/$(basename "$aar" .aar)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  # androidx.cardview's R is a source file of the app's own
  [ "$package" = androidx.cardview ] || packages+=("$package")
done
for aar in $t/test-aars/*.aar; do unpack "$aar" $t/test-classes; done
mkdir -p $t/generated-sources/r
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
  -I "$framework" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J $t/generated-sources/r -F $t/app.ap_
