#!/usr/bin/env python3
"""From target/fixpoint-errors.txt: every missing class by fully-qualified name, with the files that use it.
Writes target/missing.tsv: fqn <tab> count of using files <tab> using files (comma list)."""
import re, collections, os
err = open('target/fixpoint-errors.txt').read()
uses = collections.defaultdict(set)
imports = {}
def imps(f):
    if f not in imports:
        src = open(f, encoding='utf-8', errors='replace').read()
        pkg = re.search(r'^\s*package\s+([\w.]+)', src, re.M)
        imports[f] = (pkg.group(1) if pkg else '', dict((m.group(1).split('.')[-1], m.group(1)) for m in re.finditer(r'^\s*import\s+([\w.]+)\s*;', src, re.M)))
    return imports[f]
for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)\n(.*)\n(.*)\n(?:  symbol:\s+class (\S+)\n)?', err, re.M):
    f, line, msg, src, caret, cls = m.groups()
    pm = re.match(r'package (\S+) does not exist', msg)
    if pm:
        p = pm.group(1)
        col = caret.index('^')
        tail = src[col:]
        nm = re.match(r'\.?(\w+)', tail[len(''):]) if False else None
        # the name right after the package in the source line
        idx = src.find(p + '.')
        if idx >= 0:
            nm = re.match(r'(\w+)', src[idx + len(p) + 1:])
            if nm: uses[p + '.' + nm.group(1)].add(f)
        continue
    if cls:
        pkg, im = imps(f)
        fq = im.get(cls.split('.')[0])
        if fq:
            if '.' in cls: fq = fq + cls[cls.index('.'):]
        else:
            fq = (pkg + '.' if pkg else '') + cls
        uses[fq].add(f)
with open('target/missing.tsv', 'w') as o:
    for k, v in sorted(uses.items(), key=lambda kv: -len(kv[1])):
        o.write('%s\t%d\t%s\n' % (k, len(v), ','.join(sorted(x.replace('src/main/java/', '') for x in v))))
print(len(uses), 'missing classes')
