#!/usr/bin/env python3
"""Builds the game's data from the readable sources in src/main/data.

    python3 tools/pack.py [OUTPUT_DIR]        (default: target/classes)

Writes OUTPUT_DIR/pic22, the pack ImageResource reads, and the <group>_<frame>.png
files GameDataManager.loadCachedImages asks for by name.

pic22: one byte 0 (the format: no extra bytes before an image), then one entry per id,
each 's16le length (= 2 + data length), s16le id, data'. It holds:
  - the tables, src/main/data/tables/<id>-<name>.txt, laid out for the
    ResourceArrayReader method their file names in 'reader:';
  - the images of src/main/data/images.txt: blank (transparent or one flat colour) PNGs of the given size,
    stored without their first 16 and last 12 bytes, as ImageResource.loadImage expects;
  - a silent Standard MIDI File for each track, ids 5000..5024;
  - the level maps, id 1000 + level, from src/main/data/levels/<level>.txt if present.
"""
import glob
import os
import struct
import sys
import zlib

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
DATA = os.path.join(ROOT, 'src', 'main', 'data')

# One value of a row, as each reader reads it.
VALUE = {'readIntRows': '<h', 'readByteRows': 'b', 'readCharRows': 'B', 'readBytes': 'b'}

# One bar of rest, then the end of the track.
SILENT_MIDI = (b'MThd' + struct.pack('>IHHH', 6, 0, 1, 96)
               + b'MTrk' + struct.pack('>I', 4) + b'\x60\xff\x2f\x00')


def lines(path):
    """The 'key: rest' lines of a source file; '#' starts a comment line."""
    for number, line in enumerate(open(path, encoding='ascii'), 1):
        line = line.rstrip('\n')
        if line.strip() == '' or line.lstrip().startswith('#'):
            continue
        key, sep, rest = line.partition(':')
        if not sep:
            sys.exit('%s:%d: expected "key: value"' % (path, number))
        yield key.strip(), rest.strip()


def table(path):
    """A table file: 'reader:', 'width:' (rows of this many values, read with
    specify=true), 'rows:' (the count; rows not listed are zeros, or empty), then
    'index: values'. String tables have 'index: text'."""
    reader, width, count, rows = None, None, 0, {}
    for key, rest in lines(path):
        if reader == 'readStrings' and key.isdigit():
            rows[int(key)] = rest.encode('ascii')
            continue
        rest = rest.split('#')[0].strip()
        if key == 'reader':
            reader = rest
        elif key == 'width':
            width = int(rest)
        elif key == 'rows':
            count = int(rest)
        else:
            rows[int(key)] = [int(v) for v in rest.split()]
    count = max([count] + [i + 1 for i in rows])
    out = struct.pack('<h', count)
    if reader == 'readStrings':
        for i in range(count):
            text = rows.get(i, b'')
            if len(text) > 255:
                sys.exit('%s: string %d is longer than 255 bytes' % (path, i))
            out += struct.pack('B', len(text)) + text
        return out
    value = VALUE[reader]
    if reader == 'readBytes':
        return out + b''.join(struct.pack(value, rows.get(i, [0])[0]) for i in range(count))
    if width is not None:
        out += struct.pack('B', width)
    for i in range(count):
        row = rows.get(i, [0] * (width or 0))
        if width is None:
            out += struct.pack('B', len(row))
        elif len(row) != width:
            sys.exit('%s: row %d has %d values, not %d' % (path, i, len(row), width))
        out += b''.join(struct.pack(value, v) for v in row)
    return out


def png(width, height, colour=None):
    """A transparent RGBA PNG, or an opaque one of one flat colour 0xRRGGBB."""
    def chunk(kind, data):
        return (struct.pack('>I', len(data)) + kind + data
                + struct.pack('>I', zlib.crc32(kind + data) & 0xffffffff))
    if colour is None:
        kind, pixel = 6, b'\0' * 4
    else:
        kind, pixel = 2, struct.pack('>I', colour)[1:]
    pixels = (b'\0' + pixel * width) * height
    return (b'\x89PNG\r\n\x1a\n'
            + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, kind, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(pixels, 9))
            + chunk(b'IEND', b''))


