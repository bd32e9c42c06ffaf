package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.zendeza.engine.DeviceInfo;
import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.GameText;
import com.zendeza.engine.TaskRunner;

/**
 * The in-game overlay drawn after the 3D render: health and ammo, the
 * weapon, the scope, the fades, the section's text, the status messages,
 * the objective and the soft-key labels.
 */
public final class Hud {
	private static Hud instance;

	private Image weapons;
	private boolean weaponsLoaded = false;
	// the section's text as last advanced, and how much of it shows
	private String text;
	private int textLength;

	public static Hud getInstance() {
		if (instance == null)
			instance = new Hud();
		return instance;
	}

	public final void update() {
		// Counts up to IDLE and stops there.
		if (InputState.idleFrames < InputState.IDLE)
			InputState.idleFrames++;

		// Cleared every update, so no text shows during state 1 or without sections.
		text = null;
		LevelEntry level = Game.getInstance().getCurrentLevel();
		if (level == null || level.sections == null
				|| GameSettings.getInstance().getState() == 1)
			return;
		TextScroller scroller = level.currentSection().scroller;
		if (scroller != null) {
			// Advanced once per update.
			text = scroller.next();
			textLength = (text == null) ? 0 : scroller.getVisibleCount();
		}
	}

	public final void paint(Graphics g, GameScreen screen) {
		LevelEntry level = Game.getInstance().getCurrentLevel();
		if (level == null || MenuScreen.getInstance().isActive())
			return;
		// the drawable area (MicroEmulator keeps the GameCanvas buffer of its first, smaller size)
		int w = Math.min(screen.getWidth(), g.getClipX() + g.getClipWidth());
		int h = Math.min(screen.getHeight(), g.getClipY() + g.getClipHeight());
		int state = GameSettings.getInstance().getState();
		boolean paused = TaskRunner.getInstance().isPaused();
		boolean playing = state == 2 && !paused;
		Shooter player = (Shooter) level.player;
		Inventory inventory = player.getInventory();

		// the scope, or the weapon in hand
		if (screen.getPhase() > 1) {
			drawScope(g, w, h);
		} else if (state != 1 && player.getHealth() > 0 && inventory != null
				&& inventory.currentItem() != null) {
			if (!weaponsLoaded) {
				// Set before the load, so a failed load is never retried and the weapon is simply
				// not drawn.
				weaponsLoaded = true;
				try {
					weapons = Image.createImage("/res/image/weapons.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// tile holds {x, y, width, height} in weapons.png. It is drawn bottom-centred and
			// lowered by the bob and jump phases.
			int[] tile = inventory.currentItem().tiles[DeviceInfo.getInstance().getKeyType()][0];
			PlayerController control = PlayerController.getInstance();
			if (weapons != null)
				g.drawRegion(weapons, tile[0], tile[1], tile[2], tile[3], 0,
					(w - tile[2]) / 2,
					h - tile[3] + 2 * control.getBobPhase() + 3 * control.getJumpPhase(), 20);
		}

		// health, ammo and the objective
		if (playing && inventory != null) {
			drawString(g, w, new StringBuffer("+").append(player.getHealth()).toString(), 4, 2, 0xffffffff);
			if (inventory.currentSlot >= 0) {
				String ammo = String.valueOf(inventory.currentValue());
				drawString(g, w, ammo, w - 4 - 6 * ammo.length(), 2, 0xffffffff);
			}
			drawObjective(g, w, level, player);
		}

		// status messages
		if (playing && PlayerController.getInstance().isWobbling())
			drawString(g, w, GameText.statusMessages[0], -1, h / 2 + 11, 0xffffffff);
		else if (state == 3 && GameSettings.getInstance().getSaveResult() == 1)
			drawString(g, w, GameText.statusMessages[1], -1, h / 2 + 11, 0xffffffff);

		// the fades: the intro's, then a cut-scene's
		int fade = 0;
		if (state == 1)
			fade = level.clearColor;
		else if (paused && level.sections != null)
			fade = level.currentSection().fadeColor;
		// Drawn only when the colour's alpha is nonzero. One row array is reused for every line,
		// and drawRGB with processAlpha blends it over the scene.
		if ((fade >>> 24) != 0) {
			int[] row = new int[w];
			for (int i = 0; i < w; i++)
				row[i] = fade;
			for (int y = 0; y < h; y++)
				g.drawRGB(row, 0, w, 0, y, w, 1, true);
		}

		// the section's text, wrapped above the soft keys
		if (text != null && textLength > 0) {
			// (w - 8) / 6 characters a line, which is 38 for w = 240.
			Vector lines = wrap(text.substring(0, Math.min(textLength, text.length())), (w - 8) / 6);
			// Leaves two line heights at the bottom for the soft keys.
			int y = h - 11 * (lines.size() + 2);
			for (int i = 0; i < lines.size(); i++)
				drawString(g, w, (String) lines.elementAt(i), -1, y + i * 11, 0xffffffff);
		}

		// soft-key labels
		if (state == 1 || (state == 2 && paused)) {
			drawSoftKey(g, w, h, GameText.softKeyLabels[5], false);
		} else if (playing && InputState.idleFrames >= InputState.IDLE) {
			drawSoftKey(g, w, h, GameText.softKeyLabels[6], true);
			drawSoftKey(g, w, h, GameText.softKeyLabels[7], false);
		}
	}

	// text at x, or centred when x is -1
	private static void drawString(Graphics g, int w, String s, int x, int y, int argb) {
		if (x == -1)
			x = (w - s.length() * 6) / 2;
		FontRenderer.drawText(s, s.length(), g, w, x, y, argb);
	}

	// a soft-key label in the bottom corner, on the frame image as MenuScreen draws them
	private static void drawSoftKey(Graphics g, int w, int h, String label, boolean left) {
		int frameH = (FontRenderer.frameImage != null) ? FontRenderer.frameImage.getHeight() : 11;
		int x = left ? 4 : w - 6 * label.length() - 4;
		// For long labels the frame is cut to the image's width.
		if (FontRenderer.frameImage != null)
			g.drawRegion(FontRenderer.frameImage, 0, 0,
				Math.min(7 + 6 * label.length(), FontRenderer.frameImage.getWidth()), frameH,
				0, left ? 0 : x - 4, h - frameH, 20);
		FontRenderer.drawText(label, label.length(), g, w, x, h - frameH, 0xffffffff);
	}

	// "objective 35 left": how far the section's objective lies and which way
	private static void drawObjective(Graphics g, int w, LevelEntry level, Actor player) {
		if (level.sections == null)
			return;
		UnitData section = level.currentSection();
		if (section.position == null || section.complete)
			return;
		float[] p = player.getPosition();
		// A flat distance, with height ignored.
		float[] to = new float[] {section.position[0] - p[0], 0, section.position[2] - p[2]};
		float length = (float) Math.sqrt(to[0] * to[0] + to[2] * to[2]);
		String way = "ahead";
		// A zero distance keeps "ahead" and avoids a division by zero.
		if (length > 0) {
			float[] forward = player.getOffsetVector(1, 1);
			double angle = Math.toDegrees(MathUtil.approxAcos(VectorMath.dot(forward, to) / length));
			// Within 20 degrees of the facing it reads "ahead"; otherwise the sign of the cross
			// product's y picks the side.
			if (angle > 20)
				way = (VectorMath.cross(forward, to)[1] > 0) ? "left" : "right";
		}
		drawString(g, w, new StringBuffer(GameText.objectiveLabel).append(' ')
			.append((int) length).append(' ').append(way).toString(), -1, 13, 0xffffffff);
	}

	// a black mask with a round sight and a crosshair
	private static void drawScope(Graphics g, int w, int h) {
		int cx = w / 2, cy = h / 2;
		int r = Math.min(w, h) / 2 - 4;
		g.setColor(0x000000);
		// Four bars black out everything but the circle's square. The rows below then fill each
		// corner between the square and the circle.
		g.fillRect(0, 0, w, cy - r);
		g.fillRect(0, cy + r, w, h - cy - r);
		g.fillRect(0, cy - r, cx - r, 2 * r);
		g.fillRect(cx + r, cy - r, w - cx - r, 2 * r);
		for (int y = -r; y < r; y++) {
			// dx is the circle's half width on this row; at y = 0 it equals r, so nothing is
			// filled.
			int dx = (int) Math.sqrt(r * r - y * y);
			g.fillRect(cx - r, cy + y, r - dx, 1);
			g.fillRect(cx + dx, cy + y, r - dx, 1);
		}
		g.drawArc(cx - r, cy - r, 2 * r, 2 * r, 0, 360);
		g.drawLine(cx - r, cy, cx - 4, cy);
		g.drawLine(cx + 4, cy, cx + r, cy);
		g.drawLine(cx, cy - r, cx, cy - 4);
		g.drawLine(cx, cy + 4, cx, cy + r);
	}

	// breaks s into lines of at most max characters, at spaces where it can
	private static Vector wrap(String s, int max) {
		Vector lines = new Vector();
		int start = 0;
		while (start < s.length()) {
			int end = start + max;
			if (end >= s.length()) {
				lines.addElement(s.substring(start));
				break;
			}
			// Breaks at the last space at or before end. When there is none past start, the line
			// is cut hard at max characters.
			int cut = s.lastIndexOf(' ', end);
			if (cut <= start)
				cut = end;
			lines.addElement(s.substring(start, cut));
			start = cut;
			// Spaces at the start of the next line are dropped.
			while (start < s.length() && s.charAt(start) == ' ')
				start++;
		}
		return lines;
	}
}
