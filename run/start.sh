#!/usr/bin/env bash
# Starts the program the way its users do, against the stand-ins: builds it, starts the chat server
# stand-in (which keeps the users registered through it in target/chat-server-users.txt), fills
# the phone's file system with a few photos, then opens MicroEmulator's window
# (under Xvfb when there is no display) with AppStart on a 240x320 screen.
# Extra arguments go to MicroEmulator (e.g. --headless).
set -eu
cd "$(dirname "$0")/.."
mvn -B -q -ntp -DskipTests compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
cp="target/classes:$(cat target/classpath.txt)"
home=target/emu-home
mkdir -p "$home/.microemulator/filesystem/C:/photos"
for n in 1 2 3; do cp target/classes/user_photo.png "$home/.microemulator/filesystem/C:/photos/photo$n.jpg"; done
java -Dstandin.users=target/chat-server-users.txt -cp "$cp" standin.ChatServer 9090 8091 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
if [ -z "${DISPLAY:-}" ] && ! printf '%s\n' "$@" | grep -qx -- --headless; then
  command -v Xvfb >/dev/null || { apt-get update -q && apt-get install -y -q xvfb; }
  Xvfb :99 -screen 0 800x600x24 &
  xvfb=$!
  export DISPLAY=:99
  trap 'kill $server $xvfb 2>/dev/null' EXIT
  sleep 1
fi
main=org.microemu.app.Main
printf '%s\n' "$@" | grep -qx -- --headless && main=org.microemu.app.Headless
java -Duser.home="$home" -Dsupports.video.capture=true -Dvideo.snapshot.encodings="encoding=png encoding=jpeg" \
  -cp "$cp" $main --appclassloader system --rms file --resizableDevice 240 320 \
  --impl org.microemu.cldc.file.FileSystem --impl standin.SmsStandIn --impl standin.BluetoothPeer \
  --propertiesjad run/app.jad "$@" AppStart
