/*
 * Plays one AMR sound through a single prefetched media Player owned by a lazily created
 * singleton. loadSounds builds the player once and returns early while it exists. play starts it,
 * and playerUpdate stops and rewinds it at end of media so the next start plays from the
 * beginning. release closes the player and clears the arrays, which lets loadSounds build a new
 * one.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer implements PlayerListener
{
	private static SoundPlayer instance;

	public static SoundPlayer getInstance()
	{
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}

	public final void playerUpdate(Player player, String event, Object evtData)
	{
		if (event == PlayerListener.END_OF_MEDIA) {

			try {
				player.stop();
				player.setMediaTime(0L);
			} catch (Exception e) {
				// se ignora
			}
		}
	}

	public final void release()
	{
		if (activePlayers != null) {
			for (int i = 0; i < 1; i++) {
				if (this.activePlayers[i] != null) {
					this.activePlayers[i].close();
				}
			}
		}

		sounds = null;
		activePlayers = null;
		spareSlots = null;
		unusedSlots = null;
	}

	public final void loadSounds()
	{
			if (activePlayers != null) {
				return;
			}

			String path = "/res/sound/sniper.amr";

			Player[] activePlayers = new Player[1];
			for (int i = 0; i < 1; i++) {
				activePlayers[i] = createPlayer(path);
			}
			this.activePlayers = activePlayers;
			playIndex = 0;

	}

	/**
	 * Any failure is swallowed; if the player cannot be created, the slot stays null and play
	 * skips it.
	 */
	private Player createPlayer(String resource)
	{
		Player player = null;

		try {
			InputStream resourceAsStream = getClass().getResourceAsStream(resource);
			player = Manager.createPlayer(resourceAsStream, "audio/amr");


			player.realize();
			player.prefetch();
			((VolumeControl) player.getControl("VolumeControl")).setLevel(100);
			player.addPlayerListener(this);
		} catch (Exception e) {
			// se ignora
		}
		return player;
	}

	public final void play(int eventType)
	{
		// Type 4 returns before playback; every other type starts the one loaded sound.
		if(eventType == 4)
			return;

		if (activePlayers != null) {
			Player p;
			if ((p = activePlayers[playIndex]) != null) {
				try {
					p.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// solo hay un reproductor
			playIndex = 0;

		}
	}
	// datos
	////////////////////////////////////////////
	private Player[] sounds;

	// reproductores cargados
	private Player[] activePlayers;
	private Player[] spareSlots;
	private Player[] unusedSlots;

	private int playIndex;

	private SoundPlayer()
	{
	}
}
