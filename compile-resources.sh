# Run by the build (generate-sources): unpacks each aar that the build copied to target/dependency,
# puts its classes in target/classes, and compiles the app's res with the aars' res into R.java
# (one for the app and one for each library package) and target/resources.ap_ for Robolectric.
set -e
cd target
rm -rf aars generated-sources/r
mkdir -p aars classes generated-sources/r
res=()
packages=()
for aar in dependency/*.aar; do
    dir=aars/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d classes
    fi
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_
