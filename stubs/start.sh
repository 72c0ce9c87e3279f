#!/usr/bin/env bash
# Starts the tracking backend stand-in (stubs/BackendStub.java) on 127.0.0.1:443 in the background,
# unless one already answers with this checkout's certificate. Makes its key pair and the test
# trust store in stubs/keys/ (ignored by git) when they are missing. Log: stubs/stub.log.
set -eu
cd "$(dirname "$0")"
mkdir -p keys
if [ ! -f keys/truststore.p12 ]; then
  rm -f keys/server.p12 keys/stub.crt
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.tracker.example \
    -ext SAN=dns:api.tracker.example,dns:android.telemetry.example \
    -keystore keys/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias stub -keystore keys/server.p12 -storepass changeit -file keys/stub.crt
  keytool -importcert -noprompt -alias stub -file keys/stub.crt -keystore keys/truststore.p12 \
    -storetype PKCS12 -storepass changeit
fi
answers() {
  curl -s -o /dev/null --cacert keys/stub.crt --resolve api.tracker.example:443:127.0.0.1 \
    -d app_id= https://api.tracker.example/events
}
if answers; then
  echo "backend stub already answers on 127.0.0.1:443"
  exit 0
fi
nohup java BackendStub.java keys/server.p12 changeit >> stub.log 2>&1 &
for _ in $(seq 60); do
  if answers; then
    echo "backend stub started on 127.0.0.1:443 (log: stubs/stub.log)"
    exit 0
  fi
  sleep 1
done
echo "backend stub did not start; see stubs/stub.log" >&2
exit 1
