#!/usr/bin/env python3
"""Builds the battle record packs from tools/packs.txt (format: see there and ItemBase.java)."""
import os, struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "resources", "5")

def utf(s):
    b = s.encode("utf-8")
    return struct.pack(">H", len(b)) + b

def pack(records):
    body, offs, pos = b"", [], 2 + 4 * len(records)
    for r in records:
        offs.append(pos + len(body))
        body += r
    return struct.pack(">H", len(records)) + b"".join(struct.pack(">i", o) for o in offs) + body

def skill(f):
    n, icon, cat, rng, tgt, mx, cost, power, seal, text = f
    return utf(n) + struct.pack(">hbbbbhhb", int(icon), int(cat), int(rng), int(tgt), int(mx), int(cost), int(power), int(seal)) + utf(text)

def item(f):
    n, icon, kind, price, flags, fame, sk, stat, bonus, text = f
    return utf(n) + struct.pack(">hbhbhhbh", int(icon), int(kind), int(price), int(flags), int(fame), int(sk), int(stat), int(bonus)) + utf(text)

def role(i, f):
    n, typ, frame, avatar, lv, hp1, hpl, bar, icon, stats, skills, equip, gold, exp, drop = f
    r = struct.pack(">BBhhhhhhb", int(typ), int(frame), int(avatar), i, int(lv), int(hp1), int(hpl), int(bar), int(icon))
    stats = [s.split(":") for s in stats.split()]
    r += struct.pack(">B", len(stats)) + b"".join(struct.pack(">Bhh", *map(int, s)) for s in stats)
    skills = skills.split()
    r += struct.pack(">B", len(skills)) + b"".join(struct.pack(">h", int(s)) for s in skills)
    equip = [e.split(":") for e in equip.split()]
    r += struct.pack(">B", len(equip)) + b"".join(struct.pack(">Bh", *map(int, e)) for e in equip)
    return r + struct.pack(">hhh", int(gold), int(exp), int(drop))

def group(f):
    members = [m.split(":") for m in f[1].split()]
    return struct.pack(">BB", int(f[0]), len(members)) + b"".join(struct.pack(">hh", *map(int, m)) for m in members)

def main():
    sections, cur = {}, None
    for line in open(os.path.join(ROOT, "tools", "packs.txt"), encoding="utf-8"):
        line = line.strip()
        if not line or line.startswith("#"):
            continue
        if line.startswith("["):
            cur = sections.setdefault(line[1:-1], [])
        else:
            cur.append([x.strip() for x in line.split("|")])
    out = {"skills": [skill(f) for f in sections["skills"]],
           "items": [item(f) for f in sections["items"]],
           "roles": [role(i, f) for i, f in enumerate(sections["roles"])],
           "groups": [group(f) for f in sections["groups"]]}
    for name, recs in out.items():
        with open(os.path.join(OUT, name + ".dat"), "wb") as fh:
            fh.write(pack(recs))
    with open(os.path.join(OUT, "names.txt"), "w", encoding="utf-8") as fh:
        fh.write("".join(f[0] + "\n" for f in sections["roles"]))

main()
