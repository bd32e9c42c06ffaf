package com.zendeza.engine;

import unnamed.Game;
import unnamed.TimedAction;

public final class TaskRunner {
    private static TaskRunner instance;
    private boolean paused = false;
    private TimedAction current;

    private TaskRunner() {
    }

    public static TaskRunner getInstance() {
        if (instance == null) {
            instance = new TaskRunner();
        }
        return instance;
    }

    public final void update() {
        boolean finished = true;
        Game game = Game.getInstance();
        TimedAction[] tiles;
        if ((tiles = game.getCurrentLevel().currentSection().tiles) != null) {
            for (int i = 0; i < tiles.length; i++) {
                if (!tiles[i].finished) {
                    current = tiles[i];
                    tiles[i].update();
                    break;
                }
            }
            // check if we finished all tiles.
            for (int i = 0; i < tiles.length; i++) {
                if (!tiles[i].finished) {
                    finished = false;
                    break;
                }
            }
        }
        if (finished) {
            paused = false;
            GameSettings settings = GameSettings.getInstance();
            settings.advanceStage();
        }
    }

    /**
     * pause the scene. used when running tile sequence.
     */
    public final void pause() {
        paused = true;
    }

    /**
     * resume the paused scene. used after tile sequence.
     */
    public final void resume() {
        paused = false;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final TimedAction getCurrent() {
        return current;
    }
}
