import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {

    public static Font smallFont;
    public static Font mediumFont;
    public static Font largeFont;

    static {
        smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        mediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
    }

    /**
     * Breaks text at spaces and newlines to fit maxWidth, drawing one line per font height;
     * HCENTER | VCENTER centres each line inside maxWidth, other anchors go straight to
     * drawSubstring.
     */
    public static void drawWrappedText(String text, Graphics graphics, int x, int y, int maxWidth, int anchor) {
        int lineStart = 0;
        int lineEnd = 0;
        Font font = graphics.getFont();

        // A null or empty string draws nothing.
        while (text != null && text.length() > 0 && lineStart < text.length()) {
            int searchFrom = lineStart;
            while (lineEnd < text.length()) {
                int previousEnd = lineEnd;
                if ((lineEnd = text.indexOf(' ', searchFrom)) == -1) {
                    lineEnd = text.length();
                }

                int newlineIndex = text.substring(lineStart, lineEnd).indexOf('\n');
                int spaceIndex = text.substring(lineStart, lineEnd).indexOf(' ');
                // A newline ends the line even when more text would fit. A single word too wide
                // for the line goes on to be cut below.
                if (newlineIndex != -1 && (previousEnd > lineStart || font.substringWidth(text, lineStart, newlineIndex) <= maxWidth)) {
                    lineEnd = lineStart + newlineIndex;
                    if (font.substringWidth(text, lineStart, lineEnd - lineStart) > maxWidth) {
                        lineEnd = previousEnd;
                    }
                    break;
                }

                // This piece still fits, so the search moves past the space to try a longer line.
                if (font.substringWidth(text, lineStart, lineEnd - lineStart) <= maxWidth) {
                    searchFrom = lineEnd + 1;
                    continue;
                }

                if (spaceIndex != -1) {
                    lineEnd = previousEnd;
                    break;
                }

                // a single word wider than the line is cut at the last character that fits
                int chars;
                // Stops at the first prefix that reaches maxWidth, and the minus one below drops
                // that last character.
                for (chars = 1; font.substringWidth(text, lineStart, chars) < maxWidth; chars++) {
                }

                lineEnd = lineStart + chars - 1;
                if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
                    graphics.drawSubstring(text, lineStart, lineEnd - lineStart, x + (maxWidth - font.substringWidth(text, lineStart, lineEnd - lineStart) >> 1), y, Graphics.TOP | Graphics.LEFT);
                } else {
                    graphics.drawSubstring(text, lineStart, lineEnd - lineStart, x, y, anchor);
                }

                lineStart = lineEnd;
                y += font.getHeight();
                searchFrom = lineStart;
            }

            if (anchor == (Graphics.HCENTER | Graphics.VCENTER)) {
                graphics.drawSubstring(text, lineStart, lineEnd - lineStart, x + (maxWidth - font.substringWidth(text, lineStart, lineEnd - lineStart) >> 1), y, Graphics.TOP | Graphics.LEFT);
            } else {
                graphics.drawSubstring(text, lineStart, lineEnd - lineStart, x, y, anchor);
            }

            // Skips the space or newline that ended the line.
            lineStart = lineEnd + 1;
            y += font.getHeight();
        }

    }
}
