/*
 * Drives the title screen through the Phone helper: the start with no save, an option kept by the
 * settings store, and the data pack read through a throttled stream. The first test relies on the
 * cursor position recorded once in start, before any test moves it. The last test loads a second
 * copy of the resource reader in its own class loader and compares its bytes with the running
 * game's reader.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleTest {

	/**
	 * The cursor right after the first press on the title, before any test moves it.
	 */
	static int first;

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
		Phone.press(-5);
		first = GameMenu.selectedIndex;
	}

	@Test
	public void startReachesTheTitleMenuWithoutContinue() throws Exception {
		assertEquals(2, GameScreen.titleMenu.state);
		// no save: the cursor starts on New Game and skips Continue
		assertEquals(0, first);
		// Reset here, since another test may have left the cursor elsewhere.
		GameMenu.selectedIndex = 0;
		// One step down from 0 lands on 2, skipping 1 (Continue), which is only offered with a
		// save.
		Phone.press(-2);
		assertEquals(2, GameMenu.selectedIndex);
		Phone.press(-1);
		assertEquals(0, GameMenu.selectedIndex);
	}

	@Test
	public void anOptionChangedIsKeptAcrossARestart() throws Exception {
		while (GameMenu.selectedIndex != 2) {
			Phone.press(-2);
		}
		Phone.press(-5); // Options
		assertEquals(3, GameScreen.titleMenu.state);
		Phone.press(-5); // sound off
		Phone.press(-2);
		Phone.press(-3); // speed down
		Phone.press(-6);
		assertEquals(2, GameScreen.titleMenu.state);
		assertEquals(3, GameScreen.speedLevel);
		// what the next start reads back (GameScreen.initGame)
		GameDataManager.musicOn = true;
		// Values unlike the stored ones, so only loadSettings can bring back false and 3.
		GameScreen.speedLevel = 4;
		GameScreen.dataManager.loadSettings();
		assertFalse(GameDataManager.musicOn);
		assertEquals(3, GameScreen.speedLevel);
	}

	/** The data pack read as the start reads it, from a stream that hands over at most 37 bytes a call. */
	@Test
	public void theDataPackIsReadWholeFromAStreamThatDeliversLittleAtATime() throws Exception {
		URL classes = GameScreen.class.getProtectionDomain().getCodeSource().getLocation();
		// Child-first for the game's package, so this ImageResource is a separate copy whose
		// resource streams come from this loader's getResourceAsStream.
		ClassLoader loader = new URLClassLoader(new URL[] { classes }, TitleTest.class.getClassLoader()) {
			protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("com.privabex")) {
					return super.loadClass(name, resolve);
				}
				Class loaded = findLoadedClass(name);
				return loaded != null ? loaded : findClass(name);
			}

			public InputStream getResourceAsStream(String name) {
				return new FilterInputStream(super.getResourceAsStream(name)) {
					public int read(byte[] b, int off, int len) throws IOException {
						// At most 37 bytes per call, so a reader that trusts one read to fill its
						// buffer would get short data.
						return super.read(b, off, Math.min(len, 37));
					}
				};
			}
		};
		Class type = loader.loadClass("com.privabex.utils.j2me.ImageResource");
		Object pack = type.getConstructor(String.class, boolean.class).newInstance("/pic22", false);
		Method read = type.getMethod("readResource", int.class);
		// the town's map, before and after the pack is buffered
		assertArrayEquals(Phone.screen.imageLoader.readResource(1000), (byte[]) read.invoke(pack, 1000));
		// Buffering switches the reader to its in-memory path, checked against the same bytes.
		type.getMethod("bufferAll").invoke(pack);
		assertArrayEquals(Phone.screen.imageLoader.readResource(1000), (byte[]) read.invoke(pack, 1000));
	}
}
