#!/bin/bash
# Builds the game and starts it in MicroEmulator's window (360x640) with the stand-ins of stubs/:
# the ad server, stopped when the game ends, and a silent sound device.
set -e
cd "$(dirname "$0")"
mvn -q compile dependency:copy-dependencies
java stubs/AdServer.java 8089 &
trap "kill $!" EXIT
until (exec 3<>/dev/tcp/127.0.0.1/8089) 2>/dev/null; do sleep 0.2; done
ALSA_CONFIG_PATH="$PWD/stubs/asound.conf" java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8089 \
	-cp "target/classes:target/dependency/*" org.microemu.app.Main --resizableDevice 360 640 QuaneTia.QuaneTia_2
