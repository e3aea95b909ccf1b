#!/usr/bin/env bash
# Unpacks the AARs that Maven resolved (target/aars.txt) and runs Debian's aapt over the app's
# and the libraries' resources: R classes with static final ids, and target/resources.ap_ with
# the resources and assets that Robolectric loads.
set -euo pipefail
pkg="$1"
t=target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res_args=()
extra=()
while read -r line; do
    # lines look like: group:artifact:aar:version:scope:/path/to/file.aar
    spec=$(echo "$line" | awk '{print $1}')
    case "$spec" in *:aar:*) ;; *) continue ;; esac
    scope=$(echo "$spec" | cut -d: -f5)
    file=$(echo "$spec" | cut -d: -f6-)
    name=$(echo "$spec" | cut -d: -f1,2 | tr ':' '_')
    dir="$t/aar/$name"
    mkdir -p "$dir"
    unzip -qo "$file" -d "$dir"
    out="$t/classes"
    [ "$scope" = test ] && out="$t/test-classes"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ -d "$dir/res" ]; then
        # Debian's aapt rejects <id name="x"/> in values; write it the long way.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < "$t/aars.txt"
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --custom-package "$pkg" --extra-packages "$(IFS=:; echo "${extra[*]}")"
