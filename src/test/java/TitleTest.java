import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class TitleTest {

	@BeforeClass
	public static void start() throws Exception {
		Phone.start();
	}

	@Test
	public void startReachesTheTitleMenuWithoutContinue() throws Exception {
		Phone.press(-5);
		assertEquals(2, GameScreen.battleScene.state);
		// no save: the cursor starts on New Game and skips Continue
		assertEquals(0, GameMenu.selectedIndex);
		Phone.press(-2);
		assertEquals(2, GameMenu.selectedIndex);
	}
}
