/*
 * Checks the rules that play rests on, apart from full play: where a Button counts a press, how
 * TextRenderer.drawWrappedText splits text, and when GameScreen.findCollision reports an overlap.
 * Each test calls Emulator.view() first so that the MIDlet is running. Wrapping is observed
 * through a Graphics subclass that records each drawn substring as one line.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that play rests on: button hits, text wrapping, collisions between cars. */
public class RulesTest {

    @Test
    public void pressOnAButtonsBorderMissesAndReleaseOutsideClearsThePress() throws Exception {
        Emulator.view();
        Button button = new Button(10, 10, "/res/home0.png", "/res/home1.png");
        // Points on the edge, at x 10 or 60 and at y 55, miss, while x 11 just inside hits.
        assertFalse(button.checkPress(10, 30));
        assertFalse(button.checkPress(60, 30));
        assertFalse(button.checkPress(30, 55));
        assertTrue(button.checkPress(11, 30));
        // A release outside the button returns false and resets the state to 0, so the later
        // release inside also returns false, since no press is left.
        assertFalse(button.checkRelease(100, 100));
        assertEquals(0, button.state);
        assertFalse(button.checkRelease(30, 30));
        // a button without images is painted as a filled box in its state's colour, black at rest
        Button plain = new Button();
        plain.width = 20;
        plain.height = 10;
        Image image = Image.createImage(20, 10);
        plain.paint(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 15, 5, 1, 1);
        assertEquals(0, pixel[0] & 0xffffff);
    }

    /** Keeps each line that drawWrappedText draws. */
    private static List<String> wrap(String text, int maxWidth) {
        final List<String> lines = new ArrayList<String>();
        // Draws at (0, 0) with the given maxWidth and a line height of 20; each drawSubstring call
        // becomes one entry in lines.
        TextRenderer.drawWrappedText(text, new Graphics() {
            public Font getFont() {
                return TextRenderer.largeFont;
            }

            public void drawSubstring(String s, int offset, int length, int x, int y, int anchor) {
                lines.add(s.substring(offset, offset + length));
            }
        }, 0, 0, maxWidth, 20);
        return lines;
    }

    @Test
    public void textBreaksAtNewlinesSpacesAndInsideOverLongWords() throws Exception {
        Emulator.view();
        Font font = TextRenderer.largeFont;
        assertEquals(Arrays.asList("AB", "", "CD EF"), wrap("AB\n\nCD EF", 500));
        // The width of "AB CD E" fits "AB CD" but not "AB CD EF", so the line breaks at the last
        // space.
        assertEquals(Arrays.asList("AB CD", "EF"), wrap("AB CD EF", font.stringWidth("AB CD E")));
        // One pixel wider than "WWW" fits three W per line, so ten W give 3, 3, 3 and 1.
        List<String> pieces = wrap("WWWWWWWWWW", font.stringWidth("WWW") + 1);
        assertEquals(Arrays.asList("WWW", "WWW", "WWW", "W"), pieces);
        // The newline ends the leftover "W" of the broken word before "AB" starts its own line.
        assertEquals(Arrays.asList("WWW", "WWW", "W", "AB"), wrap("WWWWWWW\nAB", font.stringWidth("WWW") + 1));
    }

    @Test
    public void carsSideBySideDoNotCollideAndOverlappingOnesDo() throws Exception {
        MainView view = Emulator.newGame();
        for (int i = 0; i < 10; i++) {
            // At level index 0 no car overlaps another; -1 means no collision.
            assertEquals(-1, view.gameScreen.findCollision(i));
        }
        // car 5 lies in row 3 right under the player car, car 0
        Emulator.car(5).y -= 4;
        // Raised 4 px, car 5 overlaps the player car, and findCollision returns that car's index,
        // 0.
        assertEquals(0, view.gameScreen.findCollision(5));
    }
}
