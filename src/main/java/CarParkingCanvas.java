import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Game screen for a sliding-car puzzle on a 6x6 grid of 60-pixel cells. Car 0 is the player car,
 * and the level is won once it reaches column 4.
 */
public class CarParkingCanvas extends GameCanvas implements Runnable {

	public static final int LEFT         = 0;
	public static final int HCENTER      = 1;
	public static final int RIGHT        = 2;

	// Game states
	private static final byte STATES_GAME = 7;

	// General game values
	public static MainView mainView;
	private static int screenWidth,
					   screenHeight,
					   state,
					   frameCount = 0,
					   currentLevel,
					   touchX,
					   touchY,
					   roadLeft,
					   roadTop,
					   dragStartX,
					   dragStartY,
					   moveBudget;
	private int pressedCar,
				activeCar,
				moves,
				selectedCell;
	private static Random random;

	// Level values
	private static Image carImages[], background;
	private static byte cellWidth,
						cellHeight,
						carCount,
						carTypeCounts[] = new byte[] { 4, 2, 4, 2 };
	private static int carWidths[],
					   carHeights[];
	/**
	 * For each car, direction is 0 for horizontal and otherwise vertical, and imageIndex indexes
	 * carImages, carWidths and carHeights.
	 */
	private Point cars[];
	private boolean resetRequested;

	// Buttons
	private Button resetButton,
				   nextButton,
				   previousButton;

	// Font values
	private static Image fontImages[];
	private static final byte fontWidths[][] = {{ 10, 16, 20, 18, 18, 18, 10, 14, 14, 18, 18, 10, 14, 10, 18, 18, 10, 18, 18, 18, 18, 18, 18, 18, 18, 10, 10, 14, 14, 14, 20, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 20, 18, 18, 18, 14, 18, 14, 12, 14, 10, 18, 18, 18, 18, 18, 18, 18, 18, 10, 18, 18, 18, 22, 18, 18, 18, 18, 18, 18, 18, 18, 18, 23, 18, 18, 18, 16, 10, 16, 18,  0,  0 },
											{ 10, 16, 20, 18, 18, 18, 10, 14, 14, 18, 18, 10, 14, 10, 18, 18, 10, 18, 18, 18, 18, 18, 18, 18, 18, 10, 10, 14, 14, 14, 20, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 18, 20, 18, 18, 18, 18, 18, 18, 18, 18, 18, 20, 18, 18, 18, 14, 18, 14, 12, 14, 10, 18, 18, 18, 18, 18, 18, 18, 18, 10, 18, 18, 18, 22, 18, 18, 18, 18, 18, 18, 18, 18, 18, 23, 18, 18, 18, 16, 10, 16, 18,  0,  0 },};
	private static final byte fontCellSize[] = new byte[] { 23, 25, 23, 25 };

	// Level variables
	public int level;
	public long elapsedBase, elapsedSeconds, startTime;
	public boolean won;

	// Creates the game canvas
	public CarParkingCanvas(MainView mainView) {
		super(false);

		CarParkingCanvas.mainView = mainView;

		// Go full-screen
		setFullScreenMode(true);

		// Create the random number generator
		random = new Random(System.currentTimeMillis());

		// Initialise the screen and cell width
		cellWidth = 60;
		cellHeight = 60;

		screenWidth = 640;
		screenHeight = 360;
		setState(STATES_GAME);
		roadLeft = 20;
	}

	// Initialises the buttons
	public final void initButtons() {
		mainView.homeButton.setPosition(screenWidth - 50 - 7, 5);
		if (resetButton == null) {
			resetButton = new Button(screenWidth - 50 - 7, 55, "/res/resetLevel0.png", "/res/resetLevel1.png");
			nextButton = new Button(screenWidth - 45 - 9, screenHeight - 45 - 3, "/res/nextLevel0.png", "/res/nextLevel1.png");
			previousButton = new Button(screenWidth - 178 - 13, screenHeight - 45 - 3, "/res/previousLevel0.png", "/res/previousLevel1.png");
		}

		// Start the clock
		startTime = System.currentTimeMillis();
	}

