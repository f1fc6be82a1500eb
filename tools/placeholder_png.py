#!/usr/bin/env python3
"""Writes plain one-colour placeholder PNGs: placeholder_png.py RRGGBB WIDTH HEIGHT FILE..."""
import struct
import sys
import zlib


def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)


def png(rgb, width, height):
    row = b"\x00" + bytes(rgb) * width
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * height)) + chunk(b"IEND", b""))


colour, w, h = sys.argv[1], int(sys.argv[2]), int(sys.argv[3])
rgb = [int(colour[i:i + 2], 16) for i in (0, 2, 4)]
for path in sys.argv[4:]:
    with open(path, "wb") as f:
        f.write(png(rgb, w, h))
