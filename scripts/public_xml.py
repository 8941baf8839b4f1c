#!/usr/bin/env python3
"""Writes values/public.xml into the resource folder given: every resource that it defines is
pinned to its number in R.java (aapt keeps a number only when public.xml pins it), and every id
of R.java is declared and pinned."""
import os
import re
import sys

res = sys.argv[1]
r_java = open(os.path.join(os.path.dirname(__file__), "../src/main/java/com/velbenor/calendar/R.java")).read()

defined = {}
for folder in os.listdir(res):
    kind = folder.split("-")[0]
    for name in os.listdir(os.path.join(res, folder)):
        if kind != "values":
            defined[(kind, name.split(".")[0])] = name.split(".")[0]
        else:
            text = open(os.path.join(res, folder, name), encoding="utf-8").read()
            for tag, attrs in re.findall(r"<([\w-]+)([^>]*\bname=\"[^\"]+\"[^>]*)>", text):
                typed = re.search(r"\btype=\"(\w+)\"", attrs)
                typed = typed.group(1) if typed else tag.replace("string-array", "array").replace("integer-array", "array")
                name = re.search(r"\bname=\"([^\"]+)\"", attrs).group(1)
                defined[(typed, name.replace(".", "_"))] = name

lines = []
known = set()
for kind, body in re.findall(r"class (\w+) \{(.*?)\}", r_java, re.S):
    for name, number in re.findall(r"int (\w+) = (\d+);", body):
        known.add((kind, name))
        if kind == "id":
            lines.append('    <item type="id" name="%s"/>' % name)
        elif (kind, name) not in defined:
            continue
        lines.append('    <public type="%s" name="%s" id="0x%08x"/>' % (kind, defined.get((kind, name), name), int(number)))

unpinned = [k for k in defined if k[0] not in ("item", "attr", "public") and k not in known]
if unpinned:
    sys.exit("resources that R.java lacks: %s" % unpinned)

with open(os.path.join(res, "values", "public.xml"), "w", encoding="utf-8") as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s\n</resources>\n' % "\n".join(lines))
