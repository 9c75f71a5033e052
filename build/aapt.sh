#!/usr/bin/env bash
# Unpacks the library AARs (copied to target/aars by Maven), puts their classes into
# target/classes, makes R and target/resources.ap_ with Debian's aapt from the app's res and the
# libraries' res, and writes each library's R from its R.txt with the merged ids.
set -euo pipefail
T=target; A=$T/aars; G=$T/generated-sources/r
rm -rf "$G" "$A"/*/; mkdir -p "$G" $T/classes src/main/assets
RES=()
for f in "$A"/*.aar; do
    d=${f%.aar}; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
    [ -d "$d/res" ] || continue
    # aapt 1 knows neither <id>, nor format= on android: attrs, nor @id/ before its definition.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<id name=/<item type="id" name=/g; s#</id>#</item>#g' \
        -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g; s/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    RES+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${RES[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$G" --output-text-symbols $T -F $T/resources.ap_
python3 - "$A" "$G" $T/R.txt <<'PY'
import glob, os, re, sys
aars, gen, merged = sys.argv[1:]
ids = {}
for line in open(merged):
    kind, typ, name, value = line.split(' ', 3)
    ids[typ, name] = (kind, value.strip())
for txt in glob.glob(aars + '/*/R.txt'):
    manifest = open(os.path.join(os.path.dirname(txt), 'AndroidManifest.xml')).read()
    pkg = re.search(r'package="([^"]+)"', manifest).group(1)
    if pkg == 'com.norritra.decibel.meter' or not os.path.getsize(txt):
        continue
    classes = {}
    for line in open(txt):
        typ, name = line.split(' ', 3)[1:3]
        if (typ, name) in ids:
            kind, value = ids[typ, name]
            classes.setdefault(typ, []).append('public static %s %s = %s;' % (kind, name, value))
    out = os.path.join(gen, *pkg.split('.'))
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'R.java'), 'w') as f:
        f.write('package %s;\npublic final class R {\n' % pkg)
        for typ, fields in classes.items():
            f.write('public static final class %s {\n%s\n}\n' % (typ, '\n'.join(fields)))
        f.write('}\n')
PY
