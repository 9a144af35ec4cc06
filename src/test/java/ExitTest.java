import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Exit ends the MIDlet, so it runs in a JVM of its own (surefire's reuseForks is off). */
public class ExitTest {

    @Test
    public void exitFromTheMenuEndsTheMidlet() throws Exception {
        MainView view = Emulator.view();
        assertNotNull(MIDletBridge.getMIDletContext(MainView.midlet));
        Emulator.tap(view.menuScreen.exitButton);
        assertNull(MIDletBridge.getMIDletContext(MainView.midlet));
    }
}
