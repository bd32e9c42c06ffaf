/*
 * MIDlet entry point that records itself as the shared instance for getInstance and, on the first
 * startApp only, sets the FontRenderer's state to 0 and shows it.
 */
package com.zendeza.engine;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.FontRenderer;

public final class GameMIDlet extends MIDlet {
	private static GameMIDlet instance;
	private boolean started;

	public GameMIDlet() {
		instance = this;
	}

	public static GameMIDlet getInstance() {
		return instance;
	}

	public final Display getDisplay() {
		return Display.getDisplay(this);
	}

	protected void startApp() {
		instance = this;
		// A restart after pauseApp skips this setup.
		if (!started) {
			started = true;
			FontRenderer.getInstance().setState(0);
			FontRenderer.getInstance().show();
		}
	}

	protected void pauseApp() { }

	protected void destroyApp(boolean unconditional) { }

	public final void exit() {
		notifyDestroyed();
	}
}
