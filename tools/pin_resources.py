#!/usr/bin/env python3
"""Pins every resource under src/main/res to the value that com/eltevel/x86/R.java gives it.

aapt numbers resources itself; the first commit's R classes are compiled as they are, so each resource that
exists gets a <public> entry with its R.java id, and each R.id entry gets an <item type="id"/>.
Writes <folder>/values/public.xml (folder: the first argument, target/generated-res by default), which the build
hands to aapt as a second resource folder.
"""
import os
import re
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
R_JAVA = os.path.join(ROOT, "src/main/java/com/eltevel/x86/R.java")
RES = os.path.join(ROOT, "src/main/res")
OUT = os.path.join(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, "target/generated-res"), "values")

VALUE_TAGS = {"string": "string", "color": "color", "dimen": "dimen", "style": "style", "integer": "integer",
              "string-array": "array", "integer-array": "array", "array": "array", "attr": "attr", "bool": "bool"}


def read_r():
    ids, kind = {}, None
    for line in open(R_JAVA, encoding="utf-8"):
        m = re.match(r"\s*public static final class (\w+)", line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r"\s*public static final int (\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
        if m and kind != "styleable":
            ids[(kind, m.group(1))] = m.group(2)
    return ids


def existing():
    found = {}
    for folder in sorted(os.listdir(RES)):
        kind = folder.split("-")[0]
        path = os.path.join(RES, folder)
        for name in sorted(os.listdir(path)):
            text = None
            if kind == "values":
                text = open(os.path.join(path, name), encoding="utf-8").read()
                for tag, name_ in re.findall(r"<(string-array|integer-array|array|string|color|dimen|style|integer|attr|bool)\s+name=\"([\w.]+)\"", text):
                    found[(VALUE_TAGS[tag], name_.replace(".", "_"))] = name_
                for name_, type_ in re.findall(r"<item\s+[^>]*name=\"(\w+)\"[^>]*type=\"(\w+)\"", text):
                    found[(type_, name_)] = name_
            else:
                found[(kind, name.split(".")[0])] = name.split(".")[0]
                if name.endswith(".xml"):
                    text = open(os.path.join(path, name), encoding="utf-8").read()
            if text:
                for name_ in re.findall(r"@\+id/(\w+)", text):
                    found[("id", name_)] = name_
    return found


def main():
    r = read_r()
    have = existing()
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    missing = []
    for (kind, name), real in sorted(have.items()):
        value = r.get((kind, name))
        if value is None:
            missing.append(kind + "/" + name)
            continue
        lines.append('  <public type="%s" name="%s" id="%s"/>' % (kind, real, value))
    for (kind, name), value in sorted(r.items()):
        if kind == "id":
            lines.append('  <item type="id" name="%s"/>' % name)
            if (kind, name) not in have:
                lines.append('  <public type="id" name="%s" id="%s"/>' % (name, value))
    lines.append("</resources>")
    os.makedirs(OUT, exist_ok=True)
    with open(os.path.join(OUT, "public.xml"), "w", encoding="utf-8") as f:
        f.write("\n".join(lines) + "\n")
    if missing:
        sys.exit("resources with no R.java value: " + ", ".join(missing))


main()
