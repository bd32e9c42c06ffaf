/*
 * Runs the in-game frame loop and input of a full-screen GameCanvas drawn over an M3G world. Each
 * renderFrame first updates game logic: TaskRunner's timed actions while it is paused, otherwise
 * the player controller, the hud and the actor AI. It then draws the player, companion, actors and
 * targets of the current and previous section, renders the world through Graphics3D, and paints
 * the hud, item menu and menu overlay in 2D before flushing. Key presses become PlayerController
 * key slots, supply-menu moves, zoom phase changes and menu activation, and setPhase turns the
 * phase into the camera's field of view and far plane.
 */
package com.zendeza.engine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Graphics3D;

import unnamed.ActorBrain;
import unnamed.Actor;
import unnamed.Cinematic;
import unnamed.Effect;
import unnamed.EffectManager;
import unnamed.Game;
import unnamed.Hud;
import unnamed.InputState;
import unnamed.ItemMenu;
import unnamed.LevelEntry;
import unnamed.MenuScreen;
import unnamed.MonsterBrain;
import unnamed.NodePool;
import unnamed.SceneCamera;
import unnamed.PlayerController;
import unnamed.Selectable;
import unnamed.SpriteManager;
import unnamed.TimedAction;
import unnamed.UnitData;

/**
 * The ingame screen.
 */
public final class GameScreen extends GameCanvas {
    /**
     * Set by create and cleared by dispose; keyPressed calls setPhase through this reference, so
     * it must be the screen that receives the key events.
     */
    private static GameScreen instance;
    /**
     * Obtained once in the constructor; renderFrame binds it to the canvas graphics each frame and
     * releases it in a finally block.
     */
    private Graphics3D graphics3D;
    private Graphics graphics;
    /**
     * Zoom level, starting at 1; each step above 1 doubles the zoom that setPhase applies to the
     * camera.
     */
    private int phase;

    public GameScreen() {
        // Passing false keeps key events flowing to keyPressed and keyReleased instead of
        // suppressing them, as GameCanvas allows.
        super(false);
        graphics3D = Graphics3D.getInstance();
        phase = 1;
        // initialize device information.
        DeviceInfo.init();
        // Full-screen mode is set before the graphics and size are read, so the viewport and
        // aspect ratio below use the full screen size.
        setFullScreenMode(true);
        graphics = getGraphics();
        Game.getInstance().setViewport(getWidth(), getHeight());
        // set up the perspective camera.
        Camera camera = (Camera) SceneCamera.getInstance().getPickNode();
        // The vertical field of view shrinks as the screen gets wider: 240 by 320 gives an aspect
        // of 0.75 and a fovy of 80 degrees, while 320 by 240 gives 1.33 and 45 degrees.
        float aspectRatio = (float) getWidth() / (float) getHeight();
        float fovy = 60.0f / aspectRatio;
        // Near plane at 0.1 and far plane at the level's view distance; setPhase(1) below applies
        // this same perspective again.
        camera.setPerspective(fovy, aspectRatio, 0.1f, Game.getInstance().getCurrentLevel().viewDistance);
        Game.getInstance().getWorld().setActiveCamera(camera);
        setPhase(1);
    }

    /**
     * create a new GameScreen.
     *
     * @return the new instance.
     */
    public static GameScreen create() {
        // Clearing first means that if the constructor throws, getInstance returns null instead of
        // the previous screen.
        instance = null;
        instance = new GameScreen();
        return instance;
    }

    public static GameScreen getInstance() {
        return instance;
    }