	// Switches to state 'state'
	public final void setState(int newState) {
		state = newState;
		frameCount = 0;

		// Initialise the variables for the new state
		switch (state) {
			case STATES_GAME:
				// Load the graphics if this hasn't been done yet
				try {
					// The background is loaded last, so if any earlier load throws, it stays null
					// and everything is loaded again on the next call.
					if (background == null) {
						// Load the fonts
						fontImages = new Image[2];
						fontImages[0] = Image.createImage("/res/font0.png");
						fontImages[1] = Image.createImage("/res/font1.png");
						// There is one slot per car picture plus one for the player car, so 4 + 2
						// + 4 + 2 + 1 = 13. Indices 0-3 are horizontal length 2, 4-5 horizontal
						// length 3, 6-9 vertical length 2, 10-11 vertical length 3, and 12 is the
						// player.
						carImages = new Image[carTypeCounts[0] + carTypeCounts[1] + carTypeCounts[2] + carTypeCounts[3] + 1];

						carWidths = new int[carImages.length];
						carHeights = new int[carImages.length];

						byte x = 0;
						for (byte i = 0; i < carTypeCounts[0]; i++, x++) {
							carImages[x] = Image.createImage("/res/h_cars_2/car" + i + ".png");
							// The stored size is 2 pixels smaller than the image, and every hit
							// test and road bound uses this stored size.
							carWidths[x] = carImages[x].getWidth() - 2;
							carHeights[x] = carImages[x].getHeight() - 2;
						}

						for (byte i = 0; i < carTypeCounts[1]; i++, x++) {
							carImages[x] = Image.createImage("/res/h_cars_3/car" + i + ".png");
							carWidths[x] = carImages[x].getWidth() - 2;
							carHeights[x] = carImages[x].getHeight() - 2;
						}

						for (byte i = 0; i < carTypeCounts[2]; i++, x++) {
							carImages[x] = Image.createImage("/res/v_cars_2/car" + i + ".png");
							carWidths[x] = carImages[x].getWidth() - 2;
							carHeights[x] = carImages[x].getHeight() - 2;
						}

						for (byte i = 0; i < carTypeCounts[3]; i++, x++) {
							carImages[x] = Image.createImage("/res/v_cars_3/car" + i + ".png");
							carWidths[x] = carImages[x].getWidth() - 2;
							carHeights[x] = carImages[x].getHeight() - 2;
						}

						// Last one is always for the player car
						carImages[x] = Image.createImage("/res/playerCar.png");
						carWidths[x] = carImages[x].getWidth() - 2;
						carHeights[x] = carImages[x].getHeight() - 2;

						// Load the background
						background = Image.createImage("/res/gamebg.png");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Should we create the cars list
				if (cars == null) {
					// A level file must list at most 20 cars.
					cars = new Point[20];
					for (byte i = 0; i < cars.length; i++)
						cars[i] = new Point();
				}

				// Load the current level
				level = 0;
				startLevel(level);

				break;
		}

		// Initialise the buttons
		initButtons();
	}

	// Loads a level file
	public final void loadLevel(int levelNumber) {
		// Load the level from a text file
		try {
			InputStream currentFile = getClass().getResourceAsStream("/res/level" + levelNumber + ".txt");
			// The first byte is the car count, followed by 4 bytes per car. A missing file gives a
			// null stream, and the exception is caught below, leaving the previous layout in
			// place.
			int level[][] = new int[currentFile.read()][4];

			// Load the car data [direction, type, y, x]
			for (int i = 0; i < level.length; i++) {
				for (int x = 0; x < 4; x++)
					level[i][x] = currentFile.read();
			}
			currentFile.close();

			// Create the cars for the new level
			carCount = (byte)level.length;
			for (int i = 0; i < carCount; i++) {
				// Cell indices become pixels, so column 3 gives 20 + 3 * 60 = 200.
				cars[i].y = roadTop + (level[i][2] * cellHeight);
				cars[i].x = roadLeft + (level[i][3] * cellWidth);
				cars[i].direction = (byte)level[i][0];
				// On a reset the cars keep their earlier pictures and only their positions are
				// restored.
				if (!resetRequested) {
					if (i == 0)
						cars[i].imageIndex = (byte)(carImages.length - 1);
					else {
						if (cars[i].direction == 0) {
							// Type 2 picks a length-2 picture and any other value a length-3 one.
							// abs(nextInt() % n) lies in 0..n-1.
							if (level[i][1] == 2)
								cars[i].imageIndex = (byte)Math.abs(random.nextInt() % carTypeCounts[0]);
							else
								cars[i].imageIndex = (byte)(carTypeCounts[0] + Math.abs(random.nextInt() % carTypeCounts[1]));
						}
						else {
							if (level[i][1] == 2)
								cars[i].imageIndex = (byte)(carTypeCounts[0] + carTypeCounts[1] + Math.abs(random.nextInt() % carTypeCounts[2]));
							else
								cars[i].imageIndex = (byte)(carTypeCounts[0] + carTypeCounts[1] + carTypeCounts[2] + Math.abs(random.nextInt() % carTypeCounts[3]));
						}
					}
				}
			}

			// Turn off the request
			resetRequested = false;
			activeCar = -1;
			pressedCar = -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Starts level 'n'
	public final void startLevel(int levelNumber) {
		loadLevel(levelNumber);
		activeCar = -1;
		pressedCar = -1;
		moves = 0;
		elapsedBase = elapsedSeconds = 0;
		startTime = System.currentTimeMillis();
		currentLevel = levelNumber;
		won = false;
	}

	// Forwards to the main view
	public static void onExit() {
		mainView.vibrate();
	}

	// Counts a move if the active car has left the cell it started in
	public final void checkCellChange() {
		// selectedCell is -1 once this drag has been counted, so each drag adds at most one move.
		// The +5 lets a car 5 pixels short of a boundary count as being in the next cell. Callers
		// must still hold a valid activeCar.
		if (selectedCell > -1) {
			int cellNow;
			if (cars[activeCar].direction == 0) {
				cellNow = (cars[activeCar].x + 5) / cellWidth;
				if (selectedCell != cellNow) {
					selectedCell = -1;
					moves++;
				}
			}
			else {
				cellNow = (cars[activeCar].y + 5) / cellHeight;
				if (selectedCell != cellNow) {
					selectedCell = -1;
					moves++;
				}
			}
		}
	}

	// The main game loop
	public final void run() {
		frameCount++;

		switch(state) {
			case STATES_GAME:
				int winLength = 4;

				// If a released car is still sliding into its cell, move it
				if (activeCar > -1 && (cars[0].x - roadLeft) / cellWidth < winLength) {
					switch (cars[activeCar].direction) {
						// Moving horizontally
						case 0:
							// moveBudget is the number of pixels left to the next cell boundary,
							// and a multiple of the cell size means the car is already aligned.
							if (moveBudget % cellWidth == 0) {
								checkCellChange();
								activeCar = -1;
							}
							else {
								// Check whether we're still viable
								// An odd budget takes a 1-pixel step first, so the slide ends on
								// the cell boundary.
								int step = 2 - moveBudget % 2;

								// The slide continues in the direction of the drag, and each
								// step is undone if it overlaps another car.
								if (cars[activeCar].x > dragStartX) {
									cars[activeCar].x += step;
									if (findCollision(activeCar) > -1) {
										cars[activeCar].x -= step;
										checkCellChange();
										activeCar = -1;
									}
								}
								else {
									cars[activeCar].x -= step;
									if (findCollision(activeCar) > -1) {
										cars[activeCar].x += step;
										checkCellChange();
										activeCar = -1;
									}
								}

								// Make sure we haven't gone outside the screen
								if (activeCar > -1) {
									if (cars[activeCar].x < roadLeft) {
										cars[activeCar].x = roadLeft;
										checkCellChange();
										activeCar = -1;
									}
									else if (cars[activeCar].x + carWidths[cars[activeCar].imageIndex] > roadLeft + (5 + 1) * cellWidth) {
										cars[activeCar].x = roadLeft + (5 + 1) * cellWidth - carWidths[cars[activeCar].imageIndex];
										checkCellChange();
										activeCar = -1;
									}
								}

								moveBudget -= step;
								if (moveBudget < 0) {
									checkCellChange();
									activeCar = -1;
								}
							}

							break;

						// Moving vertically
						case 1:
							if (moveBudget % cellHeight == 0) {
								checkCellChange();
								activeCar = -1;
							}
							else {
								// Check whether we're still viable
								int step = 2 - moveBudget % 2;

								if (cars[activeCar].y > dragStartY) {
									cars[activeCar].y += step;
									if (findCollision(activeCar) > -1) {
										cars[activeCar].y -= step;
										checkCellChange();
										activeCar = -1;
									}
								}
								else {
									cars[activeCar].y -= step;
									if (findCollision(activeCar) > -1) {
										cars[activeCar].y += step;
										checkCellChange();
										activeCar = -1;
									}
								}

								// Make sure we haven't gone outside the screen
								if (activeCar > -1) {
									if (cars[activeCar].y < roadTop) {
										cars[activeCar].y = roadTop;
										checkCellChange();
										activeCar = -1;
									}
									else if (cars[activeCar].y + carHeights[cars[activeCar].imageIndex] > roadTop + (5 + 1) * cellHeight) {
										cars[activeCar].y = roadTop + (5 + 1) * cellHeight - carHeights[cars[activeCar].imageIndex];
										checkCellChange();
										activeCar = -1;
									}
								}

								moveBudget -= step;
								if (moveBudget < 0) {
									checkCellChange();
									activeCar = -1;
								}
							}

							break;
					}
				}
				else {
					// Once the player car reaches the exit, drive it off the screen
					if ((cars[0].x - roadLeft) / cellWidth >= winLength)
						cars[0].x += 5;

					// On the first winning frame, notify the main view
					if ((cars[0].x - roadLeft) / cellWidth >= winLength) {
						if (!won) {
							won = true;
							mainView.playMusic();
							onExit();
						}
					}

					// Move to the next level once the player car is far enough to the right
					if ((cars[0].x - roadLeft) / cellWidth >= 10) {
						level = (level + 1) % 50;
						startLevel(level);
					}
				}

				// elapsedBase carries time that was counted before startTime was last reset.
				elapsedSeconds = elapsedBase + (System.currentTimeMillis() - startTime) / 1000;
			break;
		}
	}

	// The main drawing method
	public final void paint(Graphics currentGraphics) {
		switch(state) {
			case STATES_GAME:
				currentGraphics.setColor(0x70ecf1);
				currentGraphics.fillRect(0, 0, screenWidth, screenHeight);
				currentGraphics.drawImage(background, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
				for (byte i = 0; i < carCount; i++)
					currentGraphics.drawImage(carImages[cars[i].imageIndex], cars[i].x, cars[i].y, Graphics.TOP | Graphics.LEFT);

				drawText("" + moves, currentGraphics, screenWidth - 50 - 122, 4 + 4, 0, 72, HCENTER);
				// The time is shown as minutes and seconds, each zero-padded to two digits, so 75 s
				// shows "01:15", 65 s shows "01:05" and 605 s shows "10:05".
				drawText((elapsedSeconds < 600 ? "0" : "") + (elapsedSeconds / 60) + ":" + ((elapsedSeconds % 60) < 10 ? "0" : "") + (elapsedSeconds % 60), currentGraphics, screenWidth - 50 - 122, 4 + 4 + 40, 0, 112, HCENTER);
				drawText("" + (currentLevel + 1), currentGraphics, screenWidth - 134, screenHeight - 36, 1, 70, HCENTER);

				mainView.homeButton.paint(currentGraphics);
				resetButton.paint(currentGraphics);
				nextButton.paint(currentGraphics);
				previousButton.paint(currentGraphics);
			break;
		}
	}

	// Called when a pointer event occurs (touchscreen)
	public void pointerPressed(int x, int y) {
		touchX = x;
		touchY = y;

		switch(state) {
			case STATES_GAME:
				// Are there no cars in the process of moving
				if (pressedCar == -1 && activeCar == -1) {
					selectedCell = -1;

					// If we haven't pressed anything yet, check which car they touched
					if (activeCar == -1) {
						for (byte i = 0; i < carCount; i++) {
							// The comparisons are strict, so a press exactly on a car's border
							// does not select it.
							if (x > cars[i].x && x < cars[i].x + carWidths[cars[i].imageIndex] &&
								y > cars[i].y && y < cars[i].y + carHeights[cars[i].imageIndex]) {
								pressedCar = i;
								dragStartX = cars[i].x;
								dragStartY = cars[i].y;
								if (cars[i].direction == 0)
									selectedCell = (dragStartX + 5) / cellWidth;
								else
									selectedCell = (dragStartY + 5) / cellHeight;
								break;
							}
						}
					}

					// The empty branches stop the chain at the first button whose checkPress
					// returns true.
					if (resetButton.checkPress(x, y));
					else if (mainView.homeButton.checkPress(x, y));
					else if (nextButton.checkPress(x, y));
					else if (previousButton.checkPress(x, y));
				}
			break;
		}
	}

	// Called when a pointer event occurs (touchscreen)
	public void pointerReleased(int x, int y) {
		switch (state) {
			case STATES_GAME:
				// Were we dragging?
				if (pressedCar > -1 && activeCar == -1) {
					activeCar = pressedCar;
					// The budget is the distance still needed to reach the next whole cell.
					// Dragging 70 px gives (70 / 60 + 1) * 60 - 70 = 50. A drag of 0 or exactly 60
					// gives 60, which stops at once.
					if (cars[pressedCar].direction == 0)
						moveBudget = ((Math.abs(dragStartX - cars[pressedCar].x) / cellWidth + 1) * cellWidth) - Math.abs(dragStartX - cars[pressedCar].x);
					else
						moveBudget = ((Math.abs(dragStartY - cars[pressedCar].y) / cellHeight + 1) * cellHeight) - Math.abs(dragStartY - cars[pressedCar].y);
					pressedCar = -1;
				}

				// resetRequested makes loadLevel keep the current car pictures. Next and previous
				// change the level first, and any other release skips the restart.
				if (resetButton.checkRelease(x, y))
					resetRequested = true;
				else if (mainView.homeButton.checkRelease(x, y)) {
					// The elapsed time is stored so the clock can continue from it after the menu.
					elapsedBase = elapsedSeconds;
					mainView.menuScreen.compactLayout = true;
					mainView.setState(6);
					return;
				}
				else if (nextButton.checkRelease(x, y))
					level = (level + 1) % 50;
				else if (previousButton.checkRelease(x, y))
					level = (level + 49) % 50;
				else
					break;
				startLevel(level);
			break;
		}
	}

	// Called when a pointer event occurs (touchscreen)
	public void pointerDragged(int x, int y) {
		switch (state) {
			case STATES_GAME:

				// Are we currently dragging a car?
				if (pressedCar > -1) {
					switch(cars[pressedCar].direction) {
						// Moving horizontally
						case 0:
							// The car moves by the pointer delta along its axis, one pixel at a
							// time. If any pixel overlaps another car, the whole delta is undone,
							// so a fast drag stops short of the blocker and never passes it.
							int startX = cars[pressedCar].x;
							while (cars[pressedCar].x != startX + x - touchX && findCollision(pressedCar) == -1)
								cars[pressedCar].x += x > touchX ? 1 : -1;
							if (findCollision(pressedCar) > -1)
								cars[pressedCar].x = startX;

							if (cars[pressedCar].x < roadLeft)
								cars[pressedCar].x = roadLeft;
							else if (cars[pressedCar].x + carWidths[cars[pressedCar].imageIndex] > roadLeft + (5 + 1) * cellWidth)
								cars[pressedCar].x = roadLeft + (5 + 1) * cellWidth - carWidths[cars[pressedCar].imageIndex];
						break;

						// Moving vertically
						case 1:
							int startY = cars[pressedCar].y;
							while (cars[pressedCar].y != startY + y - touchY && findCollision(pressedCar) == -1)
								cars[pressedCar].y += y > touchY ? 1 : -1;
							if (findCollision(pressedCar) > -1)
								cars[pressedCar].y = startY;

							if (cars[pressedCar].y < roadTop)
								cars[pressedCar].y = roadTop;
							else if (cars[pressedCar].y + carHeights[cars[pressedCar].imageIndex] > roadTop + (5 + 1) * cellHeight)
								cars[pressedCar].y = roadTop + (5 + 1) * cellHeight - carHeights[cars[pressedCar].imageIndex];
						break;
					}
				}

				// Update the previous touch point
				touchX = x;
				touchY = y;
			break;
		}
	}

	// Finds the car that collided with this one
	public final byte findCollision(int c1) {
		int left1 = cars[c1].x + 1, right1, top1 = cars[c1].y + 1, bottom1, left2, right2, top2, bottom2,
			w1 = carWidths[cars[c1].imageIndex], h1 = carHeights[cars[c1].imageIndex];

		for (byte i = 0; i < carCount; i++) {
			if (i != c1) {
				left2 = cars[i].x + 1;
				top2 = cars[i].y + 1;
				right2 = cars[i].x + carWidths[cars[i].imageIndex] + 1;
				bottom2 = cars[i].y + carHeights[cars[i].imageIndex] + 1;

				// Check for collisions
				if (left1 < right2 &&
					left2 < left1 + w1 &&
					top1 < bottom2 &&
					top2 < top1 + h1) {
					return i;
				}
			}
		}

		return -1;
	}

	// Draws some text using the bitmap font
	public static void drawText(String text, Graphics currentGraphics, int x, int y, int fontIndex, int maxWidth, int alignment) {
		char textChars[] = text.toCharArray();
		int currentLetter = 0;
		int clip[] = new int[] { currentGraphics.getClipX(), currentGraphics.getClipY(), currentGraphics.getClipWidth(), currentGraphics.getClipHeight() };
		boolean wordSplit = false;

		for(int i = 0; i < textChars.length; i++) {
			int letterX = x;
			int textWidth = 0;
			int measureWidth = 0;
			// Measures one line. It stops at the end of the text, at a newline, or when the width
			// passes maxWidth, and currentLetter ends at the last break found.
			for(int j = i; measureWidth + textWidth <= maxWidth; j++) {
				if(j == textChars.length || textChars[j] == '\n') {
					measureWidth += textWidth;
					currentLetter = j;
					break;
				}
				if(textChars[j] == ' ' || textChars[j] == 160) {
					measureWidth += textWidth;
					currentLetter = j;
					textWidth = 5;
				}
				else if(textChars[j] <= ' ' || textChars[j] > 127) {
					measureWidth += textWidth;
					currentLetter = j;
					textWidth = 5;
				}
				else {
					textWidth += fontWidths[fontIndex][(textChars[j] - 33)] + 1;
					// A single word wider than maxWidth is split. wordSplit makes the next line
					// start at the split letter instead of skipping it.
					if(measureWidth == 0 && textWidth > maxWidth) {
						measureWidth += textWidth;
						currentLetter = j;
						wordSplit = true;
						break;
					}
				}
			}

			// Set the position
			switch (alignment) {
				case LEFT:
					break;

				case HCENTER:
					letterX += (maxWidth - measureWidth) >> 1;
				break;

				default:
					letterX = x - measureWidth;
				break;
			}

			// Loop through the text, printing out the image characters
			for(int j = i; j < currentLetter; j++) {
				int glyph = textChars[j] - 33;
				if(textChars[j] <= ' ' || textChars[j] == 160) {
					letterX += 5;
				}
				else if(textChars[j] > 127) {
					// Curly single quotes are drawn as an apostrophe, and any other character
					// above 127 is drawn as a 5-pixel gap.
					if (textChars[j] == '\u2019' || textChars[j] == '\u2018' || textChars[j] == '\u201b') {
						textChars[j] = '\'';
						glyph = textChars[j] - 33;
						currentGraphics.clipRect(letterX, y, fontWidths[fontIndex][glyph] + 1, fontCellSize[fontIndex << 1 | 1]);
						currentGraphics.drawImage(fontImages[fontIndex], letterX - ((glyph >> 4) * fontCellSize[fontIndex << 1]), y - ((glyph & 0xf) * fontCellSize[fontIndex << 1 | 1]), Graphics.TOP | Graphics.LEFT);
					}

					letterX += 5;
				}
				else {
					currentGraphics.clipRect(letterX, y, fontWidths[fontIndex][glyph] + 1, fontCellSize[fontIndex << 1 | 1]);
					currentGraphics.drawImage(fontImages[fontIndex], letterX - ((glyph >> 4) * fontCellSize[fontIndex << 1]), y - ((glyph & 0xf) * fontCellSize[fontIndex << 1 | 1]), Graphics.TOP | Graphics.LEFT);
					letterX += fontWidths[fontIndex][glyph] + 1;
				}

				// clipRect only narrows the clip, so the caller's clip is restored after each
				// glyph.
				currentGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			}
			currentGraphics.setClip(clip[0], clip[1], clip[2], clip[3]);
			// Lines are placed one cell height plus 5 pixels apart.
			y += (fontCellSize[fontIndex << 1 | 1] + 5);
			// After the loop's i++, this starts the next line just past the break character.
			i = currentLetter - (wordSplit ? 1 : 0);

			wordSplit = false;
		}
	}

	// Called when the canvas becomes visible
	public void showNotify() {
	}

	// Called when the canvas is hidden
	public void hideNotify() {
	}
}
