/*
 * Tests that end the MIDlet. One writes the settings through destroyApp and reads them back with
 * loadSettings; the other taps Exit and checks that the MIDlet context is gone. Both start from
 * the shared menu reached through Emulator.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit and destroy end the MIDlet, so they run in a JVM of their own (surefire's reuseForks is off). */
public class ExitTest {

    @Test
    public void settingsAreSavedOnDestroyAndReadAtStart() throws Exception {
        MainView view = Emulator.mainMenu();
        Emulator.tap(view.menuScreen.optionButton);
        // The single toggle is expected to turn sound off from its starting state in this JVM.
        Emulator.tap(view.menuScreen.soundOnButton);
        assertFalse(view.soundEnabled);
        MainView.midlet.destroyApp(false);
        // Sound is forced on in memory, so only a value read back from the saved settings can make
        // it false again.
        view.soundEnabled = true;
        view.loadSettings();
        assertFalse(view.soundEnabled);
    }

    @Test
    public void exitFromTheMenuEndsTheMidlet() throws Exception {
        MainView view = Emulator.mainMenu();
        assertNotNull(MIDletBridge.getMIDletContext(MainView.midlet));
        Emulator.tap(view.menuScreen.exitButton);
        assertNull(MIDletBridge.getMIDletContext(MainView.midlet));
    }
}
