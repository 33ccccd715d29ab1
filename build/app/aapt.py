#!/usr/bin/env python3
"""Compiles the app's resources with the libraries' (Debian's aapt v1) into R and resources.ap_.

Arguments: the project root, the libraries' unpacked res (build/libs/target/res), this module's target.
R is generated for com.sellerex.id, com.sellerex.titan and every library package that has one; the
test class path gets com/android/tools/test_config.properties, through which Robolectric finds them.
"""
import glob
import os
import subprocess
import sys

root, lib_res, target = (os.path.abspath(a) for a in sys.argv[1:4])
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
res_dirs = [os.path.join(root, "src", "main", "res")] + sorted(glob.glob(os.path.join(lib_res, "*", "res")))
with open(os.path.join(lib_res, "packages.txt")) as f:
    packages = ["com.sellerex.titan"] + [p for p in f.read().split() if p != "com.sellerex.id"]
r_dir = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
os.makedirs(r_dir, exist_ok=True)

command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-I", "/usr/share/android-framework-res/framework-res.apk",
           "--custom-package", "com.sellerex.id", "--extra-packages", ":".join(sorted(set(packages))),
           "-J", r_dir, "-F", apk]
for res in res_dirs:
    command += ["-S", res]
assets = os.path.join(root, "src", "main", "assets")
if os.path.isdir(assets):
    command += ["-A", assets]
subprocess.run(command, check=True)

config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write(f"android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n"
            "android_custom_package=com.sellerex.id\n")
