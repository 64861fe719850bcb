/*
 * Runs the title menu as a state machine kept in the static state field. update reads keys and
 * touches for the current state and changes it, and paint draws the page that state selects. State
 * 0 waits for the menu's index to reach its last item. State 1 moves the selection over seven
 * entries and passes a confirm to runAction, which either opens another screen with show(this) or
 * switches to a sub-page state that later returns to state 1 or stops the game. init must run
 * before update or paint, since it creates menu and background, and dispose drops them again.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameMenuScreen extends BaseWidget {
	/**
	 * Static, so it survives between instances; dispose sets it to 1 so a later init selects menu
	 * entry 1.
	 */
	public static int state = 0;

	private Image background;
	private Body menu;
	/**
	 * Drawn twice by drawTitledPage, the second time mirrored.
	 */
	private final Image langImage = Config.loadImage("lan");
	private String[] aboutLines = null;
	/**
	 * Backdrop for states 8 and 10; it is loaded at construction, unlike background, which init
	 * loads and dispose releases.
	 */
	public Image lastImage = MathUtil.loadImage(MathUtil.resourceName((byte)6, "last", (byte)0));
	/**
	 * Entry index from 0 to 6 that runAction receives; the Body shows it as item selected + 1.
	 */
	private int selected;

	public GameMenuScreen() {
		// The six lines paint lists in state 3, one lineHeight apart.
		aboutLines = new String[] {
				"\u5185\u5bb9\u63d0\u4f9b:",
				"\u793a\u4f8b\u5de5\u4f5c\u5ba4",
				"\u6837\u672c\u51fa\u7248\u793e",
				"\u5ba2\u670d\u8054\u7cfb\u4eba:\u5f20\u4e09",
				"\u7535\u8bdd:0000000000",
				"email: support@mail.example"
			};
	}

	/**
	 * The touch boxes used from state 3 on are 5 charWidth wide and 5 lineHeight tall, at the
	 * bottom-left and bottom-right corners. The left box pairs with key mask 4096 and the right
	 * box with 8192.
	 */
	public final void update() {
		switch (state) {
		case 0:
			// In state 0 input is ignored until the menu index is at its last item; then item 1 is
			// shown and state 1 begins.
			if (this.menu.index >= menu.itemCount() - 1) {
				menu.select(1);
				state = 1;
			}
			break;
		case 1:
			if (GameCanvas.wasPressed(2560)) {
				// MathUtil.wrap keeps selected within the seven entries, and its last argument
				// sets the step direction.
				selected = MathUtil.wrap(selected, 7, 1);
				menu.select(selected + 1);
			} else if (GameCanvas.wasPressed(1280)) {
				selected = MathUtil.wrap(selected, 7, 0);
				menu.select(selected + 1);
			} else if (GameCanvas.wasPressed(16384)) {
				// Entries 2 and 4 to 6 only change state; the others act at once.
				runAction(selected);
			}
			break;
		case 2:
			// State 2 lasts a single update and then falls back to the menu.
			state = 1;
			break;
		case 3:
			if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5))
				state = 1;
			break;
		case 5:
			// toggle sound
			if (GameCanvas.wasPressed(24320)) {
				// Turning sound on restarts the menu music; turning it off stops the music.
				GameCanvas.soundOn = !GameCanvas.soundOn;
				if (GameCanvas.soundOn)
					GameCanvas.playMusic(MathUtil.resourceName((byte)0, "menu", (byte)3));
				else
					GameCanvas.stopMusic();
			}
			if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5))
				state = 1;
			break;
		case 7:
			// Both choices lead to state 0, which moves on to state 1 as soon as the menu index is
			// at its last item.
			if (GameCanvas.wasPressed(4096) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)){
				GameCanvas.soundOn = true;
				state = 0;
				GameCanvas.playMusic(MathUtil.resourceName((byte)0, "menu", (byte)3));
			} else if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
				GameCanvas.soundOn = false;
				state = 0;
			}
			break;
		case 8:
			if (GameCanvas.wasPressed(4096) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
				try {
					// The game is stopped before the platform request. If the request throws
					// ConnectionNotFoundException, only the trace is printed and state stays 8.
					GameCanvas.stopGame();
					Config.midlet.platformRequest("http://games.example/go");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
			} else if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
				state = 1;
			}
			break;
		case 9:
			if (GameCanvas.wasPressed(4096) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)){
				// Confirming here opens the state 10 page instead of ending at once.
				state = 10;
			} else if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
				state = 1;
			}
			break;
		case 10:
			if (GameCanvas.wasPressed(4096) || GameCanvas.touchedIn(0, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)){
				try {
					GameCanvas.stopGame();
					Config.midlet.platformRequest("http://games.example/go");
				} catch (ConnectionNotFoundException e) {
					e.printStackTrace();
				}
			} else if (GameCanvas.wasPressed(8192) || GameCanvas.touchedIn(Config.screenWidth - MathUtil.charWidth * 5, Config.screenHeight - MathUtil.lineHeight * 5, MathUtil.charWidth * 5, MathUtil.lineHeight * 5)) {
				// Declining on this page still stops the game; only the other choice also makes
				// the platform request.
				GameCanvas.stopGame();
			}
			break;
		}
	}
	
	private final void runAction(final int index) {
		switch (index) {
		case 0:
			// Entry 0 leaves through owner.reset() without changing state.
			owner.reset();
			break;
		case 1:
			// Entries 1 and 3 push another screen with this one as parent, and state stays 1.
			ArchiveScreen dialog = new ArchiveScreen(true);
			dialog.show(this);
			break;
		case 2:
			state = 5;
			break;
		case 3:
			HelpScreen helpScreen = new HelpScreen();
			helpScreen.show(this);
			break;
		case 4:
			state = 3;
			break;
		case 5:
			state = 8;
			break;
		case 6:
			state = 9;
			break;
		}
	}

	/**
	 * The black fill hides the menu. The two choice labels sit at the bottom corners, inside the
	 * boxes update checks.
	 */
	public final void drawExitConfirm(final Graphics2 g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, Config.screenWidth, Config.screenHeight);
		g.setColor(0xffffff);
		g.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f",
				Config.screenWidth / 2 - MathUtil.textWidth("\u662f\u5426\u9000\u51fa\u6e38\u620f") / 2, 
				Config.screenHeight / 2 - 20, 20);
		g.drawString("\u662f",
				0, 
				Config.screenHeight - MathUtil.lineHeight, 20);
		g.drawString("\u5426",
				Config.screenWidth - MathUtil.charWidth - 10, 
				Config.screenHeight - MathUtil.lineHeight, 20);
	}
	
	public final void drawMoreGames(final Graphics2 g) {
		g.setColor(0xffffff);
		g.drawString("\u66f4\u591a\u7cbe\u5f69\u6e38\u620f",
				Config.screenWidth / 2 - MathUtil.textWidth("\u662f\u5426\u9000\u51fa\u6e38\u620f") / 2,
				Config.centerX - 50, 20);
		g.drawString("\u5c3d\u5728\u6e38\u620f\u9891\u9053",
				Config.screenWidth / 2 - MathUtil.textWidth("\u662f\u5426\u9000\u51fa\u6e38\u620f") / 2,
				Config.centerX - 20, 20);
		g.drawString("wap.games.example",
				Config.screenWidth / 2 - MathUtil.textWidth("wap.games.example") / 2,
				Config.centerX + 10, 20);
		g.drawString("\u662f",
				0, 
				Config.screenHeight - MathUtil.lineHeight, 20);
		g.drawString("\u5426",
				Config.screenWidth - MathUtil.charWidth - 10, 
				Config.screenHeight - MathUtil.lineHeight, 20);
	}

	/**
	 * Drawn over lastImage in state 8, with the same corner labels as the exit page.
	 */
	public final void drawRelinkPrompt(final Graphics2 g) {
		g.setColor(0xffffff);
		g.drawString("\u662f\u5426\u9000\u51fa\u6e38\u620f",
				Config.centerY - 50,
				Config.centerX - 50, 20);
		g.drawString("\u5e76\u6fc0\u6d3b\u8054\u7f51",
				Config.centerY - 40,
				Config.centerX - 20, 20);
		g.drawString("\u662f",
				0, 
				Config.screenHeight - MathUtil.lineHeight, 20);
		g.drawString("\u5426",
				Config.screenWidth - MathUtil.charWidth - 10, 
				Config.screenHeight - MathUtil.lineHeight, 20);
	}

	/**
	 * state is not reset here. After a dispose the screen reopens in state 1 and skips the state 0
	 * wait.
	 */
	public final void init() {
		owner.clearAll();
		GameCanvas.playMusic(MathUtil.resourceName((byte)0, "menu", (byte)3));
		menu = new Body(MathUtil.resourceName((byte)1, "menu", (byte)1), MathUtil.resourceName((byte)1, "menu", (byte)0));
		menu.setPosition(Config.centerX, Config.screenHeight - 50);
		// Entry 0 is shown on the first entry; after dispose has set state 1, entry 1 is selected.
		if (state != 1) {
			menu.select(0);
		} else {
			menu.select(1);
		}
		background = MathUtil.loadImage(MathUtil.resourceName((byte)0, "back1", (byte)0));
		
		// Progress is reported as 100 only after all loading above is done.
		Config.setProgress(100);
	}

	/**
	 * Once this runs, init must run again before the next paint or update, because background and
	 * menu are null.
	 */
	public final void dispose() {
		background = null;
		menu = null;
		state = 1;
		GameCanvas.stopMusic();
	}

	public final void paint(final Graphics2 g) {
		switch (state) {
		case 0:
			g.drawImage(background, 0, 0, 0x14);
			menu.draw(g);
			break;
	    case 1:
	    	g.drawImage(background, 0, 0, 0x14);
	        g.setColor(0xffffff);
	        menu.draw(g);
	        break;
	    case 3:
	        drawFrame(g);
	        drawTitledPage(g, "\u6e38\u620f\u5173\u4e8e");
	        g.setColor(0xffffff);
	        // Row i sits at lineHeight * (i + 1) + 8; with lineHeight 16 the rows fall at y 24,
	        // 40, 56 and so on.
	        for (int i = 0; i < aboutLines.length; i++)
	            g.drawString(aboutLines[i], 10, 
	        			MathUtil.lineHeight * (i + 1) + 8, 0);
	        break;
	    case 5:
	        drawFrame(g);
	        drawTitledPage(g, "\u6e38\u620f\u8bbe\u7f6e");
	        // Shows on or off according to soundOn, the flag toggled in state 5.
	        g.drawString("\u58f0\u97f3\uff1a" + (GameCanvas.soundOn ? "\u5f00" : "\u5173"),
	        		Config.centerX, Config.centerY, 0x11, 0xffffff, true, 0);
	        break;
	    case 6:
	        break;
	    case 7:
	        // The labels are 5 pixels in from the bottom corners, over the boxes update checks in
	        // state 7.
	        g.drawString("\u662f\u5426\u5f00\u542f\u58f0\u97f3\uff1f", Config.centerX, Config.centerY, 0x3, 0xffffff);
	        g.drawString("\u786e\u5b9a", 5, 
	        		Config.screenHeight - 5, 0x24);
	        g.drawString("\u53d6\u6d88", Config.screenWidth - 5,
	        		Config.screenHeight - 5, 0x28);
	        break;
	    case 8:
	    	g.drawImage(lastImage, 0, 0, 0x14);
	    	drawRelinkPrompt(g);
	        break;
	    case 9:
	    	drawExitConfirm(g);
	        break;
	    case 10:
	    	g.drawImage(lastImage, 0, 0, 0x14);
	    	drawMoreGames(g);
	        break;
		}
	}

	private void drawTitledPage(final Graphics2 g, final String title) {
	    // x, y and width are inherited, so the title is centered on this widget. The icon pair,
	    // one line lower, is centered on the screen.
	    g.drawString(title, x + width / 2, y, 17, 0xffff00, true, 0);
	    final int iconY = MathUtil.lineHeight + 2;
	    g.drawImage(langImage, Config.centerX, iconY, 24);
	    g.drawImage(langImage, Config.centerX, iconY, Sprite.TRANS_MIRROR, 0);
	}

	private final void drawFrame(final Graphics2 g) {
		// The panel is inset 2 pixels on every side. The inherited frame sprite, set to index 53,
		// has its bottom-right corner 4 pixels in from the screen's.
		Draw.drawPanel(g, 2, 2, Config.screenWidth - 4, Config.screenHeight - 4, false);
		frame.setIndex(53);
		frame.setPosition(Config.screenWidth - 4 - frame.getWidth(), Config.screenHeight - 4 - frame.getHeight());
		frame.draw(g);
	}

	/**
	 * Only event 6 acts, and only with param 0, which stops the game; any other value leaves the
	 * menu as it is.
	 */
	public final void onResult(final byte eventcode, final int param) {
		switch (eventcode){
		case 6:
			switch (param) {
			case 0:
				GameCanvas.stopGame();
				break;
			case 1:
				break;
			}
			break;
		}
	}
	
}
