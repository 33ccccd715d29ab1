#!/usr/bin/env python3
"""Unpacks the AARs that maven-dependency-plugin copied to <target>/aar.

Classes (classes.jar and libs/*.jar) go to <target>/classes, so this module's jar carries them;
those of the test AARs (<target>/aar-test) to <target>/test-classes-aar.
Resources go to <target>/res/<aar>/, rewritten where Debian's aapt (v1, framework API 29) can't read
them; <target>/res/packages.txt lists each library package that has an R to generate.
"""
import glob
import io
import os
import re
import sys
import zipfile

target = sys.argv[1]
aars = sorted(glob.glob(os.path.join(target, "aar", "*.aar")))
stamp = os.path.join(target, "res", "packages.txt")
if os.path.exists(stamp) and all(os.path.getmtime(a) <= os.path.getmtime(stamp) for a in aars):
    sys.exit(0)

MAX_API = 29
classes = os.path.join(target, "classes")
os.makedirs(classes, exist_ok=True)


def extract_jar(data, classes=classes):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename.upper() == "META-INF/MANIFEST.MF":
                continue
            out = os.path.join(classes, entry.filename)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(jar.read(entry))


def too_new(folder):
    m = re.search(r"-v(\d+)$", folder)
    return m is not None and int(m.group(1)) > MAX_API


def fix_values(text, macros):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>\s*", "", text)
    text = re.sub(r"(<attr\s+name=\"android:[^\"]+\")\s+format=\"[^\"]*\"", r"\1", text)
    text = re.sub(r"<attr\s+format=\"[^\"]*\"\s+(name=\"android:[^\"]+\")", r"<attr \1", text)
    text = re.sub(r"<dimen(\s+name=\"[^\"]+\")\s*>([^<]*%)</dimen>", r'<item type="dimen"\1>\2</item>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    return expand_macros(text, macros)


def expand_macros(text, macros):
    return re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)


def read_macros(files):
    macros = {}
    for data in files:
        for name, value in re.findall(r"<macro\s+name=\"([^\"]+)\"\s*>([^<]*)</macro>", data):
            macros[name] = value.strip()
    for _ in range(5):
        macros = {k: expand_macros(v, macros) for k, v in macros.items()}
    return macros


for aar in glob.glob(os.path.join(target, "aar-test", "*.aar")):
    with zipfile.ZipFile(aar) as z:
        extract_jar(z.read("classes.jar"), os.path.join(target, "test-classes-aar"))

packages = []
for aar in aars:
    name = os.path.basename(aar)[:-4]
    out_res = os.path.join(target, "res", name)
    with zipfile.ZipFile(aar) as z:
        names = z.namelist()
        for entry in names:
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                extract_jar(z.read(entry))
        res = [n for n in names if n.startswith("res/") and not n.endswith("/")]
        texts = {n: z.read(n) for n in res}
        macros = read_macros(t.decode("utf-8") for n, t in texts.items() if n.startswith("res/values"))
        for entry, data in texts.items():
            folder = entry.split("/")[1]
            if too_new(folder):
                continue
            if entry.endswith(".xml"):
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    text = fix_values(text, macros)
                else:
                    text = expand_macros(text.replace('"@id/', '"@+id/'), macros)
                data = text.encode("utf-8")
            out = os.path.join(out_res, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(data)
        r_txt = z.read("R.txt").decode() if "R.txt" in names else ""
        if r_txt.strip():
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
            packages.append(re.search(r"package=\"([^\"]+)\"", manifest).group(1))

with open(stamp, "w") as f:
    f.write("\n".join(packages) + "\n")
