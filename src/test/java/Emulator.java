import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Assert;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's headless host, and plays it by pointer as
 * the host does.
 */
public final class Emulator {

    /** MainView.state as seen from the launch on, each value once, in order. */
    public static final List<Integer> statesSeen = new ArrayList<Integer>();
    /** Milliseconds that the first logo (state 0) was seen to stay up. */
    public static long logoMillis;

    public static synchronized MainView view() throws Exception {
        // An empty list means the MIDlet has not been launched. Being synchronized, concurrent
        // first calls launch it only once.
        if (statesSeen.isEmpty()) {
            // With the system class loader, MainView's static fields read here are the ones the
            // MIDlet uses. 640x360 matches the image size in the tests.
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "640", "360", "CarParkingMIDlet"});
            long start = System.currentTimeMillis();
            // A non-null exit button shows that the menu is laid out, not just entered.
            while (MainView.midlet == null || MainView.state != 6 || MainView.midlet.mainView.menuScreen.exitButton == null) {
                // Polling every 2 ms can miss a state that lasts less than one poll.
                if (MainView.midlet != null && !statesSeen.contains(MainView.state)) {
                    statesSeen.add(MainView.state);
                    if (MainView.state == 1) {
                        logoMillis = System.currentTimeMillis() - start;
                    }
                }
                if (System.currentTimeMillis() - start > 20000) {
                    throw new AssertionError("no menu after 20 s, states seen " + statesSeen);
                }
                Thread.sleep(2);
            }
            // The loop can end on state 6 before its body records it.
            if (!statesSeen.contains(6)) {
                statesSeen.add(6);
            }
        }
        return MainView.midlet.mainView;
    }

    /** Goes back to the main menu list from any screen, with home as a player would. */
    public static MainView mainMenu() throws Exception {
        MainView view = view();
        // Home leads from the game (state 7) or any menu page back to the list.
        if (MainView.state == 7 || view.menuScreen.state != 6) {
            tap(view.homeButton);
        }
        return view;
    }

    /** Starts a new game from the menu with New, as a player would. */
    public static MainView newGame() throws Exception {
        MainView view = mainMenu();
        tap(view.menuScreen.newButton);
        Assert.assertEquals(7, MainView.state);
        return view;
    }

    public static void tap(Button button) throws Exception {
        // Tapping the centre keeps off the border, where checkPress misses.
        tap(button.x + button.width / 2, button.y + button.height / 2);
    }

    public static void tap(int x, int y) throws Exception {
        MainView view = view();
        view.pointerPressed(x, y);
        view.pointerReleased(x, y);
        Thread.sleep(60);
    }

    /** Presses, drags in 10-pixel steps and releases, then waits until no car slides. */
    public static void drag(int x, int y, int toX, int toY) throws Exception {
        final MainView view = view();
        view.pointerPressed(x, y);
        // Steps come from the longer distance divided by 10. For example, 71 px down gives 7
        // steps, the last at y + 71, so no pixel is lost. Under 10 px there are no drag events.
        int steps = Math.max(Math.abs(toX - x), Math.abs(toY - y)) / 10;
        for (int i = 1; i <= steps; i++) {
            view.pointerDragged(x + (toX - x) * i / steps, y + (toY - y) * i / steps);
        }
        view.pointerReleased(toX, toY);
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return ((Integer) get(view.gameScreen, "activeCar")).intValue() == -1;
            }
        });
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long start = System.currentTimeMillis();
        while (!condition.call().booleanValue()) {
            if (System.currentTimeMillis() - start > 10000) {
                throw new AssertionError("still waiting after 10 s");
            }
            Thread.sleep(10);
        }
    }

    /** Reads a field that the game keeps private, static or not. */
    public static Object get(Object target, String name) throws Exception {
        // getDeclaredField searches only the target's own class, not its superclasses.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** The moves counted in the game, which the screen shows. */
    public static int moves() throws Exception {
        return ((Integer) get(view().gameScreen, "moves")).intValue();
    }

    /** Car i of the game screen: x, y in pixels, imageIndex its picture, direction 0 for horizontal. */
    public static Point car(int i) throws Exception {
        return ((Point[]) get(view().gameScreen, "cars"))[i];
    }
}