    // render all visible objects in the scene and overlay menu.
    public final void renderFrame() {
        try {
            try {
                Game game = Game.getInstance();
                TaskRunner runner = TaskRunner.getInstance();
                // While TaskRunner is paused, the player controller and actor AI are not updated;
                // only the timed actions, the monster brain and the hud run, and none of them
                // while the menu overlay is active.
                if (runner.isPaused()) {
                    // scene paused, so drive the current timed actions.
                    if (!MenuScreen.getInstance().isActive()) {
                        // update the actions.
                        runner.update();
                        // walk the companion of the cut-scene.
                        MonsterBrain.getInstance().update();
                        // update the hud.
                        Hud.getInstance().update();
                    }
                } else {
                    // update the player controller first.
                    PlayerController.getInstance().update();
                    // An active menu overlay freezes the hud and AI updates, but the scene below
                    // is still drawn every frame.
                    if (!MenuScreen.getInstance().isActive()) {
                        // update the hud.
                        Hud.getInstance().update();
                        ActorBrain intelligence = ActorBrain.getInstance();
                        // drive the targets of the previous and the current unit.
                        if (GameSettings.getInstance().getState() != 1) {
                            // update actors in the previous unit.
                            if (game.getCurrentLevel().sectionIndex != 0) {
                                Actor[] targetsP = game.getCurrentLevel().sections[game.getCurrentLevel().sectionIndex - 1].targets;
                                if (targetsP != null) {
                                    for (int i = 0; i < targetsP.length; i++) {
                                        intelligence.update(targetsP[i]);
                                        // Each target is aligned right after its own AI update,
                                        // before the next target is processed.
                                        ActorBrain.alignToTarget(targetsP[i]);
                                    }
                                }
                            }
                            Actor[] targets = game.getCurrentLevel().currentSection().targets;
                            if (targets != null) {
                                for (int i = 0; i < targets.length; i++) {
                                    // update ai for the actors.
                                    intelligence.update(targets[i]);
                                    ActorBrain.alignToTarget(targets[i]);
                                }
                            }
                            MonsterBrain.getInstance().update();
                        }
                    }
                }
                // reset the node pool.
                NodePool.getInstance().deactivateAll();
                // draw the background and overlay layer.
                LevelEntry level = game.getCurrentLevel();
                // The player is drawn unconditionally, the companion only when the level has one.
                level.player.draw();
                if (level.companion != null) {
                    level.companion.draw();
                }
                // draw the actors.
                Actor[] actors;
                // draw actors in the previous unit.
                if (level.sectionIndex != 0) {
                    actors = level.sections[level.sectionIndex - 1].actors;
                    if (actors != null) {
                        for (int i = 0; i < actors.length; i++) {
                            // Disabled actors stay in the arrays and are only skipped when
                            // drawing.
                            if (actors[i].enabled) {
                                actors[i].draw();
                            }
                        }
                    }
                }
                // draw actors in the current unit.
                if ((actors = level.currentSection().actors) != null) {
                    for (int i = 0; i < actors.length; i++) {
                        if (actors[i].enabled) {
                            actors[i].draw();
                        }
                    }
                }
                // Targets are drawn after all actors, again previous section first and current
                // section second.
                Actor[] targets;
                // draw targets in the previous unit.
                if (level.sectionIndex != 0) {
                    targets = level.sections[level.sectionIndex - 1].targets;
                    if (targets != null) {
                        for (int i = 0; i < targets.length; i++) {
                            if (targets[i].enabled) {
                                targets[i].draw();
                            }
                        }
                    }
                }
                // draw targets in current unit.
                if ((targets = level.currentSection().targets) != null) {
                    for (int i = 0; i < targets.length; i++) {
                        if (targets[i].enabled) {
                            targets[i].draw();
                        }
                    }
                }
                // update the effects.
                EffectManager.getInstance().updateAll();
                // update the sprites.
                SpriteManager.getInstance().updateBillboards();
                // bind the 2d graphics as the render target.
                graphics3D.bindTarget(graphics, true, Graphics3D.ANTIALIAS | Graphics3D.DITHER);
                // render it!
                graphics3D.render(game.getWorld());
            } catch (Exception e) {
                // Any exception while updating, drawing or rendering is printed, and the frame
                // still goes on to the 2D overlays.
                e.printStackTrace();
            } finally {
                // release the target after rendering.
                graphics3D.releaseTarget();
                // The target is released in finally, so the next frame's bindTarget finds it free
                // even when render threw; the camera and lights held by Graphics3D are then reset
                // as well.
                graphics3D.setCamera(null, null);
                graphics3D.resetLights();
            }
            // draw the hud.
            Hud.getInstance().paint(graphics, this);
            // draw the supply menu.
            ItemMenu.getInstance().paint(graphics, this);
            // draw the menu overlayer.
            MenuScreen.getInstance().paint(graphics, this);
            // flush graphics.
            flushGraphics();
        } catch (Exception e) {
            // The 2D overlays are painted after the 3D target is released, so they cover the
            // rendered scene, with the menu overlay painted last on top; an exception in any of
            // them skips flushGraphics, so that frame's buffer is not shown.
            e.printStackTrace();
        }
    }

