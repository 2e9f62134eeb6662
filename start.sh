#!/usr/bin/env bash
# Starts the program from its home folder (this folder) with what it needs from stubs/: the engine stand-in on
# java.library.path, the Android device stand-in running, and the stand-ins of Windows programs on PATH.
set -e
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
export PATH="$PWD/stubs/bin:$PATH"
java -cp target/classes adbstub.AdbDeviceStub &
trap 'kill $! 2>/dev/null' EXIT
java -Djava.library.path=target/native -cp "target/classes:$(cat target/classpath.txt)" com.ixvavex.taldevio.TaldeVioMain "$@"
