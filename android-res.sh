#!/bin/bash
# Called by Maven (exec-maven-plugin, generate-sources) from the project root.
# Input: target/aar/*.aar (maven-dependency-plugin copy-dependencies).
# Output: AAR classes in target/classes, R classes (compiled) in target/classes,
#         target/app-res.apk + com/android/tools/test_config.properties for Robolectric.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=(-S src/main/res); pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 lacks aapt2's <id name=".."/> shorthand; android:lStar (API 31) is unknown to the
    # API 29 framework-res.apk: make it a local attr, the R field ColorStateListItem_android_lStar stays
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"\s*/>#<attr name="android_lStar" format="float"/>#g' {} +
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf "%s\n" "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res_args[@]}" -I $FW \
  --extra-packages "$extra" -J $T/generated-sources/r -F $T/app-res.apk
# R classes: compiled here so Kotlin finds them on the class path (target/classes)
find $T/generated-sources/r -name R.java > $T/r-sources.txt
javac -nowarn -encoding UTF-8 -d $T/classes @$T/r-sources.txt
# Robolectric reads this from the test class path (same keys the Android Gradle plugin writes)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/app-res.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
# View binding, as the Android build makes it: one <Layout>Binding class a layout, with root, a field
# for each view that has an id, and inflate(inflater) / inflate(inflater, parent, attachToParent)
python3 - <<'PY'
import os, xml.etree.ElementTree as ET
A = '{http://schemas.android.com/apk/res/android}'
pkg = 'com.lordenix.livetalkvideocall'
out = f'target/generated-sources/binding/{pkg.replace(".", "/")}/databinding'
os.makedirs(out, exist_ok=True)
def kind(tag):
    if '.' in tag: return tag
    return ('android.view.' if tag in ('View', 'ViewGroup', 'SurfaceView', 'TextureView') else 'android.widget.') + tag
for file in sorted(os.listdir('src/main/res/layout')):
    name = file[:-4]
    cls = ''.join(p.capitalize() for p in name.split('_')) + 'Binding'
    root = ET.parse(f'src/main/res/layout/{file}').getroot()
    views = [(e.get(A + 'id').split('/')[-1], kind(e.tag)) for e in root.iter() if e.get(A + 'id')]
    fields = ''.join(f'    val {v}: {t} = root.findViewById({pkg}.R.id.{v})\n' for v, t in views)
    with open(f'{out}/{cls}.kt', 'w') as f:
        f.write(f'''package {pkg}.databinding

import android.view.LayoutInflater
import android.view.ViewGroup

class {cls} private constructor(val root: {kind(root.tag)}) {{
{fields}
    companion object {{
        @JvmStatic
        fun inflate(inflater: LayoutInflater): {cls} = inflate(inflater, null, false)

        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): {cls} {{
            val root = inflater.inflate({pkg}.R.layout.{name}, parent, false)
            if (attachToParent) parent!!.addView(root)
            return {cls}(root as {kind(root.tag)})
        }}
    }}
}}
''')
PY
