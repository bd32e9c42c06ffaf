/*
 * Keeps one shared screen size class, read from the width of the MIDlet's current Displayable;
 * getInstance creates it on first use, init replaces it, and both then refresh it.
 */
package com.zendeza.engine;

import javax.microedition.lcdui.Displayable;

public final class DeviceInfo {
	private static DeviceInfo instance;
	private int keyType;

	public static DeviceInfo getInstance() {
		if (instance == null) {
			instance = new DeviceInfo();
			// instance is already set, so the getInstance call inside refresh returns it instead
			// of recursing.
			refresh();
		}
		return instance;
	}

	public static void init() {
		instance = new DeviceInfo();
		refresh();
	}

	/**
	 * Re-reads the screen size class from the current Displayable. */
	public static void refresh() {
		DeviceInfo info = getInstance();
		if (GameMIDlet.getInstance() == null)
			return;
		Displayable d = GameMIDlet.getInstance().getDisplay().getCurrent();
		if (d == null)
			return;
		int w = d.getWidth();
		info.keyType = (w < 176) ? 0 : (w < 240) ? 1 : 2;
	}

	/**
	 * The screen's size class: 0 (width < 176), 1 (< 240), 2 (>= 240). */
	public final int getKeyType() {
		return keyType;
	}
}
