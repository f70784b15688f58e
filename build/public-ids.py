#!/usr/bin/env python3
"""Writes values/public.xml so that aapt keeps the numeric ids that the tree's own R.java files give.
Only resources that src/main/res (or an AAR's res) defines are listed: aapt refuses public ids of undefined ones.
usage: public-ids.py <src/main/java> <out res dir> <res dir>..."""
import os, re, sys

src, out, resdirs = sys.argv[1], sys.argv[2], sys.argv[3:]
defined = {}
for rd in resdirs:
    for d, _, files in os.walk(rd):
        folder = os.path.basename(d)
        for f in files:
            if folder.startswith('values'):
                text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
                for tag, name in re.findall(r'<(\w[\w-]*)\b[^>]*?\bname="([^"]+)"', text):
                    if tag == 'item':
                        m = re.search(r'<item\b[^>]*\btype="(\w+)"[^>]*\bname="%s"' % re.escape(name), text) or \
                            re.search(r'<item\b[^>]*\bname="%s"[^>]*\btype="(\w+)"' % re.escape(name), text)
                        if m: defined[(m.group(1), name)] = name
                        continue
                    defined[({'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}
                             .get(tag, tag), name.replace('.', '_'))] = name
                for name in re.findall(r'@\+id/([\w.]+)', text):
                    defined[('id', name)] = name
            else:
                defined[(folder.split('-')[0], f.split('.')[0])] = f.split('.')[0]
                if folder.startswith('layout') or folder.startswith('menu'):
                    text = open(os.path.join(d, f), encoding='utf-8', errors='replace').read()
                    for name in re.findall(r'@\+id/([\w.]+)', text):
                        defined[('id', name)] = name
ids = {}
for d, _, files in os.walk(src):
    if 'R.java' not in files:
        continue
    text = open(os.path.join(d, 'R.java'), encoding='utf-8').read()
    for m in re.finditer(r'public static (?:final )?class (\w+) \{(.*?)\n(?:    |\t)\}', text, re.S):
        rtype, body = m.group(1), m.group(2)
        if rtype == 'styleable':
            continue
        for name, value in re.findall(r'\b(\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', body):
            v = int(value, 0)
            # aapt v1 makes attr the first type (0x7f01): a pin that puts another type there, or attr elsewhere, can't be kept
            if v >> 24 == 0x7f and (rtype, name) in defined and (rtype == 'attr') == ((v >> 16) & 0xff == 1):
                ids[(rtype, defined[(rtype, name)])] = v
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (rtype, name), v in sorted(ids.items(), key=lambda kv: kv[1]):
        if rtype == 'id':  # aapt reads public.xml before the layouts' @+id
            f.write('    <item type="id" name="%s"/>\n' % name)
        f.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, v))
    f.write('</resources>\n')
