/*
 * Plays the running game through Emulator, which launches the MIDlet once and shares one MainView
 * across every test in the JVM. Because of that, each test first reaches a known screen with
 * mainMenu or newGame, then taps or drags as a player would. Results are read in two ways: from
 * game fields, some public and some private read by reflection, such as state numbers, car
 * positions, level and move counts; and from pixels of a fresh 640x360 paint of the view. A test
 * leaves the game where it ends, and the next test's setup is what brings it back to the menu or a
 * new game.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** What the game does, played by pointer on the MIDlet that MicroEmulator runs. */
public class CarParkingMIDletTest {

    /**
     * Colours as 0xRRGGBB with alpha masked off, compared with pixel() results: the menu
     * background, the empty board and the player car's body.
     */
    private static final int MENU_BACKGROUND = 0x3c3c46, GAME_BACKGROUND = 0x6e6e6e, PLAYER_CAR = 0xc81414;

    /** Paints the view as the host does and reads back its 640x360 pixels, row by row. */
    private static int[] screen(MainView view) {
        // Paints into a new mutable image rather than reading the host's display, so each call
        // shows the view as it is at that moment.
        Image screen = Image.createImage(640, 360);
        view.paint(screen.getGraphics());
        int[] rgb = new int[640 * 360];
        // The scan length of 640 equals the width, so pixel (x, y) lands at index y*640+x, which
        // pixel() and whiteInRows() rely on.
        screen.getRGB(rgb, 0, 640, 0, 0, 640, 360);
        return rgb;
    }

    private static int pixel(MainView view, int x, int y) {
        // Each call repaints the whole screen; the mask drops alpha so the result compares
        // directly with 0xRRGGBB constants.
        return screen(view)[y * 640 + x] & 0xffffff;
    }

