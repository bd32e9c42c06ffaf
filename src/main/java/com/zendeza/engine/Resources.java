package com.zendeza.engine;

import unnamed.EffectManager;
import unnamed.Game;
import unnamed.NodePool;
import unnamed.SoundPlayer;
import unnamed.SpriteManager;

public final class Resources {
	/**
	 * Frees what a level loaded: the pooled models, the effect sprites and
	 * their images, the sprite images, the sounds and the level itself.
	 */
	public static void release() {
		NodePool.releaseAll();
		EffectManager.getInstance().clearLists();
		EffectManager.unloadImages();
		SpriteManager.getInstance().reset();
		SpriteManager.images2D = null;
		SpriteManager.images2DAlt = null;
		SoundPlayer.getInstance().release();
		Game.getInstance().release();
		if (TaskRunner.getInstance().isPaused())
			TaskRunner.getInstance().resume();
	}

	public static void collect() {
		System.gc();
	}
}
