/*
 * Entry point for the game: the constructor builds the GameScreen, whose constructor starts the
 * game thread. startApp shows that screen, pauseApp stops the music, and destroyApp clears the
 * display and exits.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class DragonEyes extends MIDlet {

	Display display;

	GameScreen screen;

	public DragonEyes() {
		display = Display.getDisplay(this);
		screen = new GameScreen(this);
	}

	public void startApp() {
		Display.getDisplay(this).setCurrent(screen);
	}

	public void pauseApp() {
		GameScreen.dataManager.stopMusic();
	}
 
	public void destroyApp(boolean flag) {
		display.setCurrent(null);
		notifyDestroyed(); 
	}
}