    private static boolean whiteInRows(MainView view, int top, int bottom) {
        int[] rgb = screen(view);
        // Rows run from top inclusive to bottom exclusive; for example, (170, 360) scans indices
        // 108800 up to 230400, the lower part of the screen.
        for (int i = top * 640; i < bottom * 640; i++) {
            if ((rgb[i] & 0xffffff) == 0xffffff) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startShowsLogoThenSplashThenMenu() throws Exception {
        MainView view = Emulator.view();
        // statesSeen covers everything from the launch on, even if another test triggered the
        // launch: logo 0, splash 1, then menu 6, each seen once in this order.
        assertEquals(Arrays.asList(0, 1, 6), Emulator.statesSeen);
        // logoMillis runs from the launch until state 1 was first seen, so it bounds how long the
        // logo stayed up.
        assertTrue("logo up for " + Emulator.logoMillis + " ms", Emulator.logoMillis >= 1000);
        MenuScreen menu = view.menuScreen;
        // A positive width shows that each main-menu button was laid out, not only constructed.
        for (Button button : new Button[] {menu.newButton, menu.optionButton, menu.helpButton, menu.aboutButton, menu.exitButton}) {
            assertTrue(button.width > 0);
        }
    }

    @Test
    public void optionsToggleSoundAndVibrationInPlace() throws Exception {
        MainView view = Emulator.mainMenu();
        MenuScreen menu = view.menuScreen;
        Emulator.tap(menu.optionButton);
        assertEquals(2, menu.state);
        // The starting values depend on what earlier tests did, so the checks are made only
        // relative to them.
        boolean sound = view.soundEnabled, vibration = view.vibrationEnabled;
        Emulator.tap(menu.soundOnButton);
        assertEquals(!sound, view.soundEnabled);
        Emulator.tap(menu.soundOnButton);
        assertEquals(sound, view.soundEnabled);
        Emulator.tap(menu.vibrateOnButton);
        assertEquals(!vibration, view.vibrationEnabled);
        // Toggling vibration must leave the sound setting as it was.
        assertEquals(sound, view.soundEnabled);
        Emulator.tap(menu.vibrateOnButton);
        assertEquals(vibration, view.vibrationEnabled);
        Emulator.tap(view.homeButton);
        assertEquals(6, menu.state);
    }

    @Test
    public void helpShowsItsTextAndHomeGoesBack() throws Exception {
        MainView view = Emulator.mainMenu();
        Emulator.tap(view.menuScreen.helpButton);
        assertEquals(3, view.menuScreen.state);
        // The help text is white and is expected only from row 170 down; the band above must hold
        // no pure white pixel.
        assertTrue(whiteInRows(view, 170, 360));
        assertFalse(whiteInRows(view, 0, 170));
        Emulator.tap(view.homeButton);
        assertEquals(6, view.menuScreen.state);
    }

    @Test
    public void aboutShowsVersionAndLogo() throws Exception {
        MainView view = Emulator.mainMenu();
        Emulator.tap(view.menuScreen.aboutButton);
        assertEquals(4, view.menuScreen.state);
        assertTrue(whiteInRows(view, 70, 190));
        // Below the white version text in rows 70 to 190, pixel (320, 220) is expected in the
        // logo's blue.
        assertEquals(0x1e3c78, pixel(view, 320, 220));
        Emulator.tap(view.homeButton);
        assertEquals(6, view.menuScreen.state);
        // Back on the menu list, the top centre shows the menu background again.
        assertEquals(MENU_BACKGROUND, pixel(view, 320, 20));
    }

    @Test
    public void newDrawsLevelOneWithItsButtons() throws Exception {
        MainView view = Emulator.newGame();
        // Levels are counted from 0, so index 0 is the first level.
        assertEquals(0, view.gameScreen.level);
        // (80, 150) lies on the player car and (290, 150) on empty board in the same row.
        assertEquals(PLAYER_CAR, pixel(view, 80, 150));
        assertEquals(GAME_BACKGROUND, pixel(view, 290, 150));
        for (Button button : new Button[] {view.homeButton, (Button) Emulator.get(view.gameScreen, "resetButton"),
                (Button) Emulator.get(view.gameScreen, "nextButton"), (Button) Emulator.get(view.gameScreen, "previousButton")}) {
            // Each button's fill is sampled 5 px inside its top-left corner, away from its edge.
            assertEquals(0x285aa0, pixel(view, button.x + 5, button.y + 5));
        }
    }

    @Test
    public void dragMovesACarAlongItsAxisUpToBlockersAndCountsMoves() throws Exception {
        Emulator.newGame();
        // car 7 stands upright in column 2, rows 0 and 1; a sideways pull leaves it in its column
        Emulator.drag(170, 30, 260, 30);
        // Cells are 60 px: x = 20 + 60*column, so column 2 is x 140, and y = 60*row, so row 2 is y
        // 120.
        assertEquals(140, Emulator.car(7).x);
        assertEquals(0, Emulator.car(7).y);
        // 70 px down slides on to the next whole cell, row 2
        Emulator.drag(170, 30, 170, 100);
        assertEquals(140, Emulator.car(7).x);
        assertEquals(120, Emulator.car(7).y);
        // the car below, car 6 in row 4, stops it at row 2 however far it is pulled
        Emulator.drag(170, 150, 170, 330);
        // The press at y 150 falls inside car 7, which now covers rows 2 and 3 (y 120 to 240).
        assertEquals(120, Emulator.car(7).y);
        // the board's top edge stops it at row 0
        Emulator.drag(170, 150, 170, -100);
        assertEquals(0, Emulator.car(7).y);
        // Only the two drags that changed the car's cell count, down to row 2 and back up to row
        // 0; the sideways pull and the blocked pull do not.
        assertEquals(2, Emulator.moves());
        // an odd pull, 71 px down, still slides on to the grid at row 2
        Emulator.drag(170, 30, 170, 101);
        assertEquals(120, Emulator.car(7).y);
        // one fast 240 px swipe may not carry car 5, in row 3, past cars 7 and 9 beside it
        MainView view = Emulator.view();
        // Unlike drag(), this sends a single 240 px jump with no intermediate steps; an x still at
        // 20 shows that car 5 stayed in column 0.
        view.pointerPressed(80, 210);
        view.pointerDragged(320, 210);
        view.pointerReleased(320, 210);
        // A fixed sleep lets any slide finish, instead of waiting for activeCar as drag() does.
        Thread.sleep(100);
        assertEquals(20, Emulator.car(5).x);
    }

    @Test
    public void playerCarAtColumnFourWinsAndTheNextLevelLoads() throws Exception {
        final MainView view = Emulator.newGame();
        // Both settings are switched on so that winning is expected to vibrate and to create the
        // MIDI player.
        view.soundEnabled = true;
        view.vibrationEnabled = true;
        final Device phone = DeviceFactory.getDevice();
        final List<Integer> vibrations = new ArrayList<Integer>();
        // Wraps the emulator's device in a proxy that records each vibrate duration and forwards
        // every call to the real device, so the game keeps working.
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getName().equals("vibrate")) {
                    vibrations.add((Integer) args[0]);
                }
                return method.invoke(phone, args);
            }
        }));
        try {
            // level 1's shortest solution: car 6 a cell left, car 9 two down, the player car out
            Emulator.drag(170, 270, 110, 270);
            Emulator.drag(230, 120, 230, 240);
            Emulator.drag(80, 150, 320, 150);
            Emulator.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return view.gameScreen.level == 1;
                }
            });
        } finally {
            // Puts the real device back even if waitFor fails, because later tests share it.
            DeviceFactory.setDevice(phone);
        }
        // Exactly one vibration of 300 ms for the win.
        assertEquals(Arrays.asList(300), vibrations);
        assertNotNull(Emulator.get(view, "midiPlayer"));
        // With the next level loaded, won is cleared and the move count starts again at 0.
        assertFalse(view.gameScreen.won);
        assertEquals(0, Emulator.moves());
    }

    @Test
    public void resetRestoresTheLayoutAndNextPreviousWrap() throws Exception {
        MainView view = Emulator.newGame();
        // Records each car's picture so the test can check that reset keeps the same pictures.
        byte[] pictures = new byte[10];
        for (int i = 0; i < 10; i++) {
            pictures[i] = Emulator.car(i).imageIndex;
        }
        Emulator.drag(170, 30, 170, 100);
        assertEquals(120, Emulator.car(7).y);
        Emulator.tap((Button) Emulator.get(view.gameScreen, "resetButton"));
        assertEquals(0, Emulator.car(7).y);
        for (int i = 0; i < 10; i++) {
            assertEquals(pictures[i], Emulator.car(i).imageIndex);
        }
        assertEquals(0, Emulator.moves());
        // elapsedBase at 0 shows that reset also restarts the clock.
        assertEquals(0, view.gameScreen.elapsedBase);
        Emulator.tap((Button) Emulator.get(view.gameScreen, "previousButton"));
        // Previous from index 0 wraps to 49, and next twice from 49 goes to 0 and then 1.
        assertEquals(49, view.gameScreen.level);
        Emulator.tap((Button) Emulator.get(view.gameScreen, "nextButton"));
        Emulator.tap((Button) Emulator.get(view.gameScreen, "nextButton"));
        assertEquals(1, view.gameScreen.level);
    }

    @Test
    public void homeOpensCompactMenuAndContinueResumesTheClock() throws Exception {
        MainView view = Emulator.newGame();
        Emulator.drag(170, 30, 170, 100);
        // Slightly over a second, so the clock has counted at least one whole second before home.
        Thread.sleep(1100);
        Emulator.tap(view.homeButton);
        // MainView.state is static: 6 is the menu list and 7 is play.
        assertEquals(6, MainView.state);
        // Reached from a game, the menu is expected in its compact layout, which offers the
        // continue button tapped below.
        assertTrue(view.menuScreen.compactLayout);
        long played = view.gameScreen.elapsedSeconds;
        assertTrue(played >= 1);
        // This second pause is spent in the menu; elapsedSeconds still equalling played after
        // continue shows that menu time is not counted.
        Thread.sleep(1100);
        Emulator.tap(view.menuScreen.continueButton);
        assertEquals(7, MainView.state);
        assertEquals(120, Emulator.car(7).y);
        // During play the home button is expected at (583, 5).
        assertArrayEquals(new int[] {583, 5}, new int[] {view.homeButton.x, view.homeButton.y});
        Thread.sleep(100);
        assertEquals(played, view.gameScreen.elapsedSeconds);
        Emulator.tap(view.homeButton);
        // New from the in-game menu starts over at level index 0, with car 7 back at row 0.
        Emulator.tap(view.menuScreen.newButton);
        assertEquals(7, MainView.state);
        assertEquals(0, Emulator.car(7).y);
        assertEquals(0, view.gameScreen.level);
    }
}
