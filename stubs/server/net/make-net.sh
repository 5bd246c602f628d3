#!/usr/bin/env bash
# Makes what the JVM that runs the app needs to reach the stand-in server (stubs/server/standin):
#   hosts          every host name written out in the app's sources, mapped to 127.0.0.1 (-Djdk.net.hosts.file)
#   standin.p12    the server's key and self-signed certificate, naming all those hosts (password changeit)
#   truststore.p12 that certificate alone, for -Djavax.net.ssl.trustStore (password changeit)
# The three files are committed; run this again (from anywhere) when the app gains a host name.
set -euo pipefail
cd "$(dirname "$0")"
root=../../..
hosts=$(grep -rhoE "https?://[A-Za-z0-9.-]+" --include=*.java --include=*.kt --include=*.xml "$root/src/main" \
  | sed -E 's#https?://##' | tr 'A-Z' 'a-z' | sort -u \
  | grep -E '^[a-z0-9-]+(\.[a-z0-9-]+)+$' | grep -vx 'schemas.android.com')   # real names; not the XML namespace
{ echo "# jdk.net.hosts.file for the stand-in server: the app's host names (made by make-net.sh)"
  echo "127.0.0.1 localhost"
  for h in $hosts; do echo "127.0.0.1 $h"; done; } > hosts
san="dns:localhost,ip:127.0.0.1"; for h in $hosts; do san="$san,dns:$h"; done
rm -f standin.p12 truststore.p12 standin.pem
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in" \
  -ext "SAN=$san" -storetype PKCS12 -keystore standin.p12 -storepass changeit -keypass changeit
keytool -exportcert -alias standin -keystore standin.p12 -storepass changeit -rfc -file standin.pem
keytool -importcert -noprompt -alias standin -file standin.pem -storetype PKCS12 \
  -keystore truststore.p12 -storepass changeit
rm -f standin.pem
