#!/usr/bin/env python3
"""Packages src/main/AndroidManifest.xml and src/main/res into target/quyeba.apk with Debian's aapt.

R.java of the first commit stays the app's R: every resource written under res/ gets the id that
R.java gives it, through a public.xml (and ids.xml for view ids) generated into a copy of res/.
Usage: package-res.py <basedir> <target dir>
"""
import os, re, shutil, subprocess, sys

base, target = sys.argv[1], sys.argv[2]
r_java = os.path.join(base, "src/main/java/com/dorvalor/quyeba/R.java")
res = os.path.join(base, "src/main/res")
out = os.path.join(target, "res")

ids = {}
kind = None
for line in open(r_java, encoding="utf-8"):
    m = re.search(r"static final class (\w+)", line)
    if m:
        kind = m.group(1)
    m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+)", line)
    if m:
        ids[(kind, m.group(1))] = m.group(2)

shutil.rmtree(out, ignore_errors=True)
shutil.copytree(res, out)

present, view_ids = set(), set()
for folder in os.listdir(out):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(out, folder)):
        path = os.path.join(out, folder, name)
        if kind == "values":
            text = open(path, encoding="utf-8").read()
            for tag, n in re.findall(r'<(string-array|string|color|array|dimen|style|item type="id")\s+name="([^"]+)"', text):
                t = {"string-array": "array", 'item type="id"': "id"}.get(tag, tag)
                present.add((t, n.replace(".", "_")))
        else:
            present.add((kind, name.split(".")[0]))
            if name.endswith(".xml"):
                view_ids.update(re.findall(r'@\+?id/(\w+)', open(path, encoding="utf-8").read()))

values = os.path.join(out, "values")
os.makedirs(values, exist_ok=True)
with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for n in sorted(view_ids):
        if ("id", n) in ids:
            f.write(f'  <item type="id" name="{n}"/>\n')
            present.add(("id", n))
    f.write("</resources>\n")
with open(os.path.join(values, "public.xml"), "w", encoding="utf-8") as f:
    f.write("<resources>\n")
    for (t, n), v in sorted(ids.items()):
        if (t, n) in present:
            f.write(f'  <public type="{t}" name="{n}" id="{v}"/>\n')
    f.write("</resources>\n")

subprocess.run(["aapt", "package", "-f", "-M", os.path.join(base, "src/main/AndroidManifest.xml"),
                "-S", out, "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", os.path.join(target, "quyeba.apk")], check=True)
