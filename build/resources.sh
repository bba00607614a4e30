#!/usr/bin/env bash
# The build's own step (run by Maven in generate-sources): unpacks the support-library AARs into the
# class output, builds R and the resource package with Debian's aapt, and makes the stub hosts'
# certificate.  Arguments: runtime AARs, test AARs (path lists), the .ap_ to write, the keystore.
set -euo pipefail
cd "$(dirname "$0")/.."
runtime_aars=$1 test_aars=$2 apk=$3 keystore=$4
out=target/aars
mkdir -p "$out" target/classes target/test-classes target/generated-sources/r

res_args=() packages=()
unpack() { # aar, class output dir
    local dir="$out/$(basename "$1" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$2"
    fi
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
}

IFS=: read -ra runtime <<< "$runtime_aars"
for aar in "${runtime[@]}"; do
    [ -n "$aar" ] && unpack "$aar" target/classes
done
IFS=: read -ra tests <<< "$test_aars"
for aar in "${tests[@]}"; do
    case ":$runtime_aars:" in *":$aar:"*) continue ;; esac
    [ -n "$aar" ] && unpack "$aar" target/test-classes
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A src/main/assets -J target/generated-sources/r -F "$apk"

if [ ! -f "$keystore" ]; then
    keytool -genkeypair -alias hosts -keyalg RSA -keysize 2048 -validity 3650 -dname CN=ringtone-host.example \
        -ext SAN=dns:ringtone-host.example,dns:ads-host.example,dns:localhost \
        -keystore "$keystore" -storetype PKCS12 -storepass changeit -keypass changeit -noprompt
fi
