#!/bin/sh
# ./build.sh [mvn args]  installs aapt + framework-res + unzip once, then runs `mvn -B test` (or the given args)
# sh build.sh prepare    is run by Maven itself (generate-sources): AAR classes onto the class path, aapt
set -e
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk

if [ "$1" != prepare ]; then
  if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip >/dev/null
  fi
  [ $# -eq 0 ] && set -- test
  exec mvn -B "$@"
fi

T=target
# empty class folders first: kapt must not see classes of an earlier build (Dagger would skip its factories);
# maven-status goes too, else javac's incremental helper deletes the R classes made below
rm -rf $T/src $T/aar $T/aapt $T/classes $T/test-classes $T/maven-status
mkdir -p $T/aar $T/aapt/ids/values $T/aapt/r $T/classes $T/test-classes
RES= PKGS=
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  for f in $T/aars/$scope/*.aar; do
    [ -f "$f" ] || continue
    d=$T/aar/$(basename "$f" .aar)
    unzip -qo "$f" -d "$d"
    # the AAR's classes go into the output folder, which kotlinc, kapt, javac and surefire all read
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d $out
    done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      RES="$RES -S $d/res"
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      [ -n "$p" ] && PKGS="$PKGS:$p"
    fi
  done
done
rm -rf $T/aars   # copy-dependencies never deletes: let the next build start without stale versions

# aapt v1 does not know two aapt2-isms of newer AARs: <id name=".."/> and a format on android: attrs
find $T/aar/*/res -path '*/values*' -name '*.xml' | xargs -r sed -i -E \
  -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
  -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g'
# nor an @id/x used above its @+id/x: declare every id up front
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $T/aar/*/res | sort -u | sed -E 's|@\+id/(.*)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > $T/aapt/ids/values/ids.xml

# app res first (it wins), library res as overlays; R.java for the app and every library package
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res $RES -S $T/aapt/ids \
  -J $T/aapt/r --extra-packages "${PKGS#:}" -F $T/aapt/resources.ap_
# compile the (huge) R.java files here, once, instead of letting kapt, kotlinc and javac parse them as sources
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/aapt/r -name R.java)