    /**
     * Stores the phase and rebuilds the perspective with a zoom of 2 to the power of phase minus
     * 1: phase 1 gives zoom 1, phase 2 gives 2, phase 3 gives 4. The field of view is divided by
     * the zoom and the far plane is multiplied by it, so an 80 degree base becomes 20 degrees at
     * phase 3 with four times the view distance. A phase of 1 or less leaves the zoom at 1.
     */
    public final void setPhase(int phase) {
        this.phase = phase;
        float aspectRatio = (float) getWidth() / (float) getHeight();
        Camera camera = (Camera) SceneCamera.getInstance().getPickNode();
        float fovy = 60.0f / aspectRatio;
        int zoom = 1;
        if (phase != 1) {
            for (int i = 1; i < phase; i++) {
                zoom <<= 1;
            }
        }
        camera.setPerspective(fovy / zoom, aspectRatio, 0.1f, Game.getInstance().getCurrentLevel().viewDistance * zoom);
    }

    public final int getPhase() {
        return phase;
    }

    /**
     * Resets InputState on every press, then forwards the key to MenuScreen while its overlay is
     * active. Otherwise the settings state selects the handling: state 1 only reacts to the
     * cinematic skip keys, state 2 uses the full gameplay mapping below, and any other state
     * ignores the key.
     */
    public final void keyPressed(int keyCode) {
        InputState.reset();
        // the level's player character.
        Selectable character = (Selectable) Game.getInstance().getCurrentLevel().player;
        int mode = GameSettings.getInstance().getState();
        TimedAction[] actions;
        MenuScreen menu = MenuScreen.getInstance();
        if (!menu.isActive()) {
            PlayerController control = PlayerController.getInstance();
            if (mode == 1) {
                // Codes -7 and -22, the same codes that open the menu in state 2, mark every
                // cinematic of the level finished; any other key does nothing in this state.
                if ((keyCode == -7) || (keyCode == -22)) {
                    Cinematic[] cinematics = Game.getInstance().getCurrentLevel().cinematics;
                    for (int i = cinematics.length - 1; i >= 0; i--) {
                        cinematics[i].finished = true;
                    }
                    return;
                }
            } else if (mode == 2) {
                // movement and fire keys; the soft keys are handled below.
                if ((keyCode != -6) && (keyCode != -21) && (keyCode != -7) && (keyCode != -22)) {
                    // Number keys are checked before game actions, so on handsets where 2 also
                    // maps to UP, the same slot 1 is set either way.
                    if (keyCode == Canvas.KEY_NUM2) {
                        control.setKey(1, true);
                    } else if (keyCode == Canvas.KEY_NUM8) {
                        control.setKey(2, true);
                    } else if (keyCode == Canvas.KEY_NUM4) {
                        control.setKey(7, true);
                    } else if (keyCode == Canvas.KEY_NUM6) {
                        control.setKey(8, true);
                    } else if ((keyCode != Canvas.KEY_NUM5) && getGameAction(keyCode) != Canvas.FIRE) {
                        if (getGameAction(keyCode) == Canvas.UP) {
                            control.setKey(1, true);
                        } else if (getGameAction(keyCode) == Canvas.DOWN) {
                            control.setKey(2, true);
                        } else if (getGameAction(keyCode) == Canvas.LEFT) {
                            control.setKey(7, true);
                        } else if (getGameAction(keyCode) == Canvas.RIGHT) {
                            control.setKey(8, true);
                        } else if (keyCode == Canvas.KEY_NUM1) {
                            control.setKey(3, true);
                        } else if (keyCode == Canvas.KEY_NUM3) {
                            control.setKey(4, true);
                        } else if (keyCode == Canvas.KEY_NUM9) {
                            // Num 9 flips the move mode between 1 and 2; any other mode value is
                            // left unchanged.
                            if (control.getMoveMode() == 1) {
                                control.setMoveMode(2);
                            } else if (control.getMoveMode() == 2) {
                                control.setMoveMode(1);
                            }
                        }
                    } else if (character.getInventory().currentStep != 0) {
                        // fire, unless the telescope is selected.
                        control.setKey(0, true);
                    }
                }
                // The squared distance must be under 25, so a pickup is taken within 5 units: an
                // offset of (3, 0, 4) gives exactly 25 and is not taken, while (3, 0, 3.9) gives
                // 24.21 and is. The break only leaves the inner loop, so each section yields at
                // most one pickup per press.
                if (keyCode == Canvas.KEY_NUM0) {
                    // try picking pickups near by.
                    float[] position = Game.getInstance().getCurrentLevel().player.getPosition();
                    boolean pick = false;
                    UnitData[] units = Game.getInstance().getCurrentLevel().sections;
                    for (int u = 0; u < units.length; u++) {
                        Effect[] pickups = units[u].effects;
                        if (pickups != null) {
                            for (int i = 0; i < pickups.length; i++) {
                                float[] pos = pickups[i].position;
                                // try picking.
                                if (!pickups[i].collected
                                        && ((pos[0] - position[0]) * (pos[0] - position[0]) +
                                        (pos[1] - position[1]) * (pos[1] - position[1]) +
                                        (pos[2] - position[2]) * (pos[2] - position[2])) < 25.0f) {
                                    pick = true;
                                    // The mesh is hidden and the collected flag set so later
                                    // presses skip this pickup; then its effect goes to the
                                    // inventory and its id to the item menu.
                                    pickups[i].mesh.setRenderingEnable(false);
                                    // set pick flag.
                                    pickups[i].collected = true;
                                    character.getInventory().applyEffect(pickups[i]);
                                    ItemMenu.getInstance().pick(pickups[i].id);
                                    break;
                                }
                            }
                        }
                    }
                    // With nothing picked, the first press opens the supply menu, and later
                    // presses move the highlight forward to the next entry with a positive count,
                    // wrapping from the last index to 0. With counts {0, 2, 0, 0} and entry 1
                    // highlighted, the steps visit 2, 3, 0 and 1 and stop on 1 again; if every
                    // count is 0, the highlight stays where it was.
                    if (!pick) {
                        ItemMenu supplyMenu = ItemMenu.getInstance();
                        if (!supplyMenu.isOpen()) {
                            supplyMenu.setOpen(true);
                        } else {
                            // try to highlight the next supply.
                            int length = character.getInventory().actionCodes.length;
                            int next = supplyMenu.getSelected();
                            for (int i = 0; i < length; i++) {
                                if (next == length - 1) {
                                    next = 0;
                                } else {
                                    next++;
                                }
                                if (character.getInventory().actionCounts[next] > 0) {
                                    supplyMenu.select(next);
                                    break;
                                }
                            }
                        }
                    }
                    return;
                }
                // Acts only when the current step is not 0. The step becomes -1, then slots 0 to 2
                // are tried in rotation starting after the current one, and the first slot that
                // selectSlot accepts wins; a current slot outside 0 to 2 starts the search at 0.
                // From slot 2 the order is 0, 1, 2; from slot 1 it is 2, 0, 1.
                if ((keyCode == Canvas.KEY_NUM7) && character.getInventory().currentStep != 0) {
                    // reset the zoom, drop the selected supply and switch to the next weapon that can be selected.
                    instance.setPhase(1);
                    character.getInventory().currentStep = -1;
                    int weapon;
                    if ((weapon = character.getInventory().currentSlot) != 0 && weapon != 1 && weapon != 2) {
                        weapon = -1;
                    }
                    for (int i = 0; i < 3; i++) {
                        if (weapon == 2) {
                            weapon = 0;
                        } else {
                            weapon++;
                        }
                        if (character.getInventory().selectSlot(weapon)) {
                            return;
                        }
                    }
                    return;
                }
                if (keyCode == Canvas.KEY_STAR) {
                    ItemMenu supplyMenu = ItemMenu.getInstance();
                    // zoom the weapon scope up to the weapon's limit.
                    if ((character.getInventory().currentStep == -1)
                            && !supplyMenu.isOpen() && character.getInventory().currentStep != 0
                            && character.getInventory().currentItem() != null
                            && character.getInventory().currentItem().zoom != 1) {
                        // With the phase cycling up to the item's zoom and then back to 2, an item
                        // zoom of 3 gives phases 1, 2, 3, 2, 3 on repeated presses.
                        if (phase != character.getInventory().currentItem().zoom) {
                            setPhase(phase + 1);
                        } else {
                            setPhase(2);
                        }
                    } else {
                        // An open menu runs the highlighted action, resets the highlight to 0 and
                        // closes; the zoom returns to phase 1 unless the step is now 0.
                        if (supplyMenu.isOpen()) {
                            character.getInventory().runAction(supplyMenu.getSelected());
                            supplyMenu.select(0);
                            supplyMenu.setOpen(false);
                            if (character.getInventory().currentStep != 0) {
                                setPhase(1);
                            }
                        }
                        // the telescope zooms up to phase 3.
                        if (character.getInventory().currentStep == 0) {
                            // With step 0, repeated presses cycle the phase 1, 2, 3, 2, 3.
                            if (phase != 3) {
                                setPhase(phase + 1);
                            } else {
                                setPhase(2);
                            }
                        }
                    }
                } else if (keyCode == Canvas.KEY_POUND) {
                    ItemMenu supplyMenu = ItemMenu.getInstance();
                    // Pound first leaves any zoom, turning a step of 0 into -1; only when already
                    // at phase 1 does it close an open supply menu and reset its highlight.
                    if (phase != 1) {
                        setPhase(1);
                        if (character.getInventory().currentStep == 0) {
                            character.getInventory().currentStep = -1;
                        }
                    } else if (supplyMenu.isOpen()) {
                        supplyMenu.setOpen(false);
                        supplyMenu.select(0);
                    }
                } else if ((keyCode != -7) && (keyCode != -22)) {
                    // Codes -6 and -21 open the menu in state 11, but only while TaskRunner is not
                    // paused; setKey(-1, false) runs first, as it does for the menu keys below.
                    if (((keyCode == -6) || (keyCode == -21)) && !TaskRunner.getInstance().isPaused()) {
                        control.setKey(-1, false);
                        menu.setState(11);
                        menu.activate();
                    }
                } else {
                    // When not paused, the menu opens in state 0; when paused in the last section,
                    // the key does nothing.
                    if (!TaskRunner.getInstance().isPaused()) {
                        control.setKey(-1, false);
                        // show the menu.
                        menu.setState(0);
                        menu.activate();
                    } else if (Game.getInstance().getCurrentLevel().sectionIndex != Game.getInstance().getCurrentLevel().sections.length - 1) {
                        // finish the actions of the current unit, except up to two trailing actions of kind -1 or -2.
                        actions = Game.getInstance().getCurrentLevel().currentSection().actions;
                        // With action kinds {3, 5, -1, -2}, last drops from 3 to 1, so actions 0
                        // and 1 are finished and TaskRunner.update then steps the -1 action next.
                        int last = actions.length - 1;
                        if (actions[last].kind == -1 || actions[last].kind == -2) {
                            last--;
                        }
                        if (actions[last].kind == -1 || actions[last].kind == -2) {
                            last--;
                        }
                        for (int i = last; i >= 0; i--) {
                            actions[i].finished = true;
                        }
                    }
                }
            }
        } else {
            // While the menu overlay is active, every key goes to it, whatever the settings state.
            menu.handleKey(keyCode, this);
        }
    }

