/*
 * Reads numbered entries out of one packed resource file. readResource finds an entry by id,
 * either by scanning the file stream on each call or, once bufferAll has copied the whole file
 * into memory, by walking that copy. loadImage turns an entry into a MIDP Image by adding fixed
 * PNG bytes around it. The layout it uses depends on the format byte the constructor reads from
 * the start of the file. The debug flag only adds console messages naming the path used.
 */
package com.privabex.utils.j2me;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ImageResource
{
  private String resourceName;
  
  private boolean debug;
  
  /**
   * Holds the first byte of the file; the value 1 makes loadImage skip two leading data bytes.
   */
  private byte format;
  
  private static final byte[] pngHeader = { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82 };
  
  private static final byte[] pngFooter = { 0, 0, 0, 0, 73, 69, 78, 68, -82, 66, 96, -126 };
  
  /**
   * Holds the whole file including the format byte, so the first entry starts at index 1; null
   * until bufferAll runs.
   */
  private byte[] buffer = null;
  
  public ImageResource(String resourceName, boolean debug)
    throws Exception
  {
    this.resourceName = resourceName;
    this.debug = debug;
    DataInputStream stream = new DataInputStream(getClass().getResourceAsStream(this.resourceName));
    this.format = stream.readByte();
    stream.close();
  }
  
  // Entries follow a one-byte format marker: 2-byte length, 2-byte id, then (length - 2) data bytes.
  public final byte[] readResource(int id)
    throws Exception
  {
    byte[] data;
    if (this.buffer == null)
    {
      if (this.debug) {
        System.out.println(new StringBuffer().append("readFile(").append(id).append("): data not bufferred.").toString());
      }
      DataInputStream stream;
      (stream = new DataInputStream(getClass().getResourceAsStream(this.resourceName))).skip(1L);
      byte[] word = new byte[2];
      stream.readFully(word, 0, word.length);
      // length is little-endian and counts the 2 id bytes plus the data. An entry 06 00 07 00
      // followed by four bytes has id 7 and 4 data bytes.
      short length = (short)(word[1] << 8 | word[0] & 0xFF);
      stream.readFully(word, 0, word.length);
      while (((short)(word[1] << 8 | word[0] & 0xFF)) != id)
      {
        stream.skipBytes(length - 2);
        // No next length byte means the file ended without a match, so null is returned.
        if (stream.read(word, 0, 1) < 1)
        {
          stream.close();
          return null;
        }
        stream.readFully(word, 1, 1);
        length = (short)(word[1] << 8 | word[0] & 0xFF);
        stream.readFully(word, 0, word.length);
      }
      short size;
      data = new byte[size = (short)(length - 2)];
      stream.readFully(data, 0, size);
      stream.close();
    }
    else
    {
      if (this.debug) {
        System.out.println(new StringBuffer().append("readFile(").append(id).append("): data bufferred.").toString());
      }
      int offset = 1;
      short length = (short)(this.buffer[2] << 8 | this.buffer[1] & 0xFF);
      // offset points at an entry's length. The id sits 2 bytes later, the data 4 bytes later and
      // the next entry 2 + length bytes later, e.g. 1 + 2 + 6 = 9 for the example entry.
      while (((short)(this.buffer[(offset + 3)] << 8 | this.buffer[(offset + 2)] & 0xFF)) != id)
      {
        offset += 2 + length;
        if (offset >= this.buffer.length)
        {
          return null;
        }
        length = (short)(this.buffer[(offset + 1)] << 8 | this.buffer[offset] & 0xFF);
      }
      short size;
      data = new byte[size = (short)(length - 2)];
      System.arraycopy(this.buffer, offset + 4, data, 0, size);
    }
    return data;
  }
  
  // Rebuilds a full PNG by wrapping the stored chunk data with the fixed header and IEND trailer.
  public final Image loadImage(int id)
    throws Exception
  {
    byte[] data = readResource(id);
    if (data == null) {
      return null;
    }
    int start;
    int length;
    int extra;
    // Example with 100 data bytes: format 1 gives a 126-byte PNG holding data[2..99] after the 16
    // header bytes, any other format gives 128 bytes holding all 100. The 12 footer bytes always
    // fill the end.
    if (this.format == 1)
    {
      start = 2;
      length = data.length;
      extra = 26;
    }
    else
    {
      start = 0;
      length = data.length;
      extra = 28;
    }
    byte[] png;
    int total;
    System.arraycopy(pngHeader, 0, png = new byte[total = length + extra], 0, 16);
    System.arraycopy(data, start, png, 16, total - 28);
    System.arraycopy(pngFooter, 0, png, total - 12, 12);
    return Image.createImage(png, 0, png.length);
  }
  
  public final void bufferAll()
    throws Exception
  {
    int read = 0;
    // A second call is skipped, so the first in-memory copy stays in use.
    if (this.buffer != null) {
      return;
    }
    DataInputStream stream;
    Vector chunks = new Vector();
    stream = new DataInputStream(getClass().getResourceAsStream(this.resourceName));
    do
    {
      byte[] chunk = new byte[1024];
      read = stream.read(chunk);
      // a stream may deliver less than asked before its end: fill the chunk until it is full or the data ends
      int more;
      while (read > 0 && read < 1024 && (more = stream.read(chunk, read, 1024 - read)) > 0)
      {
        read += more;
      }
      chunks.addElement(chunk);
    } while (read == 1024);
    // Only the last chunk can be partial: a 2500-byte file gives chunks of 1024, 1024 and 452, for
    // a total of 2500. When the size is a multiple of 1024 the last read returns -1, and its empty
    // chunk adds nothing.
    int total = 1024 * (chunks.size() - 1);
    if (read != -1) {
      total += read;
    }
    this.buffer = new byte[total];
    for (int k = 0; k < chunks.size() - 1; k++)
    {
      System.arraycopy((byte[])chunks.elementAt(k), 0, this.buffer, k * 1024, 1024);
    }
    if (read != -1) {
      System.arraycopy((byte[])chunks.lastElement(), 0, this.buffer, (chunks.size() - 1) * 1024, read);
    }
    stream.close();
    chunks.removeAllElements();
    System.gc();
  }
}
