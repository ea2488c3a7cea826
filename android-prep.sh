#!/usr/bin/env bash
# Run by Maven after Ivy has put ivy.xml's AARs and jars into target/libs: their classes go into target/classes,
# and aapt makes R.java for the app and each AAR with resources, and target/app.ap_ for Robolectric.
set -euo pipefail
T=target
rm -rf $T/aar $T/generated-sources/r && mkdir -p $T/aar $T/classes $T/generated-sources/r
unjar() { unzip -qqo "$1" '*.class' 'META-INF/*.kotlin_module' -d $T/classes 2>/dev/null || [ $? = 11 ]; } # 11: nothing matched
res=() pkgs=()
for f in $T/libs/*; do
  case $f in
    *.jar) unjar "$f" ;;
    *.aar) d=$T/aar/$(basename "$f" .aar)
           unzip -qo "$f" -d "$d"
           for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j"; done
           if [ -n "$(find "$d/res" -type f 2>/dev/null)" ]; then
             # Debian's aapt (Android 10) knows no attr newer than API 29 (androidx.core uses android:lStar)
             # and no <id name=".."/> (aapt2 syntax).
             sed -i -e '/android:lStar/d' -e 's#<id name=#<item type="id" name=#g' "$d"/res/values*/*.xml
             res+=(-S "$d/res")
             pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
           fi ;;
  esac
done
rm -rf $T/classes/module-info.class $T/classes/META-INF/versions
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
