package unnamed;

import java.util.TimerTask;

/**
 * Counts down the seconds between a level's end and its result screen. */
public final class SaveTask extends TimerTask {
	private int status;

	public SaveTask(boolean autoSync) {
		// without a closing cut-scene (or on failure) hold "mission complete." a little longer
		status = autoSync ? 4 : 2;
	}

	public final void run() {
		if (status > 0)
			status--;
		if (status == 0)
			cancel();
	}

	public final int getStatus() {
		return status;
	}
}
