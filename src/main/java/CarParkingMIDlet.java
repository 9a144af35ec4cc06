import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CarParkingMIDlet extends MIDlet {

	// The MIDlet container/display
	public Display display;
	public CarParkingCanvas canvas;
	/**
	 * MainView is built in the field initializer, which runs before the constructor gets the
	 * Display.
	 */
	public MainView mainView = new MainView(this);

	// Creates the MIDlet
	public CarParkingMIDlet() {
		display = Display.getDisplay(this);
	}

	// Called when the MIDlet is started in "active mode"
	public void startApp()
	{
		// Show the main view
		display.setCurrent(mainView);
	}

	// Called when the MIDlet is paused in "paused mode"
	public void pauseApp()
	{
	}

	// Called when the MIDlet is destroyed in "destroyed mode"
	public void destroyApp(boolean unconditional)
	{
		// exit() goes through destroyApp, so settings are saved and the game loop is ended on
		// both kinds of shutdown.
		mainView.saveSettings();
		mainView.thread = null;
	}

	// Exits the MIDlet
	public void exit()
	{
		// Exit
		destroyApp(true);
		notifyDestroyed();
	}
}
