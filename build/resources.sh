#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and compiles the resources with Debian's aapt2.
# Run by Maven in generate-sources (pom.xml); writes only under target/.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aapt $T/generated-sources/r

# AARs: unpack each into its folder, its classes onto the class path.
unpack() { # $1 folder of .aar files, $2 class output
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    if [ ! -d "$d" ]; then
      mkdir -p "$d" && unzip -qo "$aar" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]; fi
      done
    fi
  done
}
unpack $T/aar/main $T/classes
unpack $T/aar/test $T/test-classes

# Fixed ids: every id of the hand-written R classes keeps its value.
ids=$T/aapt/stable-ids.txt
: > $ids
for r in $(grep -rl --include=R.java 'public final class R' src/main/java); do
  awk '/static final class [a-z]+/ { t=$0; sub(/.*class /, "", t); sub(/ .*/, "", t) }
       /static final int [A-Za-z0-9_]+ *= *(0x7f|21)/ {
         n=$0; sub(/.*int /, "", n); sub(/ *=.*/, "", n)
         v=$0; sub(/.*= */, "", v); sub(/;.*/, "", v)
         if (v !~ /^0x/) v = sprintf("0x%08x", v)
         if (t != "styleable") print "com.cydenix.jmbookstore:" t "/" n " = " v }' "$r" >> $ids
done
cat build/fixed-ids.txt >> $ids
sort -u -o $ids $ids

# Compile the resources: the AARs' and the app's.
inputs=()
for d in $T/aar/main/*/; do
  n=$(basename "$d")
  if [ -d "$d/res" ]; then
    [ -f $T/aapt/$n.zip ] || aapt2 compile --dir "$d/res" -o $T/aapt/$n.zip
    inputs+=($T/aapt/$n.zip)
  fi
done
rm -f $T/aapt/app.zip
aapt2 compile --dir src/main/res -o $T/aapt/app.zip

# R for the app, the readers that use their own R, and each AAR package with resources
# (not the packages whose R is hand-written).
pkgs=com.symetor.maestro:com.cydenix.ereader
for d in $T/aar/main/*/; do
  [ -d "$d/res" ] || continue
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -f "src/main/java/${p//.//}/R.java" ] || pkgs=$pkgs:$p
done
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
# The app's resources are the last overlay, so that they win over the libraries' of the same name.
overlays=("${inputs[0]}")
for z in "${inputs[@]:1}" $T/aapt/app.zip; do overlays+=(-R "$z"); done
aapt2 link -o $T/app.ap_ -I $FW --manifest src/main/AndroidManifest.xml \
  --min-sdk-version 21 --target-sdk-version 29 \
  --java $T/generated-sources/r --extra-packages $pkgs \
  --stable-ids $ids --auto-add-overlay $([ -d src/main/assets ] && echo -A src/main/assets) \
  "${overlays[@]}"

# Robolectric reads the linked resources and the manifest from here.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/app.ap_
android_custom_package=com.cydenix.jmbookstore
P

# The stand-in servers (stubs/): every host the code names resolves to this machine
# (STANDIN_ADDR, default 127.0.0.1), through the JVM's -Djdk.net.hosts.file (pom.xml).
: > $T/hosts
for h in bookshop-server.example store.bookstore.example store.bookshop.example magazine-server.example \
    notify-server.example help.example www.vendor.example pageholder.example logo-server.example \
    code.publisher.example reader.example api.ipdata.co; do
  echo "${STANDIN_ADDR:-127.0.0.1} $h" >> $T/hosts
done

# The stand-in server's certificate (stubs/standin): one self-signed key pair naming every host of target/hosts,
# served by its https port and trusted through -Djavax.net.ssl.trustStore (pom.xml); made again when the hosts change.
san=$(awk '{ print "dns:" $2 }' $T/hosts | paste -sd, -)
if [ ! -f $T/standin.p12 ] || [ "$(cat $T/standin.san 2>/dev/null)" != "$san" ]; then
  rm -f $T/standin.p12
  keytool -genkeypair -keystore $T/standin.p12 -storetype PKCS12 -storepass standin -alias standin -keyalg RSA \
    -keysize 2048 -validity 3650 -dname CN=standin -ext "SAN=$san" -noprompt 2>/dev/null
  keytool -exportcert -rfc -keystore $T/standin.p12 -storepass standin -alias standin > $T/standin.pem 2>/dev/null
  echo "$san" > $T/standin.san
fi
# The machine's own name too (InetAddress.getLocalHost); every other name fails at once, without asking DNS.
echo "127.0.0.1 $(hostname)" >> $T/hosts
