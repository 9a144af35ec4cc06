/*
 * Runs the top-level loop on its own thread: each tick of about 25 ms advances the current screen
 * and then requests a repaint. paint and the pointer callbacks route to the same screen, chosen by
 * the static state. Startup steps through a logo screen and a splash screen on frame-count timers
 * before reaching the menu, whose buttons hand off to the game canvas through startGame or
 * setState(7). The view also owns services the sub-screens share: sound and vibration flags kept
 * in a record store, MIDI playback and vibration.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public class MainView extends GameCanvas implements Runnable {

    public static CarParkingMIDlet midlet;
    public Thread thread;
    public static int rightEdge;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * 0 is the first logo, 1 the splash, 6 the menu and 7 the game; any other value makes run,
     * paint and the pointer handlers do nothing.
     */
    public static int state;
    public static long frameStart;
    public static long frameTime;
    /**
     * Counts frames since the last setState or startGame; the logo and splash timers compare it
     * against 50.
     */
    private static int frameCounter = 0;
    public Button homeButton;
    public static Image logoImage;
    public static Image splashImage;
    public static Image menuBackground;
    public CarParkingCanvas gameScreen;
    public MenuScreen menuScreen;
    public boolean vibrationEnabled;
    public boolean soundEnabled;
    private Player midiPlayer;

    public MainView(CarParkingMIDlet midlet) {
        super(false);
        this.vibrationEnabled = true;
        this.soundEnabled = true;
        // sine of 0..90 degrees scaled by 16384, tangent of 0..45 degrees scaled by 1024
        short[] sineTable = {0, 286, 572, 857, 1143, 1428, 1713, 1997, 2280, 2563, 2845, 3126, 3406, 3686, 3964, 4240, 4516,
                4790, 5063, 5334, 5604, 5872, 6138, 6402, 6664, 6924, 7182, 7438, 7692, 7943, 8192, 8438, 8682, 8923,
                9162, 9397, 9630, 9860, 10087, 10311, 10531, 10749, 10963, 11174, 11381, 11585, 11786, 11982, 12176,
                12365, 12551, 12733, 12911, 13085, 13255, 13421, 13583, 13741, 13894, 14044, 14189, 14330, 14466, 14598,
                14726, 14849, 14968, 15082, 15191, 15296, 15396, 15491, 15582, 15668, 15749, 15826, 15897, 15964, 16026,
                16083, 16135, 16182, 16225, 16262, 16294, 16322, 16344, 16362, 16374, 16382, 16384};
        short[] tangentTable = {0, 18, 36, 54, 72, 90, 108, 126, 144, 162, 181, 199, 218, 236, 255, 274, 294, 313, 333, 353, 373,
                393, 414, 435, 456, 477, 499, 522, 544, 568, 591, 615, 640, 665, 691, 717, 744, 772, 800, 829, 859, 890,
                922, 955, 989, 1024};

        this.setFullScreenMode(true);
        MainView.midlet = midlet;
        // The logical screen is fixed at 640 by 360 whatever the display reports, and menu
        // positions are computed from these values.
        rightEdge = 640;
        MainView.screenWidth = 640;
        MainView.screenHeight = 360;
        // setState(0) runs before the sub-screens exist, which works because case 0 uses neither;
        // it also creates homeButton, which MenuScreen.show later needs.
        setState(0);
        gameScreen = new CarParkingCanvas(this);
        menuScreen = new MenuScreen(this);
        loadSettings();

        // Starting the thread last means run only ever sees a fully built view with settings
        // loaded.
        startThread();
    }

    private void startThread() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * Enters play without calling setState(7), so gameScreen.setState is skipped and the current
     * game is resumed instead of restarted.
     */
    public final void startGame() {
        state = 7;
        gameScreen.initButtons();
        frameCounter = 0;
    }

    /**
     * Resets frameCounter so each timed screen starts its count from zero, then loads what the
     * entering screen needs.
     */
    public final void setState(int newState) {
        state = newState;
        frameCounter = 0;
        switch (state) {
            case 0:
                try {
                    // Both loads share one try, so a failing logo load also leaves homeButton
                    // unset.
                    logoImage = Image.createImage("/res/nextwavelogo.png");
                    homeButton = new Button(0, 0, "/res/home0.png", "/res/home1.png");
                } catch (Exception ex) {
                }
                break;
            case 1:
                try {
                    // Nulling first means a failed load leaves logoImage null rather than the
                    // first logo; the about page later draws this image.
                    logoImage = null;
                    logoImage = Image.createImage("/res/logo.png");
                    splashImage = Image.createImage("/res/splash.png");
                    menuBackground = Image.createImage("/res/menu-screen.png");
                } catch (Exception ex) {
                }
                break;
            case 6:
                menuScreen.show();
                break;
            case 7:
                gameScreen.setState(state);
                break;
            default:
                break;
        }
    }

    public final void playMusic() {
        if (soundEnabled) {
            try {
                if (midiPlayer == null) {
                    // The player is created and prefetched once; later calls only restart it, and
                    // any media error is swallowed.
                    midiPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/res/carsound.mid"), "audio/midi");
                    midiPlayer.prefetch();
                }
                midiPlayer.start();
            } catch (Exception ex) {
            }
        }
    }

    public final void vibrate() {
        if (vibrationEnabled) {
            Display.getDisplay(midlet).vibrate(300);
        }
    }

    public final void run() {
        Thread current = Thread.currentThread();
        // The loop runs only while the thread field still refers to this thread, so replacing or
        // clearing that field ends it after the current frame.
        while (thread == current) {
            frameStart = System.currentTimeMillis();

            try {
                frameCounter++;

                switch (state) {
                    case 0:
                        // More than 50 frames at about 25 ms each keeps the logo up for roughly
                        // 1.3 seconds; the splash below uses the same count.
                        if (frameCounter > 50) {
                            setState(1);
                        }
                        break;
                    case 1:
                        if (frameCounter > 50) {
                            setState(6);
                        }
                        break;
                    case 6:
                        menuScreen.run();
                        break;
                    case 7:
                        gameScreen.run();
                        break;
                    default:
                        break;
                }

                this.repaint();
                frameTime = System.currentTimeMillis() - frameStart;
                // Sleeps out the rest of a 25 ms frame, about 40 frames a second; a frame taking
                // 25 ms or longer goes straight on.
                if (frameTime < 25L) {
                    Thread.sleep(25L - frameTime);
                }
            } catch (Exception ex) {
                // Errors are logged and the loop continues, skipping that frame's sleep.
                ex.printStackTrace();
            }
        }
    }

    public final void paint(Graphics graphics) {
        // Before the thread exists the canvas stays unpainted.
        if (thread != null) {
            switch (state) {
                case 0:
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                    // The logo is centred on the screen mid-point, 320,180.
                    graphics.drawImage(logoImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
                    break;
                case 1:
                    graphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(splashImage, 142, 44, Graphics.TOP | Graphics.LEFT);
                    break;
                case 6:
                    graphics.drawImage(menuBackground, 0, 0, Graphics.TOP | Graphics.LEFT);
                    menuScreen.paint(graphics);
                    break;
                case 7:
                    gameScreen.paint(graphics);
                default:
            }
        }
    }

    /**
     * Touches are ignored on the logo and splash screens; drags reach only the game.
     */
    public void pointerPressed(int x, int y) {
        switch (state) {
            case 6:
                menuScreen.handlePress(x, y);
                break;
            case 7:
                gameScreen.pointerPressed(x, y);
            default:
        }
    }

    public void pointerReleased(int x, int y) {
        switch (state) {
            case 6:
                menuScreen.handleRelease(x, y);
                break;
            case 7:
                gameScreen.pointerReleased(x, y);
            default:
        }
    }

    public void pointerDragged(int x, int y) {
        switch (state) {
            case 7:
                gameScreen.pointerDragged(x, y);
            default:
        }
    }

    public final void loadSettings() {
        // A failure anywhere leaves both flags as they were, true from the constructor, and skips
        // closing the store.
        try {
            RecordStore store = RecordStore.openRecordStore("SETTING", true);
            byte[] data = new byte[]{1, 1};

            // On first run the defaults {1, 1} are added. As the first record of a new store it
            // gets ID 1, the ID read below and overwritten by saveSettings.
            if (store.getNumRecords() == 0) {
                store.addRecord(data, 0, data.length);
                this.soundEnabled = true;
                this.vibrationEnabled = true;
            } else {
                data = store.getRecord(1);
                // Any byte other than 1 counts as off.
                this.soundEnabled = data[0] == 1;
                this.vibrationEnabled = data[1] == 1;
            }

            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }

    public final void saveSettings() {
        try {
            RecordStore store = RecordStore.openRecordStore("SETTING", true);
            byte[] data = new byte[]{(byte) (this.soundEnabled ? 1 : 0), (byte) (this.vibrationEnabled ? 1 : 0)};
            // Overwrites record 1, which loadSettings creates; if it is missing the exception is
            // swallowed and nothing is saved.
            store.setRecord(1, data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception ex) {
        }
    }
}
