#!/usr/bin/env python3
"""The resource step of the build (run by Maven in generate-sources).

1. Unpacks each AAR that maven-dependency-plugin copied to target/aar: its classes.jar (and libs/*.jar) into
   target/classes, its res/ for aapt (aapt2's <id name="x"/> rewritten to <item type="id" .../> for Debian's aapt).
2. Copies src/main/res to target/res and writes values/public.xml there: the first commit's ids from R$*.java for
   every resource that res/ defines (not attr and anim: Debian's aapt insists that type 0x01 is attr), and
   values/ids_layouts.xml, declaring the ids that layouts and menus name only with @+id (aapt pins no other ids).
3. Links them with Debian's aapt into target/resources.ap_ and the generated R (target/generated-sources/r).
4. Points Robolectric at them (com/android/tools/test_config.properties in target/test-classes).
"""
import glob, os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(os.path.dirname(__file__), ".."))
target = os.path.abspath(sys.argv[2]) if len(sys.argv) > 2 else os.path.join(base, "target")
main = os.path.join(base, "src", "main")
manifest = os.path.join(main, "AndroidManifest.xml")
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)

res_dirs, packages = [], []
for aar in sorted(glob.glob(os.path.join(target, "aar", "*.aar"))):
    out = os.path.join(target, "aar-unpacked", os.path.basename(aar)[:-4])
    shutil.rmtree(out, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes)
    res = os.path.join(out, "res")
    if os.path.isdir(res) and os.listdir(res):
        for xml in glob.glob(os.path.join(res, "values*", "*.xml")):
            with open(xml, encoding="utf-8") as f:
                text = f.read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            if fixed != text:
                with open(xml, "w", encoding="utf-8") as f:
                    f.write(fixed)
        res_dirs.append(res)
        with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
            packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))

# the first commit's ids, kept for the resources that res/ defines
res = os.path.join(target, "res")
shutil.rmtree(res, ignore_errors=True)
shutil.copytree(os.path.join(main, "res"), res)
defined, layout_ids = set(), set()
for path in glob.glob(os.path.join(res, "*", "*")):
    kind = os.path.basename(os.path.dirname(path)).split("-")[0]
    if kind == "values":
        with open(path, encoding="utf-8") as f:
            for tag, name in re.findall(r'<(\w[\w-]*)[^>]*?\bname="([^"]+)"', f.read()):
                kind2 = {"item": None, "string-array": "array", "integer-array": "array",
                         "declare-styleable": "styleable"}.get(tag, tag)
                defined.add((kind2, name))
        with open(path, encoding="utf-8") as f:
            for kind2, name in re.findall(r'<item[^>]*type="(\w+)"[^>]*name="([^"]+)"', f.read()):
                defined.add((kind2, name))
            f.seek(0)
            for name, kind2 in re.findall(r'<item[^>]*name="([^"]+)"[^>]*type="(\w+)"', f.read()):
                defined.add((kind2, name))
    else:
        defined.add((kind, os.path.splitext(os.path.basename(path))[0].split(".")[0]))
    if kind == "layout" or kind == "menu":
        with open(path, encoding="utf-8") as f:
            layout_ids.update(re.findall(r'@\+id/(\w+)', f.read()))
# aapt pins only ids declared in values/: declare there the ids that layouts and menus only name with @+id
layout_ids = sorted(n for n in layout_ids if ("id", n) not in defined)
defined.update(("id", n) for n in layout_ids)
with open(os.path.join(res, "values", "ids_layouts.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n'
            % "\n".join('    <item type="id" name="%s"/>' % n for n in layout_ids))
public = []
rdir = os.path.join(main, "java", "com", "renrolix", "mobilink", "jazzwifi2")
for rfile in sorted(glob.glob(os.path.join(rdir, "R$*.java"))):
    kind = os.path.basename(rfile)[2:-5]
    if kind in ("attr", "anim", "styleable"):
        continue
    with open(rfile, encoding="utf-8") as f:
        for name, value in re.findall(r'public static final int (\w+) = (-?\d+);', f.read()):
            xml_name = name.replace("_", ".") if kind == "style" else name
            if (kind, xml_name) in defined or (kind == "style" and (kind, name) in defined):
                if (kind, xml_name) not in defined:
                    xml_name = name
                public.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, xml_name, int(value) & 0xffffffff))
with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(public))

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "-J", gen, "-M", manifest, "-S", res]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["--auto-add-overlay", "-I", "/usr/share/android-framework-res/framework-res.apk",
        "-F", os.path.join(target, "resources.ap_")]
if packages:
    cmd += ["--extra-packages", ":".join(packages)]
if os.path.isdir(os.path.join(main, "assets")):
    cmd += ["-A", os.path.join(main, "assets")]
subprocess.run(cmd, check=True)

props = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(props, exist_ok=True)
with open(os.path.join(props, "test_config.properties"), "w", encoding="utf-8") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.renrolix.mobilink.jazzwifi2\n"
            % (os.path.join(target, "resources.ap_"), manifest))
