#!/usr/bin/env python3
"""Rewrites an AAR's res/ for Debian's aapt (v1): <macro> (aapt2 only) is expanded where it is used,
and a <dimen> given as a fraction becomes an <item> of format fraction."""
import os, re, sys

res = sys.argv[1]
macros, files = {}, []
for d, _, names in os.walk(res):
    for n in names:
        if n.endswith('.xml'):
            p = os.path.join(d, n)
            t = open(p, encoding='utf-8').read()
            files.append((p, t))
            if os.path.basename(d).startswith('values'):
                for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', t, re.S):
                    macros[name] = value.strip()
for p, t in files:
    n = re.sub(r'<dimen name="([^"]+)">(-?[\d.]+%p?)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
    if n != t:
        open(p, 'w', encoding='utf-8').write(n)
        files[files.index((p, t))] = (p, n)
if macros:
    def expand(m):
        v = macros.get(m.group(1), m.group(0))
        return re.sub(r'@macro/([\w.]+)', expand, v) if v != m.group(0) else v
    for p, t in files:
        n = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', '', t, flags=re.S)
        n = re.sub(r'@macro/([\w.]+)', expand, n)
        if n != t:
            open(p, 'w', encoding='utf-8').write(n)
