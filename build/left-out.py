#!/usr/bin/env python3
"""Run from the repository root: lists the .kt/.java files of src/main/java that build/compile-{includes,excludes}.txt
leave out (Ant patterns, `$$` read as `$`), with '?' before those no `name` in README's "Files left out of the build"
matches ({a,b} lists, `*` and `...` as wildcards, `$N` a number, matched at the path's end; folders only from its two
lists, not from the part notes); then "built but named:" the built files a path or file name of the two lists matches."""
import re, subprocess


def rx(name, ant=False):  # an Ant pattern, or a README name
    r = re.escape(name).replace(r"\*\*/", "(.*/)?").replace(r"\*\*", ".*").replace(r"\*", "[^/]*")
    if ant: return re.compile(r.replace(r"\?", "[^/]") + "$")
    return re.compile(r"(^|.*/)" + r.replace(r"\.\.\.", ".*").replace(r"\$N", r"\$[0-9]+") + r"(\.kt|\.java|/.*)?$")


def expand(name):
    m = re.search(r"\{([^{}]*)\}", name)
    return [y for x in m.group(1).split(",") for y in expand(name[:m.start()] + x.strip() + name[m.end():])] if m else [name]


def tokens(text):
    return [x for t in re.findall(r"`([^`]+)`", re.sub(r",\s*\n\s*", ",", text)) for x in expand(t) if re.fullmatch(r"[\w$/.*]+", x)]


inc, exc = ([rx(l.strip().replace("$$", "$") + ("**" if l.strip().endswith("/") else ""), True)
             for l in open("build/compile-" + n) if l.strip()] for n in ("includes.txt", "excludes.txt"))
files = [f[len("src/main/java/"):] for f in subprocess.run(["git", "ls-files", "src/main/java"], capture_output=True,
         text=True).stdout.split() if f.endswith((".kt", ".java"))]
built = {f for f in files if any(p.match(f) for p in inc) and not any(p.match(f) for p in exc)}
section = open("README.md").read().split("## Files left out of the build")[1]
lists = section.split("\nAbout ")[0] + section.split("\nLeft out for good:")[1]
is_file = lambda x: re.search(r"[A-Z]|\w\*", x.rsplit("/", 1)[-1])  # else a folder (with a `/`) or a cause
names = [rx(x) for x in tokens(section) if is_file(x)] + [rx(x) for x in tokens(lists) if "/" in x]
# a bare `Name` may be a cause: a built file counts as named only by a path or a file name of the two lists
named_files = [rx(x) for x in tokens(lists) if is_file(x) and ("/" in x or x.endswith((".kt", ".java")))]
for f in files:
    if f not in built: print(("  " if any(n.match(f) for n in names) else "? ") + f)
for f in sorted(built):
    if any(n.match(f) for n in named_files): print("built but named: " + f)
