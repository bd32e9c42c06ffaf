/*
 * Runs one play session on a background thread and decides what follows it. start() launches run()
 * only from states 4, 5 or 6. run() sets state 1 and renders GameScreen frames until setState puts
 * one of those three values back. Enemy2, Pickup and advanceStage report a section's outcome into
 * saveResult through saveProgress. While state is 2, a nonzero saveResult schedules a SaveTask and
 * later opens the menu. The exit state picks the next step: restart the level (4), show
 * FontRenderer in state 0 (5), or save the shooter and show the next level (6).
 */
package com.zendeza.engine;

import java.util.Timer;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.Actor;
import unnamed.Enemy;
import unnamed.Enemy2;
import unnamed.FontRenderer;
import unnamed.Game;
import unnamed.LevelEntry;
import unnamed.MenuScreen;
import unnamed.PlayerController;
import unnamed.SaveTask;
import unnamed.Selectable;
import unnamed.Shooter;
import unnamed.SoundPlayer;
import unnamed.UnitData;

public final class GameSettings implements Runnable
{
  private static GameSettings instance;
  
  /**
   * Starts at 5 so the first start() call passes its guard; 1 means running, 2 and 3 are the save
   * phases, and 4, 5 and 6 end the loop.
   */
  private int state = 5;
  private SaveTask saveTask;
  /**
   * 0 means no outcome yet, 1 means section cleared with the player alive, 2 means failed or
   * player dead; each start() resets it to 0.
   */
  private int saveResult = 0;
  
  private GameSettings() {}
  
  public static GameSettings getInstance()
  {
    if (instance == null) {
      instance = new GameSettings();
    }
    return instance;
  }
  
  public final void start()
  {
    // Only the exit states start a thread, so a second loop cannot begin while one is still
    // running.
    if ((state == 4) || (state == 5) || (state == 6))
    {
      Thread th = new Thread(this);
      saveResult = 0;
      th.start();
    }
  }
  
