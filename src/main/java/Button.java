/*
 * Models a touchable button drawn either from a pair of images, indexed by its press state, or as
 * a filled rectangle with a text label. Touch-down coordinates go to checkPress, which marks the
 * button pressed when they land inside. Touch-up goes to checkRelease, which reports a click only
 * when the same button was pressed and the release point is still inside.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Button {

    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * 0 is released and 1 is pressed; paint uses it as the index into images and stateColors, so
     * it must stay 0 or 1.
     */
    public byte state;
    public byte hitMode;
    public Image[] images;
    public Sprite hitSprite;
    public int[] stateColors;
    public String label;
    public int textColor;
    public int labelX;
    public int labelY;
    public static byte buttonCount;

    public final void setPosition(final int x, final int y) {
        this.x = x;
        this.y = y;
    }

    public Button() {
        this.state = 0;
        this.hitMode = 1;
        this.stateColors = new int[]{0, 16711680};
        this.label = "button";
        this.textColor = 0;
    }

    public Button(final int x, final int y, final String imageFile0, final String imageFile1) {
        this.state = 0;
        this.hitMode = 1;
        this.stateColors = new int[]{0, 16711680};
        this.label = "button";
        this.textColor = 0;
        this.x = x;
        this.y = y;
        if (images == null) {
            images = new Image[2];
        }
        try {
            images[0] = Image.createImage(imageFile0);
        } catch (Exception ex) {
        }
        try {
            images[1] = Image.createImage(imageFile1);
        } catch (Exception ex) {
        }
        // A missing pressed image reuses the normal one, and the size comes from whichever image
        // loaded; if neither loads, width and height stay 0 and the rectangle test never hits.
        if (images[1] == null && images[0] != null) {
            images[1] = images[0];
        }
        if (images[0] != null) {
            width = images[0].getWidth();
            height = images[0].getHeight();
        } else if (images[1] != null) {
            width = images[1].getWidth();
            height = images[1].getHeight();
        }
        hitMode = 1; // rectangular hit test
        ++buttonCount;
        label = "button" + buttonCount;
    }

    public final boolean checkPress(final int x, final int y) {
        boolean hit = false;
        if (state == 0) {
            if (hitMode == 2 && images != null) {
                if (hitSprite == null) {
                    hitSprite = new Sprite(Image.createImage(2, 2));
                }
                hitSprite.setPosition(x, y);
                if (images[0] != null) {
                    hit = hitSprite.collidesWith(images[0], this.x, this.y, false);
                } else {
                    hit = hitSprite.collidesWith(images[1], this.x, this.y, false);
                }
            } else {
                // Strict comparisons exclude the border: a 100-wide button at x=10 accepts x from
                // 11 to 109 only.
                hit = (x > this.x && x < this.x + width && y > this.y && y < this.y + height);
            }
            if (hit) {
                state = 1;
            }
        }
        return hit;
    }

    public final boolean checkRelease(final int x, final int y) {
        if (state == 1) {
            // Clearing state lets checkPress re-test the release point. A hit sets it back to 1,
            // which is cleared and reported as a click, while a miss leaves it 0.
            state = 0;
            checkPress(x, y);
            if (state == 1) {
                state = 0;
                return true;
            }
        }
        return false;
    }

    public final void paint(final Graphics graphics) {
        if (images != null) {
            if (images[state] != null) {
                graphics.drawImage(images[state], x, y, Graphics.TOP | Graphics.LEFT);
            }
        } else {
            // A value of -1 skips the fill for that state; the label still draws, at labelX,
            // labelY rather than x, y.
            if (stateColors[state] != -1) {
                graphics.setColor(stateColors[state]);
                graphics.fillRect(x, y, width, height);
            }
            graphics.setColor(textColor);
            graphics.drawString(label, labelX, labelY, Graphics.TOP | Graphics.LEFT);
        }
    }
}
