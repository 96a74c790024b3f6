/*
 * Parses numbered data resources into arrays. Each public method asks source.imageLoader for the
 * raw bytes of one resource, reads a little-endian 16-bit count first, and then reads that many
 * values, rows or strings through the private readShort and readInt helpers. The result argument
 * is never read, only replaced by a new array. Every call reuses the stream and data fields, and
 * every instance shares the static buffer, so calls must not overlap.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ResourceArrayReader {
	GameScreen source;
	ByteArrayInputStream stream = null;
	byte[] data;
	
	/**
	 * Holds one string's bytes in readStrings. A length comes from one read() call and is at most
	 * 255, so 256 bytes are enough.
	 */
	static byte[] buffer = new byte[256];
	
	public ResourceArrayReader(GameScreen source) {
		this.source = source;
	}	
	
	/**
	 * With fixedWidth the layout is count, then one width byte, then count*width signed shorts.
	 * Without it each row has its own width byte, and width 0 gives a null row when emptyAsNull is
	 * set, else an empty array. Example: bytes 02 00, 01 05 00, 00 with emptyAsNull read as {{5},
	 * null}.
	 */
	public final int[][] readIntRows(int resource, int[][] result, boolean fixedWidth, boolean emptyAsNull) {
		int rowCount = 0;
		int width = 0;
		int y = 0;
		int i = 0;
		try {
			data = source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			// A count above 32767 turns negative here (FF FF gives -1), so the array allocation
			// throws and the method returns null.
			rowCount = readShort(stream);
			if (fixedWidth) {
				// The shared width is one unsigned byte, 0..255; at end of data read() yields -1,
				// the allocation throws and null is returned.
				width = stream.read();
				result = new int[rowCount][width];
			} else {
				result = new int[rowCount][];
			}
			for (y = 0; y < rowCount; y++) {
				if (fixedWidth==false) {
					if (((width = stream.read()) == 0) && (emptyAsNull)) {
						result[y] = null;
					} else {
						result[y] = new int[width];		
					}
				}
				for (i = 0; i < width; i++) {
					result[y][i] = readShort(stream);
				}			
			}
			stream.close();
		} catch (Exception ex) {
			try { stream.close();	} catch (Exception e) {}
			return null;
		}
		// Runs only after a successful parse, since every failure path returns earlier.
		System.gc();
		return result;
	}
	
	/**
	 * Uses the same row layout as readIntRows, but each element is a single byte, so values
	 * 128..255 come out negative (200 becomes -56).
	 */
	public final byte[][] readByteRows(int resource, byte[][] result, boolean fixedWidth, boolean emptyAsNull) {
		int rowCount = 0;
		int width = 0;
		int y = 0;
		int i = 0;
		try {
			data = source.imageLoader.readResource(resource);
			stream = new ByteArrayInputStream(data);
			rowCount = readShort(stream);
			if (fixedWidth) {
				width = stream.read();
				result = new byte[rowCount][width];
			} else {
				result = new byte[rowCount][];
			}
			for(y = 0; y < rowCount; y++) {
				if (fixedWidth==false) {
					if (((width = stream.read()) == 0 ) && (emptyAsNull)) {
						result[y] = null;
					} else {
						result[y] = new byte[width];
					}
				}
				for (i = 0; i < width; i++) {
					result[y][i] = (byte) stream.read();
				}
			}
			stream.close();
		} catch(Exception ex) {
			try {stream.close();} catch (Exception e) {}
			return null;
		}
		System.gc();
		return result;
	}
	
	public final char[][] readCharRows(int resource, char[][] result, boolean fixedWidth, boolean emptyAsNull) {
		int rowCount=0;
		int width=0;
		int y=0;
		int i=0;
		int tmp=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			rowCount=readShort(stream);
			if(fixedWidth) {
				width=stream.read();
				result=new char[rowCount][width];
			} else {
				result=new char[rowCount][];
			}
			for(y=0;y<rowCount;y++) {
				if(fixedWidth==false) {
					if(((width=stream.read())==0)&&(emptyAsNull)) {
						result[y]=null;

					} else {
						result[y]=new char[width];

					}
				}
				for(i=0;i<width;i++) {
					// read() gives 0..255 for data bytes, which are stored as that char. Only the
					// end-of-data value -1 is changed, to 255.
					result[y][i]=(tmp=stream.read())>=0?(char)tmp:(char)(tmp+256);
				}
			}
			stream.close();
		} catch(Exception ex) {
			try {stream.close();} catch(Exception e) {}
			return null;
		}
		System.gc();
		return result;
	}
	
	/**
	 * Each string is a length byte followed by that many bytes, decoded with the platform default
	 * charset. A zero length gives null or "" depending on emptyAsNull. A failure sets result to
	 * null instead of returning early, so System.gc() still runs.
	 */
	public final String[] readStrings(int resource, String[] result, boolean emptyAsNull) {
		int length=0;
		int count=0,i=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			count=readShort(stream);
			result = new String[count];
			for(i=0;i<count;i++) {
				if((length=stream.read())==0) {
					result[i]=emptyAsNull?null:"";
				} else {
					stream.read(buffer, 0, length);
					result[i]=new String(buffer, 0, length);
				}
			}
			stream.close();
		} catch(Exception ex) {
			result = null;
			try {stream.close();} catch(Exception e) {}
		}
		System.gc();
		return result;
	}
	
	/**
	 * Reads a count, then that many raw bytes, one per element.
	 */
	public final byte[] readBytes(int resource, byte[] result) {
		int count=0;
		int i=0;
		try {
			data = source.imageLoader.readResource(resource);
			stream = new ByteArrayInputStream(data);
			count = readShort(stream);
			result = new byte[count];
			for (i = 0; i < count; i++) {
				result[i] = (byte) stream.read();
			}
			stream.close();
		} catch (Exception ex) {
			try {stream.close();} catch (Exception e) {}
			return null;
		}
		System.gc();
		return result;
	}
	
	/**
	 * Reads a count, then that many signed 16-bit values widened to int.
	 */
	public final int[] readShorts(int resource, int[] result) {
		int count = 0;
		int i = 0;
		try {
			data = source.imageLoader.readResource(resource);
			stream = new ByteArrayInputStream(data);
			count = readShort(stream);
			result = new int[count];
			for (i = 0; i < count; i++) {
				result[i] = readShort(stream);
			}
			stream.close();
		} catch (Exception ex) {
			try {stream.close();} catch (Exception e) {}
			return null;
		}
		System.gc();
		return result;
	}
	
	/**
	 * Reads a count, then that many 4-byte little-endian values.
	 */
	public final int[] readInts(int resource, int[] result) {
		int count=0;
		int i=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			count=readShort(stream);
			result=new int[count];
			for(i=0;i<count;i++) {
				result[i]=readInt(stream);
			}
			stream.close();
		} catch(Exception ex) {
			try {stream.close();} catch(Exception e) {}
			return null;
		}
		System.gc();
		return result;
	}
	
	/**
	 * Uses the same byte-to-char mapping as readCharRows, for a single row of count bytes.
	 */
	public final char[] readChars(int resource, char[] result) {
		int count=0;
		int i=0,tmp=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			count=readShort(stream);
			result=new char[count];
			for(i=0;i<count;i++) {
				if((tmp=stream.read())<0) {
					tmp+=256;
				}
				result[i]=(char)tmp;
			} 
			stream.close();
		} catch(Exception ex) {
			try {stream.close();} catch(Exception e) {}
			return null;
		}
		System.gc();
		return result;
	}
	
	/**
	 * Takes the first byte as the low half and the second as the high half, then sign-extends.
	 * Bytes 34 12 give 0x1234 = 4660, and bytes 00 80 give 32768 - 65536 = -32768. It returns 1
	 * only when the stream throws.
	 */
	private static int readShort(InputStream io) {
		try {
			int result;
			result=io.read() | (io.read()<<8);
			if(result>32767) {
				result-=65536;
			}
			return result;
		} catch (Exception ex) {}	
		return 1;
	}
	
	private static int readInt(InputStream io){
		try{
			// Bytes 01 02 00 00 give 1 + 2*256 = 513. A top byte of 128 or more overflows the int
			// sum and wraps to a negative value.
			return io.read()+io.read()*256+io.read()*65536+io.read()*16777216; 
		} catch(Exception ex) {}	
		return 1;
	}
}
