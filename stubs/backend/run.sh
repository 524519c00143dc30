#!/bin/sh
# Starts the stand-in for the store's backend on 127.0.0.1 (port $1, default 8787), seeded from stubs/backend/seed.json.
set -e
cd "$(dirname "$0")/../.."
GSON="${GSON_JAR:-$HOME/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar}"
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.10.1
ZXING="${ZXING_JAR:-$HOME/.m2/repository/com/google/zxing/core/3.5.3/core-3.5.3.jar}"
[ -f "$ZXING" ] || mvn -q dependency:get -Dartifact=com.google.zxing:core:3.5.3
OUT="${TMPDIR:-/tmp}/backend-stub-classes"
mkdir -p "$OUT"
javac -nowarn -cp "$GSON:$ZXING" -d "$OUT" stubs/backend/java/backend/*.java
exec java -cp "$OUT:$GSON:$ZXING" backend.BackendStub "${1:-8787}"
