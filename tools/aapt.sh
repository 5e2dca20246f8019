#!/usr/bin/env bash
# Unpacks the AARs that Maven copied: their classes go into the class output folder,
# their resources beside the app's into Debian's aapt, which writes R and the resource table.
# Usage: aapt.sh AAR_DIR CLASSES_DIR R_DIR RESOURCES_APK FRAMEWORK_RES
set -e
aars=$1 classes=$2 rdir=$3 apk=$4 framework=$5
mkdir -p "$classes" "$rdir"
res=(-S src/main/res)
pkgs=()
for a in "$aars"/*.aar; do
	d=${a%.aar}
	unzip -qo "$a" -d "$d"
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$classes"
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
	case $pkg in androidx.*) continue ;; esac	# test libraries: classes only
	[ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
	res+=(-S "$d/res")
	pkgs+=("$pkg")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$rdir" -M src/main/AndroidManifest.xml "${res[@]}" \
	-I "$framework" --extra-packages "$extra" -F "$apk"
