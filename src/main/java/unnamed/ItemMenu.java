/*
 * Draws the in-play supply list as a translucent centred box, with one line per supply whose count
 * is positive and the selected slot in white, plus a brief centred "+ name" line after a pickup.
 * All state sits on one lazily created instance: setOpen and select decide what paint shows, and
 * pick starts a label that paint counts down, so it lasts 30 painted frames. The layout assumes
 * 6-pixel-wide characters and 11-pixel rows.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameText;

/**
 * The supply menu: lists the supplies the player owns, one highlighted;
 * also shows the name of a supply just picked up for a moment.
 */
public final class ItemMenu {
	private static ItemMenu instance;

	private boolean open = false;
	private int selected = 0;
	private String picked;
	private int pickedFrames = 0;

	public static ItemMenu getInstance() {
		if (instance == null)
			instance = new ItemMenu();
		return instance;
	}

	public final void paint(Graphics g, GameScreen screen) {
		// The drawing area is the clip's right and bottom edge capped at the screen size. A clip
		// at x 0 and 240 wide on a 176-wide screen centres on 176.
		int w = Math.min(screen.getWidth(), g.getClipX() + g.getClipWidth());
		int h = Math.min(screen.getHeight(), g.getClipY() + g.getClipHeight());

		// The pickup label is drawn and counted down even while the menu is closed.
		if (pickedFrames > 0) {
			pickedFrames--;
			FontRenderer.drawText(picked, picked.length(), g, w,
				(w - picked.length() * 6) / 2, h / 2 + 22, 0xffffffff);
		}
		if (!open)
			return;

		Inventory inventory = ((Selectable) Game.getInstance().getCurrentLevel().player).getInventory();
		if (inventory == null)
			return;

		// the owned supplies and the widest line
		int count = 0, chars = 0;
		// This sizing pass and the drawing pass below visit the slots in the same order, so lines
		// follow slot order with empty slots skipped.
		for (int i = 0; i < inventory.actionCodes.length; i++) {
			if (inventory.actionCounts[i] > 0) {
				count++;
				int n = label(inventory, i).length();
				if (n > chars)
					chars = n;
			}
		}
		if (count == 0)
			return;

		// Two supplies whose longest label has 8 characters give a 60 by 30 box.
		int boxW = chars * 6 + 12;
		int boxH = count * 11 + 8;
		int x = (w - boxW) / 2;
		int y = (h - boxH) / 2;
		// One row of the ARGB colour is drawn boxH times with alpha processing on, so the box
		// blends over the scene.
		int[] row = new int[boxW];
		for (int i = 0; i < boxW; i++)
			row[i] = 0xDD130B02;
		for (int j = 0; j < boxH; j++)
			g.drawRGB(row, 0, boxW, x, y + j, boxW, 1, true);
		g.setColor(0xffa09377);
		g.drawRect(x, y, boxW - 1, boxH - 1);

		int line = 0;
		for (int i = 0; i < inventory.actionCodes.length; i++) {
			if (inventory.actionCounts[i] > 0) {
				String text = label(inventory, i);
				// selected is a slot index, not a line number, so it is compared with i rather
				// than line.
				FontRenderer.drawText(text, text.length(), g, w, x + 6, y + 4 + line * 11,
					(i == selected) ? 0xffffffff : 0xffa09377);
				line++;
			}
		}
	}

	// "name count" of supply i
	private static String label(Inventory inventory, int i) {
		return new StringBuffer(GameText.itemNames[inventory.actionCodes[i]])
			.append(' ').append(inventory.actionCounts[i]).toString();
	}

	public final void pick(int itemIndex) {
		// itemIndex indexes GameText.itemNames directly, not an inventory slot.
		picked = new StringBuffer("+ ").append(GameText.itemNames[itemIndex]).toString();
		pickedFrames = 30;
	}

	public final boolean isOpen() {
		return open;
	}

	public final void setOpen(boolean open) {
		this.open = open;
		// open on an owned supply (the telescope is always held)
		if (open) {
			Inventory inventory = ((Selectable) Game.getInstance().getCurrentLevel().player).getInventory();
			if (inventory != null && inventory.actionCounts[selected] <= 0)
				selected = 0;
		}
	}

	public final int getSelected() {
		return selected;
	}

	public final void select(int index) {
		// The index is stored as given; setOpen and paint read the inventory arrays with it.
		selected = index;
	}
}
