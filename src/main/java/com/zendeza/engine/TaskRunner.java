/*
 * Holds the pause flag that switches GameScreen.renderFrame from player and AI updates to running
 * the current section's timed actions one at a time. Each update call steps the first unfinished
 * action. Once none is left, or the section has no actions, it clears the pause and advances the
 * settings stage.
 */
package com.zendeza.engine;

import unnamed.Game;
import unnamed.TimedAction;

public final class TaskRunner {
    private static TaskRunner instance;
    private boolean paused = false;
    /**
     * The action last stepped by update; it still refers to that action after it finishes.
     */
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
        // Starts true, so a section whose actions array is null counts as finished at once.
        boolean finished = true;
        Game game = Game.getInstance();
        TimedAction[] actions;
        if ((actions = game.getCurrentLevel().currentSection().actions) != null) {
            for (int i = 0; i < actions.length; i++) {
                if (!actions[i].finished) {
                    // Only the first unfinished action in array order is stepped per call, so
                    // actions run strictly in sequence.
                    current = actions[i];
                    actions[i].update();
                    break;
                }
            }
            // check if we finished all actions.
            for (int i = 0; i < actions.length; i++) {
                if (!actions[i].finished) {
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
     * pause the scene. used when running timed actions.
     */
    public final void pause() {
        paused = true;
    }

    /**
     * resume the paused scene. used after timed actions.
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
