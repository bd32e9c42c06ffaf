/*
 * Runs the front-end menus on one lazily created canvas and keeps the sound and vibration
 * settings. keyPressed reads the keys and moves the cursor, the page or the state, and select acts
 * on the chosen item. paint draws the screen for the current state, mostly through drawList, which
 * also works out page and pageCount for the next key press. The settings and the unlocked index
 * are read from a record store when the canvas is built and written back when a setting changes.
 * The options screen edits copies of the settings that are applied only on confirm.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import com.zendeza.engine.GameMIDlet;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.GameText;

/**
 * The front end: main menu, operation select, options, help, about, loading.
 * Also draws the text of the in-game menus and holds the user settings. */
public final class FontRenderer extends Canvas {

	/**
	 * States of the menu, switched by setState and dispatched in keyPressed, select and paint.
	 */
	private static final int mainState		= 0;
	private static final int levelState		= 1;
	private static final int optionsState	= 2;
	private static final int helpState		= 3;
	private static final int helpTextState	= 4;
	private static final int aboutState		= 5;
	private static final int loadingState	= 6;

	private static final String storeName	= "m3gworksSnpEl";

	/**
	 * Solid colour blocks drawn in the static block; frameImage backs the soft-key labels and
	 * cursorImage marks the top and bottom of each list box.
	 */
	public static Image frameImage, cursorImage;
	private static Font font;
	private static FontRenderer instance;

	private int state;
	private int selected;
	/**
	 * page is counted from 1; pageCount is set by each drawList call and bounds the paging in
	 * keyPressed.
	 */
	private int page = 1;
	private int pageCount = 1;
	private int helpIndex;

	private boolean soundOn = true;
	private boolean vibrationOn = true;
	/**
	 * Pending option values shown and toggled on the options screen; select copies them into the
	 * live settings.
	 */
	private boolean newSound, newVibration;
	/**
	 * Index of the last unlocked operation, as read from the record store. */
	private int unlocked;

	static {
		frameImage = Image.createImage(64, 13);
		Graphics g = frameImage.getGraphics();
		g.setColor(0x4A3514);
		g.fillRect(0, 0, 64, 13);
		cursorImage = Image.createImage(9, 5);
		g = cursorImage.getGraphics();
		g.setColor(0xA09377);
		g.fillRect(0, 0, 9, 5);
		font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	}

	public static FontRenderer getInstance() {
		if (instance == null)
			instance = new FontRenderer();
		return instance;
	}

	private FontRenderer() {
		setFullScreenMode(true);
		loadRecords();
	}

	/**
	 * Draws the first length characters of text, 6 px a character. */
	public static void drawText(String text, int length, Graphics g, int width, int x, int y, int argb) {
		if (text == null)
			return;
		g.setFont(font);
		g.setColor(argb & 0xFFFFFF);
		if (length > text.length())
			length = text.length();
		for (int i = 0; i < length; i++) {
			// Text is laid out in fixed 6-pixel cells. With width 128 and x 100, the fifth
			// character would end at 130, so drawing stops there; characters left of 0 are
			// skipped, but the loop goes on.
			int cx = x + 6*i;
			if (cx + 6 > width)
				break;
			if (cx >= 0)
				g.drawChar(text.charAt(i), cx, y, Graphics.TOP|Graphics.LEFT);
		}
	}

	public final void setState(int state) {
		this.state = state;
		// The cursor and the page reset on every state change, so callers that want another cursor
		// set it afterwards.
		selected = 0;
		page = 1;
		repaint();
	}

	public final void show() {
		unlockLevels();
		GameMIDlet.getInstance().getDisplay().setCurrent(this);
		repaint();
	}

	public final void showLevel(int index) {
		state = loadingState;
		// serviceRepaints forces the loading text onto the screen before loadLevel blocks this
		// thread.
		if (GameMIDlet.getInstance().getDisplay().getCurrent() != this)
			GameMIDlet.getInstance().getDisplay().setCurrent(this);
		repaint();
		serviceRepaints();
		Game.getInstance().loadLevel(index);
		GameSettings.getInstance().start();
	}