    /**
     * Clears the same key slots that keyPressed sets, without checking the settings state. Num 5
     * and FIRE always clear slot 0, even though a press only set it when the step was not 0; num 9
     * has no release action.
     */
    public final void keyReleased(int keyCode) {
        InputState.reset();
        if (!MenuScreen.getInstance().isActive()) {
            PlayerController control = PlayerController.getInstance();
            if ((keyCode != -6) && (keyCode != -21) && (keyCode != -7) && (keyCode != -22)) {
                if (keyCode == Canvas.KEY_NUM2) {
                    control.setKey(1, false);
                } else if (keyCode == Canvas.KEY_NUM8) {
                    control.setKey(2, false);
                } else if (keyCode == Canvas.KEY_NUM4) {
                    control.setKey(7, false);
                } else if (keyCode == Canvas.KEY_NUM6) {
                    control.setKey(8, false);
                } else if (keyCode == Canvas.KEY_NUM5 || getGameAction(keyCode) == Canvas.FIRE) {
                    control.setKey(0, false);
                } else if (getGameAction(keyCode) == Canvas.UP) {
                    control.setKey(1, false);
                } else if (getGameAction(keyCode) == Canvas.DOWN) {
                    control.setKey(2, false);
                } else if (getGameAction(keyCode) == Canvas.LEFT) {
                    control.setKey(7, false);
                } else if (getGameAction(keyCode) == Canvas.RIGHT) {
                    control.setKey(8, false);
                } else if (keyCode == Canvas.KEY_NUM1) {
                    control.setKey(3, false);
                } else if (keyCode == Canvas.KEY_NUM3) {
                    control.setKey(4, false);
                }
            }
        }
    }

    /**
     * Needs an instance from create; after this, getInstance returns null until create runs again.
     */
    public static void dispose() {
        instance.graphics = null;
        instance.graphics3D = null;
        instance = null;
    }

    // fetch the graphics, the viewport and the camera's aspect again after the canvas size changed.
    protected final void sizeChanged(final int w, final int h) {
        graphics = getGraphics();
        Game.getInstance().setViewport(w, h);
        // Reapplies the current zoom so the perspective uses the new width-to-height ratio.
        setPhase(phase);
    }
}