  public final void run()
  {
    GameScreen gs = GameScreen.create();
    // Set before the loop, otherwise the while condition would end it at once because start() is
    // only called from states 4 to 6.
    state = 1;
    Timer timer = new Timer();
    
    while ((state != 4) && (state != 5) && (state != 6))
    {
      try {
        gs.renderFrame();
        // Puts the game screen back if another displayable has replaced it.
        if (GameMIDlet.getInstance().getDisplay().getCurrent() != gs) {
          GameMIDlet.getInstance().getDisplay().setCurrent(gs);
        }
        
        if (state == 2) {
          if (saveResult != 0) {
            state = 3;
            PlayerController.getInstance().setKey(-1, false);
            boolean autoSync = false;
            // The SaveTask gets true when the current section has no actions or the outcome was a
            // failure, and DeviceInfo is refreshed first in that case.
            if ((Game.getInstance().getCurrentLevel().currentSection().actions == null) || (saveResult == 2))
            {
              DeviceInfo.refresh();
              autoSync = true;
            }
            saveTask = new SaveTask(autoSync);
            timer.schedule(saveTask, 0L, 1000L);
          }
        }
        else if ((state == 3) && (saveTask.getStatus() == 0)) {
          MenuScreen.getInstance().setState(12);
          MenuScreen.getInstance().activate();
        }
        
        Thread.yield();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Stops the SaveTask schedule whatever the exit state.
    timer.cancel();
    if (state == 4) {
      Game.getInstance().getCurrentLevel().player.reset();
      Game.getInstance().getCurrentLevel().resetCinematics();
      // A restart is allowed by start()'s guard because state is still 4 at this point.
      getInstance().start();
    }
    
    if (state == 5) {
      Game.getInstance().getCurrentLevel().resetCinematics();
      Resources.release();
      Resources.collect();
      FontRenderer.getInstance().setState(0);
      FontRenderer.getInstance().show();
    }
    
    if (state == 6)
    {
      Game.getInstance().getCurrentLevel().resetCinematics();
      ((Shooter)Game.getInstance().getCurrentLevel().player).saveState();
      Resources.release();
      Resources.collect();
      
      FontRenderer.getInstance().showLevel(Game.getInstance().getLevelIndex() + 1);
    }
  }
  
  public final void saveProgress(boolean failed)
  {
    // A section counts as cleared only when the player's health is above 0 and the caller did not
    // pass failed.
    if ((((Selectable)Game.getInstance().getCurrentLevel().player).getHealth() > 0) && 
      (!failed)) {
      saveResult = 1;
      int lvl = 0;
      RecordStore rs = null;
      try {
        rs = RecordStore.openRecordStore("m3gworksSnpEl", true);
        String data = new String(rs.getRecord(2));
        // Record 2 holds the highest reached level index as decimal text, for example "3".
        lvl = Integer.parseInt(data);
        // Only moves forward when the level just played is the stored one and not the last.
        // Example: stored "3", playing index 3 of 6 levels writes "4" and unlocks entry 4.
        // Replaying an earlier level leaves the record as it is.
        if ((lvl == Game.getInstance().getLevelIndex()) && 
          (lvl != Game.getInstance().getLevels().size() - 1)) {
          byte[] newData = String.valueOf(lvl + 1).getBytes();
          rs.setRecord(2, newData, 0, newData.length);
          ((LevelEntry)Game.getInstance().getLevels().elementAt(Game.getInstance().getLevelIndex() + 1)).unlocked = true;
        }
      }
      catch (RecordStoreFullException e) {
        e.printStackTrace();
      }
      catch (RecordStoreNotFoundException e) {
        e.printStackTrace();
      }
      catch (RecordStoreException e) {
        e.printStackTrace();
      }
      finally {
        // The store is closed on success and after any record-store exception alike.
        try {
          if (rs != null) {
            rs.closeRecordStore();
          }
        }
        catch (RecordStoreException e) {
          e.printStackTrace();
        }
      }
    } else {
      saveResult = 2;
    }
  }
  
  public final void handleStageEnd(UnitData stage)
  {
    stage.complete = true;
    Actor[] soldiers = stage.targets;
    
    if (soldiers != null) {
      for (int i = 0; i < soldiers.length; i++) {
        Enemy2 soldier = (Enemy2)soldiers[i];
        // Surviving targets in state 4 that are not persistent switch to animation 8.
        if ((soldier.getHealth() > 0) && (soldier.getState() == 4) && (!soldier.isPersistent())) {
          soldier.setAnimation(8);
        }
      }
      
    }
    
    Actor[] friends = stage.actors;
    
    if (friends != null) {
      for (int i = 0; i < friends.length; i++) {
        final Enemy friend = (Enemy)friends[i];
        // Every actor is freed, including dead ones, before the health check.
        friend.free(true);
        
        if ((friend.getHealth() > 0) && (friend.getState() == 1)) {
          friend.setAnimation(10);
        }
      }
      
    }
    
    // With a cut scene, key input is cleared and the TaskRunner paused, and the section is not
    // advanced here.
    if (stage.hasCutScene) {
      PlayerController.getInstance().setKey(-1, false);
      TaskRunner.getInstance().pause();
    } else {
      advanceStage();
    }
  }
  
  public final void advanceStage() {
    // The section is reset before the index moves, so the reset applies to the section just
    // finished.
    Game.getInstance().getCurrentLevel().currentSection().reset();
    LevelEntry level = Game.getInstance().getCurrentLevel();
    // Example: with 3 sections, index 2 is the last one, so progress is saved and the index stays
    // at 2.
    if (level.sectionIndex == Game.getInstance().getCurrentLevel().sections.length - 1) {
      saveProgress(false);
    } else {
      SoundPlayer.getInstance().play(1);
      level.sectionIndex += 1;
    }
  }
  
  public final int getState() {
    return state;
  }
  
  public final int getSaveResult() {
    return saveResult;
  }
  
  public final void setState(int stat) {
    state = stat;
  }
}