def images(path):
    """images.txt: 'ids: width height [0xRRGGBB]', ids one id or a range 'first-last';
    or '<group>_<frames>.png: width height [0xRRGGBB]' for the files read by name.
    With a colour the placeholder is opaque, of that one colour; else transparent."""
    packed, files = {}, {}
    for key, rest in lines(path):
        size = [int(v, 0) for v in rest.split('#')[0].split()]
        name, dot_png, _ = key.partition('.png')
        group, _, frames = name.rpartition('_') if dot_png else ('', '', name)
        first, _, last = frames.partition('-')
        for n in range(int(first), int(last or first) + 1):
            if dot_png:
                files['%s_%d.png' % (group, n)] = png(*size)
            else:
                packed[n] = png(*size)[16:-12]
    return packed, files


# Terrain characters of a level file and the tile they stand for (tiles >= 30 are walls).
TERRAIN = {'.': 0, ',': 1, '#': 30, '~': 31}


def level_map(path):
    """The bytes GameDataManager.loadMap reads for one level.

    A level file has three parts, each begun by its header line; '#' at the start
    of a line (outside the terrain) begins a comment, and so does ' #' after values.
      terrain:  rows of characters, one per map row, all of one length (TERRAIN);
      objects:  'x y code' lines, the layer-1 codes of the map cells;
      events:   'x y trigger action id flag argument' lines (BattleUnits.effectTable).
    """
    part, rows, objects, events = None, [], [], []
    for number, line in enumerate(open(path, encoding='ascii'), 1):
        line = line.rstrip('\n')
        if line.strip() in ('terrain:', 'objects:', 'events:'):
            part = line.strip()[:-1]
            continue
        if part == 'terrain' and line.strip():
            rows.append(line.strip())
            continue
        values = line.split(' #')[0].split()
        if not values or values[0].startswith('#'):
            continue
        values = [int(v) for v in values]
        if part == 'objects' and len(values) == 3:
            objects.append(values)
        elif part == 'events' and len(values) == 7:
            events.append(values)
        else:
            sys.exit('%s:%d: expected a terrain row, "x y code" or 7 event values' % (path, number))
    width, height = len(rows[0]), len(rows)
    if any(len(row) != width for row in rows) or width > 50 or height > 50:
        sys.exit('%s: terrain rows must be of one length, at most 50 x 50' % path)
    out = struct.pack('bb', width, height)
    for x in range(width):
        out += bytes(TERRAIN[rows[y][x]] for y in range(height))
    out += struct.pack('b', len(objects))
    for x, y, code in objects:
        out += struct.pack('bbb', x, y, code)
    out += struct.pack('b', len(events))
    for x, y, trigger, action, id, flag, argument in events:
        out += bytes([x, y, 0, trigger, action, id, flag, argument])
    return out


def main():
    out = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target', 'classes')
    entries, files = images(os.path.join(DATA, 'images.txt'))
    def add(id, data):
        if id in entries:
            sys.exit('pack.py: id %d twice' % id)
        entries[id] = data
    for path in sorted(glob.glob(os.path.join(DATA, 'tables', '*.txt'))):
        add(int(os.path.basename(path).split('-')[0]), table(path))
    for track in range(25):
        add(5000 + track, SILENT_MIDI)
    for path in sorted(glob.glob(os.path.join(DATA, 'levels', '*.txt'))):
        add(1000 + int(os.path.basename(path)[:-4]), level_map(path))

    pack = b'\0'
    for id in sorted(entries):
        if len(entries[id]) > 32765:
            sys.exit('pack.py: id %d has %d bytes, more than 32765' % (id, len(entries[id])))
        pack += struct.pack('<hh', len(entries[id]) + 2, id) + entries[id]
    os.makedirs(out, exist_ok=True)
    with open(os.path.join(out, 'pic22'), 'wb') as f:
        f.write(pack)
    for name in files:
        with open(os.path.join(out, name), 'wb') as f:
            f.write(files[name])
    print('pack.py: %s/pic22, %d entries, %d bytes; %d png files'
          % (out, len(entries), len(pack), len(files)))


main()
