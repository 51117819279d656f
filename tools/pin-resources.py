#!/usr/bin/env python3
"""Writes res/values/public.xml (and ids.xml) so that aapt gives each resource under src/main/res
the id that the hand-kept R.java holds. Run by the build before aapt; fails on a resource R.java lacks."""
import os, re, sys

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
res = os.path.join(root, 'src/main/res')
rjava = open(os.path.join(root, 'src/main/java/com/sysavio/echarger/R.java'), encoding='utf-8').read()

ids = {}
for block in re.finditer(r'public static final class (\w+) \{(.*?)\n    \}', rjava, re.S):
    for name, value in re.findall(r'public static final int (\w+) = (-?\d+);', block.group(2)):
        ids[(block.group(1), name)] = int(value)

found, used_ids = set(), set()
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'style': 'style', 'array': 'array',
              'string-array': 'array', 'integer-array': 'array', 'attr': 'attr', 'bool': 'bool', 'integer': 'integer'}
for folder in sorted(os.listdir(res)):
    kind = folder.split('-')[0]
    for f in sorted(os.listdir(os.path.join(res, folder))):
        text = open(os.path.join(res, folder, f), encoding='utf-8', errors='replace').read()
        used_ids.update(re.findall(r'@\+id/(\w+)', text))
        if kind != 'values':
            found.add((kind, f.split('.')[0]))
        elif f not in ('public.xml', 'ids.xml'):
            for tag, name in re.findall(r'<(\w[\w-]*)\s+[^>]*?name="([\w.]+)"', text):
                if tag in VALUE_TAGS:
                    found.add((VALUE_TAGS[tag], name))
found |= {('id', n) for n in used_ids}

missing = sorted(k for k in found if (k[0], k[1].replace('.', '_')) not in ids)
if missing:
    sys.exit('resources without an id in R.java (add them there): %s' % missing)

with open(os.path.join(res, 'values/ids.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin-resources.py -->\n<resources>\n')
    for name in sorted(used_ids):
        out.write('    <item type="id" name="%s"/>\n' % name)
    out.write('</resources>\n')
with open(os.path.join(res, 'values/public.xml'), 'w', encoding='utf-8') as out:
    out.write('<?xml version="1.0" encoding="utf-8"?>\n<!-- written by tools/pin-resources.py: each resource at its R.java id -->\n<resources>\n')
    for kind, name in sorted(found):
        out.write('    <public type="%s" name="%s" id="0x%08x"/>\n' % (kind, name, ids[(kind, name.replace('.', '_'))]))
    out.write('</resources>\n')
