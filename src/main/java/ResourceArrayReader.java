import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ResourceArrayReader {
	GameScreen source;
	ByteArrayInputStream stream = null;
	byte[] data;
	
	static byte[] buffer = new byte[256];
	
	public ResourceArrayReader(GameScreen source) {
		this.source = source;
	}	
	
	public final int[][] readIntRows(int resource, int[][] result, boolean specify, boolean nll) {
		int h = 0;
		int x = 0;
		int y = 0;
		int i = 0;
		try {
			data = source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			h = readShort(stream);
			if (specify) {
				x = stream.read();
				result = new int[h][x];
			} else {
				result = new int[h][];
			}
			for (y = 0; y < h; y++) {
				if (specify==false) {
					if (((x = stream.read()) == 0) && (nll)) {
						result[y] = null;
					} else {
						result[y] = new int[x];		
					}
				}
				for (i = 0; i < x; i++) {
					result[y][i] = readShort(stream);
				}			
			}
			stream.close();
		} catch (Exception ex) {
			try { stream.close();	} catch (Exception e) {}
			return null;
		}
		System.gc();
		return result;
	}
	
	public final byte[][] readByteRows(int resource, byte[][] result, boolean specify, boolean nll) {
		int h = 0;
		int x = 0;
		int y = 0;
		int i = 0;
		try {
			data = source.imageLoader.readResource(resource);
			stream = new ByteArrayInputStream(data);
			h = readShort(stream);
			if (specify) {
				x = stream.read();
				result = new byte[h][x];
			} else {
				result = new byte[h][];
			}
			for(y = 0; y < h; y++) {
				if (specify==false) {
					if (((x = stream.read()) == 0 ) && (nll)) {
						result[y] = null;
					} else {
						result[y] = new byte[x];
					}
				}
				for (i = 0; i < x; i++) {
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
	
	public final char[][] readCharRows(int resource, char[][] result, boolean specify, boolean nll) {
		int h=0;
		int x=0;
		int y=0;
		int i=0;
		int tmp=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			h=readShort(stream);
			if(specify) {
				x=stream.read();
				result=new char[h][x];
			} else {
				result=new char[h][];
			}
			for(y=0;y<h;y++) {
				if(specify==false) {
					if(((x=stream.read())==0)&&(nll)) {
						result[y]=null;

					} else {
						result[y]=new char[x];

					}
				}
				for(i=0;i<x;i++) {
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
	
	public final String[] readStrings(int resource, String[] result, boolean nll) {
		int X=0;
		int n=0,i=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			X=n=readShort(stream);
			result = new String[X];
			for(i=0;i<n;i++) {
				if((X=stream.read())==0) {
					result[i]=nll?null:"";
				} else {
					stream.read(buffer, 0, X);
					result[i]=new String(buffer, 0, X);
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
	
	public final byte[] readBytes(int resource, byte[] result) {
		int X=0;
		int i=0;
		try {
			data = source.imageLoader.readResource(resource);
			stream = new ByteArrayInputStream(data);
			X = readShort(stream);
			result = new byte[X];
			for (i = 0; i < X; i++) {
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
	
	public final int[] readShorts(int resource, int[] result) {
		int X = 0;
		int i = 0;
		try {
			data = source.imageLoader.readResource(resource);
			stream = new ByteArrayInputStream(data);
			X = readShort(stream);
			result = new int[X];
			for (i = 0; i < X; i++) {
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
	
	public final int[] readInts(int resource, int[] result) {
		int X=0;
		int i=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			X=readShort(stream);
			result=new int[X];
			for(i=0;i<X;i++) {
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
	
	public final char[] readChars(int resource, char[] result) {
		int X=0;
		int i=0,tmp=0;
		try {
			data=source.imageLoader.readResource(resource);
			stream=new ByteArrayInputStream(data);
			X=readShort(stream);
			result=new char[X];
			for(i=0;i<X;i++) {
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
			return io.read()+io.read()*256+io.read()*65536+io.read()*16777216; 
		} catch(Exception ex) {}	
		return 1;
	}
}
