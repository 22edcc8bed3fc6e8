#!/usr/bin/env bash
# Makes, once, the stub server's TLS key and certificate (target/stub-tls.p12) for the library's
# addresses, and a trust store that holds just that certificate (target/stub-trust.p12), which the
# test JVM trusts (pom.xml). Called by pom.xml in generate-test-resources.
set -euo pipefail
target=$1
[ -f "$target/stub-trust.p12" ] && exit 0
mkdir -p "$target"
rm -f "$target/stub-tls.p12" "$target/stub.pem"
keytool -genkeypair -keystore "$target/stub-tls.p12" -storetype PKCS12 -storepass stubpass -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=library stub server" \
  -ext "SAN=ip:203.0.113.2,ip:203.0.113.10,ip:203.0.113.3"
keytool -exportcert -rfc -keystore "$target/stub-tls.p12" -storepass stubpass -alias stub -file "$target/stub.pem"
keytool -importcert -noprompt -keystore "$target/stub-trust.p12" -storetype PKCS12 -storepass stubpass \
  -alias stub -file "$target/stub.pem"
