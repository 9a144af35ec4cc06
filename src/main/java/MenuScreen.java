/*
 * Drives the menu screen, whose own state picks the page: 6 is the button list, 2 the sound and
 * vibration toggles, 3 a wrapped text message, 4 version text with the logo. The view forwards
 * pointer presses and releases here. Each press marks at most the first button hit as pressed, and
 * the matching release turns a completed click into an action through handleAction. Actions either
 * hand control back to the view, to enter play or exit, or switch the page. Sound and vibration
 * flags live on the view and are copied here so the toggles page can show and flip them.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScreen implements Runnable {

    public MainView view;
    /**
     * Static and reset to -1 by show and after every release on the list; paint uses it to redraw
     * one entry with its pressed image.
     */
    private static byte selectedIndex;
    /**
     * When true the list starts with a continue entry and uses tighter 60-pixel spacing; otherwise
     * continue is never laid out, drawn, pressed or released.
     */
    public boolean compactLayout;
    /**
     * Copies of the view's flags, refreshed by handleAction and by each toggle; they choose which
     * sound and vibration button is drawn and tested.
     */
    public boolean soundEnabled;
    public boolean vibrateEnabled;

    public Button continueButton;
    public Button newButton;
    public Button optionButton;
    public Button helpButton;
    public Button aboutButton;
    public Button exitButton;
    public Button soundOnButton;
    public Button soundOffButton;
    public Button vibrateOnButton;
    public Button vibrateOffButton;

    /**
     * Page shown by this menu; starts at 6, the button list, and is separate from MainView.state.
     */
    public int state;
    public String message;

    public MenuScreen(MainView view) {
        this.compactLayout = false;
        this.state = 6;
        this.view = view;
    }

    /**
     * Buttons are loaded once, guarded by the null checks; positions derive from the fixed 640 by
     * 360 screen.
     */
    private void layoutButtons() {
        try {
            if (optionButton == null) {
                continueButton = new Button(0, 0, "/res/continue1.png", "/res/continue0.png");
                newButton = new Button(0, 0, "/res/new1.png", "/res/new0.png");
                optionButton = new Button(0, 0, "/res/option1.png", "/res/option0.png");
                helpButton = new Button(0, 0, "/res/help1.png", "/res/help0.png");
                aboutButton = new Button(0, 0, "/res/about1.png", "/res/about0.png");
                // The exit button sits at (516, 293) and is not moved by either layout.
                exitButton = new Button(MainView.screenWidth - 124, 293, "/res/exit1.png", "/res/exit0.png");
            }

            if (compactLayout) {
                System.out.println("IN SetXY:");
                // Compact layout: continue at ((640-140)>>1, (360-268)>>1) = (250, 46), then each
                // entry 60 pixels lower, giving y of 106, 166, 226 and 286.
                continueButton.setPosition((MainView.screenWidth - 140) >> 1, (MainView.screenHeight - 268) >> 1);
                this.newButton.setPosition(this.continueButton.x, this.continueButton.y + 60);
                this.optionButton.setPosition(this.continueButton.x, this.newButton.y + 60);
                this.helpButton.setPosition(this.continueButton.x, this.optionButton.y + 60);
                this.aboutButton.setPosition(this.continueButton.x, this.helpButton.y + 60);
            } else {
                // Standard layout: new at ((640-170)>>1, (360-222)>>1) = (235, 69), then 65 pixels
                // apart at 134, 199 and 264.
                this.newButton.setPosition((MainView.screenWidth - 170) >> 1, (MainView.screenHeight - 222) >> 1);
                this.optionButton.setPosition(this.newButton.x, this.newButton.y + 65);
                this.helpButton.setPosition(this.newButton.x, this.optionButton.y + 65);
                this.aboutButton.setPosition(this.newButton.x, this.helpButton.y + 65);
            }

            if (this.soundOnButton == null) {
                // Each on/off pair shares one spot, (230, 132) for sound and (230, 205) for
                // vibration, because only the one matching the current flag is drawn or tested.
                this.soundOnButton = new Button((MainView.screenWidth - 180) >> 1, (MainView.screenHeight - 95) >> 1, "/res/soundon0.png", "/res/soundon1.png");
                this.soundOffButton = new Button((MainView.screenWidth - 180) >> 1, (MainView.screenHeight - 95) >> 1, "/res/soundoff0.png", "/res/soundoff1.png");
                this.vibrateOnButton = new Button((MainView.screenWidth - 180) >> 1, 205, "/res/vibrateon0.png", "/res/vibrateon1.png");
                this.vibrateOffButton = new Button((MainView.screenWidth - 180) >> 1, 205, "/res/vibrateoff0.png", "/res/vibrateoff1.png");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void run() {
        // the menu has no per-frame logic
    }

    /**
     * Draws over the menu background the view has already drawn, choosing content from this menu's
     * state; other values draw nothing.
     */
    public final void paint(Graphics graphics) {
        switch (this.state) {
            case 2:
                this.view.homeButton.paint(graphics);
                (this.soundEnabled ? soundOnButton : soundOffButton).paint(graphics);
                if (this.vibrateEnabled) {
                    this.vibrateOnButton.paint(graphics);
                } else {
                    this.vibrateOffButton.paint(graphics);
                }
                break;
            case 3:
                graphics.setFont(TextRenderer.largeFont);
                graphics.setColor(16777215);
                // With width 640-70 = 570 from x 35, each line is centred between 35 and 605,
                // starting at y 170.
                TextRenderer.drawWrappedText(this.message, graphics, 35, (MainView.screenHeight >> 1) - 10, MainView.screenWidth - 70, Graphics.HCENTER | Graphics.VCENTER);
                this.view.homeButton.paint(graphics);
                break;
            case 4:
                graphics.setFont(TextRenderer.smallFont);
                graphics.setColor(16777215);
                // The text is centred in the 320-wide band from x 175; the view's logo is drawn
                // with its left edge at 205, vertically centred on y 220.
                TextRenderer.drawWrappedText("VERSION 1.0\n\nDEVELOPED BY", graphics, 175, 70, 320, Graphics.HCENTER | Graphics.VCENTER);
                this.view.homeButton.paint(graphics);
                graphics.drawImage(MainView.logoImage, 205, 220, Graphics.VCENTER | Graphics.LEFT);
                break;
            case 6:
                if (this.compactLayout) {
                    // Compact positions are re-applied every frame, to the same values
                    // layoutButtons computes.
                    this.continueButton.setPosition((MainView.screenWidth - 140) >> 1, (MainView.screenHeight - 268) >> 1);
                    this.newButton.setPosition(this.continueButton.x, this.continueButton.y + 60);
                    this.optionButton.setPosition(this.continueButton.x, this.newButton.y + 60);
                    this.helpButton.setPosition(this.continueButton.x, this.optionButton.y + 60);
                    this.aboutButton.setPosition(this.continueButton.x, this.helpButton.y + 60);
                    this.continueButton.paint(graphics);
                }

                this.newButton.paint(graphics);
                this.optionButton.paint(graphics);
                this.helpButton.paint(graphics);
                this.aboutButton.paint(graphics);
                this.exitButton.paint(graphics);

                // The selected entry is painted again with state forced to 1, drawing its pressed
                // image on top, and then set back to 0.
                if (this.compactLayout) {
                    // In compact mode index 0 is continue and 5 is exit; in the standard list
                    // index 0 is new and 4 is exit.
                    switch (selectedIndex) {
                        case 0:
                            this.continueButton.state = 1;
                            this.continueButton.paint(graphics);
                            this.continueButton.state = 0;
                            break;
                        case 1:
                            this.newButton.state = 1;
                            this.newButton.paint(graphics);
                            this.newButton.state = 0;
                            break;
                        case 2:
                            this.optionButton.state = 1;
                            this.optionButton.paint(graphics);
                            this.optionButton.state = 0;
                            break;
                        case 3:
                            this.helpButton.state = 1;
                            this.helpButton.paint(graphics);
                            this.helpButton.state = 0;
                            break;
                        case 4:
                            this.aboutButton.state = 1;
                            this.aboutButton.paint(graphics);
                            this.aboutButton.state = 0;
                            break;
                        case 5:
                            this.exitButton.paint(graphics);
                            this.exitButton.state = 0;
                            break;
                    }
                } else {
                    switch (selectedIndex) {
                        case 0:
                            this.newButton.state = 1;
                            this.newButton.paint(graphics);
                            this.newButton.state = 0;
                            break;
                        case 1:
                            this.optionButton.state = 1;
                            this.optionButton.paint(graphics);
                            this.optionButton.state = 0;
                            break;
                        case 2:
                            this.helpButton.state = 1;
                            this.helpButton.paint(graphics);
                            this.helpButton.state = 0;
                            break;
                        case 3:
                            this.aboutButton.state = 1;
                            this.aboutButton.paint(graphics);
                            this.aboutButton.state = 0;
                            break;
                        case 4:
                            this.exitButton.state = 1;
                            this.exitButton.paint(graphics);
                            this.exitButton.state = 0;
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Loads and places the buttons on first show, moves the view's home button to (640-87, 35) =
     * (553, 35), and clears the selection. The page state is not reset here, and view.homeButton
     * must already exist.
     */
    public final void show() {
        if (this.newButton == null) {
            this.layoutButtons();
        }

        this.view.homeButton.setPosition(MainView.rightEdge - 87, 35);

        selectedIndex = -1;
    }

    /**
     * 0 calls startGame, 1 calls setState(7), 5 calls midlet.exit, and any other value becomes
     * this menu's page, so 2, 3 and 4 open a page and 6 returns to the list.
     */
    private void handleAction(byte action) {
        if (action == 0) {
            this.view.startGame();
        } else if (action == 1) {
            this.view.setState(7);
        } else if (action == 5) {
            MainView.midlet.exit();
        } else {
            this.state = action;
        }

        // The message is set the first time page 3 opens and kept if already set.
        if (this.state == 3 && this.message == null) {
            this.message = "Exit Your car from the car park and keep moving on to the next levels.";
        }

        // Refreshing the copies on every action means the toggles page shows the view's current
        // flags, including those read by loadSettings.
        this.soundEnabled = this.view.soundEnabled;
        this.vibrateEnabled = this.view.vibrationEnabled;
    }

    /**
     * Only buttons pressed here can later report a click in handleRelease, so this decides which
     * release counts.
     */
    public final void handlePress(int x, int y) {
        boolean continuePressed = false;

        switch (this.state) {
            case 2:
                // A press on home skips the toggles; otherwise the visible sound button and the
                // visible vibration button are both tested.
                if (!this.view.homeButton.checkPress(x, y)) {
                    if (this.soundEnabled) {
                        this.soundOnButton.checkPress(x, y);
                    } else {
                        this.soundOffButton.checkPress(x, y);
                    }

                    if (this.vibrateEnabled) {
                        this.vibrateOnButton.checkPress(x, y);
                    } else {
                        this.vibrateOffButton.checkPress(x, y);
                    }
                }
                break;
            case 3:
            case 4:
                this.view.homeButton.checkPress(x, y);
                break;
            case 6:
                if (this.compactLayout) {
                    continuePressed = this.continueButton.checkPress(x, y);
                }

                // Short-circuit order is continue, new, option, help, about, exit; the first hit
                // stops the chain, so at most one entry becomes pressed.
                if (!continuePressed
                        && !this.newButton.checkPress(x, y)
                        && !this.optionButton.checkPress(x, y)
                        && !this.helpButton.checkPress(x, y)
                        && !this.aboutButton.checkPress(x, y)) {
                    this.exitButton.checkPress(x, y);
                }
                break;
        }
    }

    public final void handleRelease(int x, int y) {
        // A completed home click off the list returns to page 6. Only pages 2, 3 and 4 ever press
        // home, so on the list this returns false and the page's own handling runs.
        if (this.view.homeButton.checkRelease(x, y) && this.state != 6) {
            this.handleAction((byte) 6);
        } else {
            switch (this.state) {
                case 2:
                    // A click toggles the view's flag and mirrors it here; nothing is written to
                    // the record store at this point.
                    if (this.soundEnabled) {
                        if (this.soundOnButton.checkRelease(x, y)) {
                            this.view.soundEnabled = !this.view.soundEnabled;
                            this.soundEnabled = this.view.soundEnabled;
                        }
                    } else {
                        if (this.soundOffButton.checkRelease(x, y)) {
                            this.view.soundEnabled = !this.view.soundEnabled;
                            this.soundEnabled = this.view.soundEnabled;
                        }
                    }

                    if (this.vibrateEnabled) {
                        if (this.vibrateOnButton.checkRelease(x, y)) {
                            this.view.vibrationEnabled = !this.view.vibrationEnabled;
                            this.vibrateEnabled = this.view.vibrationEnabled;
                        }
                    } else {
                        if (this.vibrateOffButton.checkRelease(x, y)) {
                            this.view.vibrationEnabled = !this.view.vibrationEnabled;
                            this.vibrateEnabled = this.view.vibrationEnabled;
                        }
                    }
                    break;
                case 6:
                    boolean released;
                    // Exit is tested first and calls midlet.exit; otherwise continue, tested only
                    // in compact mode, takes precedence over the rest.
                    if (released = this.exitButton.checkRelease(x, y)) {
                        MainView.midlet.exit();
                    } else {
                        if (this.compactLayout && (released = this.continueButton.checkRelease(x, y))) {
                            selectedIndex = 0;
                            this.handleAction(selectedIndex);
                        }

                        if (!released) {
                            if (this.newButton.checkRelease(x, y)) {
                                // The index doubles as the action code: new enters play through
                                // setState(7), while option, help and about open pages 2, 3 and 4.
                                selectedIndex = 1;
                                this.handleAction(selectedIndex);
                            } else if (this.optionButton.checkRelease(x, y)) {
                                selectedIndex = 2;
                                this.handleAction(selectedIndex);
                            } else if (this.helpButton.checkRelease(x, y)) {
                                selectedIndex = 3;
                                this.handleAction(selectedIndex);
                            } else if (this.aboutButton.checkRelease(x, y)) {
                                selectedIndex = 4;
                                this.handleAction(selectedIndex);
                            }
                        }
                    }

                    // The selection is cleared after every release on the list, clicked or not.
                    selectedIndex = -1;
                    break;
            }
        }
    }

}