	public final boolean isSoundOn() {
		return soundOn;
	}

	public final boolean isVibrationOn() {
		return vibrationOn;
	}

	public final void setSoundOn(boolean on) {
		if (soundOn != on) {
			soundOn = on;
			saveSettings();
		}
	}

	public final void setVibrationOn(boolean on) {
		if (vibrationOn != on) {
			vibrationOn = on;
			saveSettings();
		}
	}

	// record 1: settings ("11" = sound, vibration), record 2: last unlocked operation
	private void loadRecords() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			// A new store is seeded with both records, so records 1 and 2 can be read below.
			if (rs.getNumRecords() == 0) {
				byte[] b = "11".getBytes();
				rs.addRecord(b, 0, b.length);
				b = "0".getBytes();
				rs.addRecord(b, 0, b.length);
			}
			String s = new String(rs.getRecord(1));
			soundOn = s.length() > 0 && s.charAt(0) == '1';
			vibrationOn = s.length() > 1 && s.charAt(1) == '1';
			// If parsing or reading fails, the exception is printed and the fields keep what they
			// already held.
			unlocked = Integer.parseInt(new String(rs.getRecord(2)).trim());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(rs);
		}
	}

	private void saveSettings() {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore(storeName, true);
			byte[] b = ((soundOn ? "1" : "0") + (vibrationOn ? "1" : "0")).getBytes();
			rs.setRecord(1, b, 0, b.length);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeStore(rs);
		}
	}

	private static void closeStore(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unlockLevels() {
		Vector levels = Game.getInstance().getLevels();
		if (levels == null)
			return;
		for (int i = 0; i < levels.size(); i++) {
			// Operation 0 and every index up to the stored one are unlocked; the flag is only ever
			// set, never cleared.
			if (i == 0 || i <= unlocked)
				((LevelEntry) levels.elementAt(i)).unlocked = true;
		}
	}

	private String[] levelNames() {
		Vector levels = Game.getInstance().getLevels();
		String[] names = new String[levels == null ? 0 : levels.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((LevelEntry) levels.elementAt(i)).name;
		return names;
	}

	private String[] optionItems() {
		String[] items = new String[2];
		for (int i = 0; i < 2; i++) {
			boolean on = (i == 0) ? newSound : newVibration;
			String name = GameText.settingNames[i];
			String value = on ? GameText.toggleStates[0] : GameText.toggleStates[1];
			// Pads the name so that name and value together take at least 18 characters: "sound"
			// with "on" grows to 16 characters, then "<on>" follows.
			while (name.length() + value.length() < 18)
				name = name + " ";
			items[i] = name + "<" + value + ">";
		}
		return items;
	}

	private static String[] helpText(int i) {
		switch (i) {
			case 0: return GameText.storyText;
			case 1: return GameText.missionsHelpText;
			case 2: return GameText.weaponsHelpText;
			case 3: return GameText.suppliesHelpText;
			// Any tab index from 4 upward shows the controls text.
			default: return GameText.controlsHelpText;
		}
	}

	protected void keyPressed(int key) {
		int action = 0;
		try {
			// getGameAction can throw for a key code it does not map; action then stays 0 and only
			// the raw key codes count.
			action = getGameAction(key);
		} catch (IllegalArgumentException e) { }

		boolean okay = key == -6 || key == -21;
		boolean back = key == -7 || key == -22;
		boolean fire = action == FIRE;
		// 50, 56, 52 and 54 are the character codes of the digits 2, 8, 4 and 6.
		boolean up = key == 50 || action == UP;
		boolean down = key == 56 || action == DOWN;
		boolean left = key == 52 || action == LEFT;
		boolean right = key == 54 || action == RIGHT;

		int count = 0;
		// Screens without a selectable list (help text, about) keep count 0, so left and right
		// turn pages there; keys are ignored while loading.
		switch (state) {
			case mainState:		count = GameText.mainMenuItems.length; break;
			case levelState:	count = levelNames().length; break;
			case optionsState:	count = GameText.settingNames.length; break;
			case helpState:		count = GameText.helpTabs.length; break;
			case loadingState:	return;
		}

		if (count > 0 && up) {
			// The cursor wraps: up from the first item goes to the last, and down from the last
			// goes to the first.
			selected = (selected == 0) ? count - 1 : selected - 1;
		} else if (count > 0 && down) {
			selected = (selected == count - 1) ? 0 : selected + 1;
		} else if (state == optionsState && (left || right || fire)) {
			if (selected == 0)
				newSound = !newSound;
			else
				newVibration = !newVibration;
		} else if (count == 0 && left) {
			if (page > 1)
				page--;
		} else if (count == 0 && right) {
			if (page < pageCount)
				page++;
		} else if (state == mainState && back) {
			GameMIDlet.getInstance().exit();
		} else if (back) {
			int from = state;
			if (state == helpTextState) {
				setState(helpState);
				selected = helpIndex;
			} else {
				setState(mainState);
				// Leaving a screen puts the cursor on the main menu item that opened it; any
				// option changes not applied are dropped.
				selected = (from == levelState) ? 0 : (from == optionsState) ? 1 : (from == helpState) ? 2 : 3;
			}
		} else if (okay || fire) {
			select();
		}
		// keyPressed repaints after every key, whether or not anything changed.
		repaint();
	}

	private void select() {
		switch (state) {
			case mainState:
				switch (selected) {
					case 0:
						unlockLevels();
						setState(levelState);
						break;
					case 1:
						newSound = soundOn;
						newVibration = vibrationOn;
						setState(optionsState);
						break;
					case 2:
						setState(helpState);
						break;
					case 3:
						setState(aboutState);
						break;
					case 4:
						GameMIDlet.getInstance().exit();
						break;
				}
				break;
			case levelState:
				// Locked operations do nothing when chosen.
				if (((LevelEntry) Game.getInstance().getLevels().elementAt(selected)).unlocked)
					showLevel(selected);
				break;
			case optionsState:
				setSoundOn(newSound);
				setVibrationOn(newVibration);
				setState(mainState);
				// The cursor is set after setState, which zeroes it, so it lands back on the
				// options item.
				selected = 1;
				break;
			case helpState:
				helpIndex = selected;
				setState(helpTextState);
				break;
		}
	}

	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		g.setClip(0, 0, w, h);
		g.setColor(0x1F1303);
		g.fillRect(0, 0, w, h);

		// Default soft-key labels, which each state may change; a null left label is not drawn.
		String leftKey = GameText.softKeyLabels[0];
		String rightKey = GameText.softKeyLabels[2];
		switch (state) {
			case mainState:
				drawList(g, w, h, GameText.titles[0], GameText.mainMenuItems, selected, null);
				rightKey = GameText.softKeyLabels[1];
				break;
			case levelState: {
				Vector levels = Game.getInstance().getLevels();
				boolean[] locked = new boolean[levels.size()];
				for (int i = 0; i < locked.length; i++)
					locked[i] = !((LevelEntry) levels.elementAt(i)).unlocked;
				drawList(g, w, h, GameText.titles[5], levelNames(), selected, locked);
				leftKey = locked[selected] ? null : GameText.softKeyLabels[4];
				break;
			}
			case optionsState:
				drawList(g, w, h, GameText.titles[1], optionItems(), selected, null);
				rightKey = GameText.softKeyLabels[3];
				break;
			case helpState:
				drawList(g, w, h, GameText.titles[2], GameText.helpTabs, selected, null);
				break;
			case helpTextState:
				drawList(g, w, h, GameText.helpTabs[helpIndex], helpText(helpIndex), -1, null);
				leftKey = null;
				break;
			case aboutState:
				drawList(g, w, h, GameText.titles[3], GameText.creditLines, -1, null);
				leftKey = null;
				break;
			case loadingState:
				// The loading screen shows only its centred title and returns without drawing soft
				// keys.
				drawText(GameText.titles[4], GameText.titles[4].length(), g, w,
						(w - 6*GameText.titles[4].length())/2, (h - 11)/2, 0xffa09377);
				return;
		}

		// soft keys
		int fh = frameImage.getHeight();
		if (leftKey != null) {
			// The frame strip is cut to the label's width plus a margin of 7 pixels.
			g.drawRegion(frameImage, 0, 0, 7 + 6*leftKey.length(), fh, 0, 0, h - fh, 20);
			drawText(leftKey, leftKey.length(), g, w, 4, h - fh, 0xffffffff);
		}
		g.drawRegion(frameImage, 0, 0, 7 + 6*rightKey.length(), fh, 0, w - 6*rightKey.length() - 8, h - fh, 20);
		drawText(rightKey, rightKey.length(), g, w, w - 6*rightKey.length() - 4, h - fh, 0xffffffff);
	}

	/**
	 * A titled box of lines; the selected one white, locked ones dimmed; paged when too long. */
	private void drawList(Graphics g, int w, int h, String title, String[] items, int sel, boolean[] locked) {
		// The layout scales with the screen height. For h = 160: gap 3, top 38, area 100, and with
		// ch 5, perPage = (100 - 10 - 3) / 14 = 6, so 8 items make 2 pages.
		int gap = (int) (h*0.021875f);
		int top = (int) (h*0.24f);
		int area = h - top - (int) (h*0.140625f);
		int ch = cursorImage.getHeight();
		int perPage = (area - 2*ch - gap) / (11 + gap);
		if (perPage < 1)
			perPage = 1;
		pageCount = (items.length + perPage - 1) / perPage;
		if (pageCount < 1)
			pageCount = 1;
		// With a selection, the page follows the cursor; with sel = -1, the page set by the left
		// and right keys stays.
		if (sel >= 0)
			page = sel / perPage + 1;
		if (page > pageCount)
			page = pageCount;

		int n = items.length < perPage ? items.length : perPage;
		// With 6 rows in the h = 160 example: 66 + 21 + 10 = 97, so the box is centred at y0 = 38
		// + 1 = 39.
		int boxHeight = n*11 + (n + 1)*gap + 2*ch;
		int y0 = top + (area - boxHeight)/2;

		g.setColor(0x130B02);
		g.fillRect(0, y0, w, boxHeight);
		drawText(title.toLowerCase(), title.length(), g, w, (w - 6*title.length())/2, y0 - 11 - gap, 0xffa09377);
		g.drawImage(cursorImage, w/2, y0, Graphics.TOP|Graphics.HCENTER);

		int y = y0 + ch + gap;
		for (int i = (page - 1)*perPage; i < items.length && i < page*perPage; i++) {
			int color = (i == sel) ? 0xffffffff : 0xffa09377;
			String s = items[i].toLowerCase();
			int x = (w - 6*s.length())/2;
			if (locked != null && locked[i]) {
				// dimmed, with a padlock in front
				color = (i == sel) ? 0xff908470 : 0xff4a4030;
				g.setColor(color & 0xFFFFFF);
				g.drawArc(x - 11, y + 1, 6, 8, 0, 180);
				g.fillRect(x - 12, y + 5, 9, 6);
			}
			drawText(s, s.length(), g, w, x, y, color);
			y += 11 + gap;
		}
		g.drawImage(cursorImage, w/2, y0 + boxHeight - ch, Graphics.TOP|Graphics.HCENTER);

		if (pageCount > 1) {
			// The page indicator is centred between the box bottom and the soft-key bar.
			int py = (y0 + boxHeight + h - frameImage.getHeight() - 11)/2;
			// Character count of "<", ">", the page numbers and their spaces; for 2 pages this is
			// 3 + 2 + 2 = 7 characters, or 42 pixels.
			int len = 3;
			for (int i = 1; i <= pageCount; i++)
				len += String.valueOf(i).length() + 1;
			int x = (w - 6*len)/2;
			drawText("<", 1, g, w, x, py, page > 1 ? 0xffffffff : 0xffa09377);
			x += 12;
			for (int i = 1; i <= pageCount; i++) {
				String s = String.valueOf(i);
				drawText(s, s.length(), g, w, x, py, i == page ? 0xffffffff : 0xffa09377);
				x += 6*(s.length() + 1);
			}
			drawText(">", 1, g, w, x, py, page < pageCount ? 0xffffffff : 0xffa09377);
		}
	}
}
