/*
 * Runs an in-game menu overlay as a single shared state machine. The host passes it paint calls
 * and raw key codes, and it draws and moves through a main menu, an options screen, a help tab
 * list with five text pages, a mission briefing and a level-end menu. The state field picks both
 * what paint draws and how handleKey reacts, and handleKey changes screens by assigning it.
 * Nothing is drawn and no key is handled until activate sets active; choices that leave the menu
 * clear it, and some also pass a numeric state to GameSettings. drawMenu lays out every list as
 * centred, paged rows and recomputes pageCount, which the paging keys later read.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import com.zendeza.engine.DeviceInfo;
import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.GameText;

/**
 * Only the instance from getInstance is used. Its selection indices, page and fade counters
 * persist between activations, except selectedIndex, which activate resets.
 */
public final class MenuScreen
{
	
	/**
	 * Screen ids for the switches in paint and handleKey. The main menu is 0, which is also the
	 * default value of the state field, so a fresh instance starts there.
	 */
	private static final int defaultState			= 0;
	
	/**
	 * activate refuses to open the overlay while state holds -1, and neither paint nor handleKey
	 * has a case for it.
	 */
	private static final int menuBackState			= -1;
	
	private static final int optionsState			= 1;
	private static final int helpState				= 2;
	
	/**
	 * Entered from the main menu's second item; its text is the current level's description.
	 */
	private static final int missionState			= 11;
	/**
	 * handleKey never switches into this state; setState does.
	 */
	private static final int levelEndState			= 12;
	
	/**
	 * One text page per help tab, in tab order: tab index 0 opens 20 and tab index 4 opens 24 in
	 * handleKey.
	 */
	private static final int helpStoryState			= 20;
	private static final int helpMissionsState		= 21;
	private static final int helpWeaponsState		= 22;
	private static final int helpSuppliesState		= 23;
	private static final int helpControlsState		= 24;
	
	
	private static MenuScreen instance		= null;
	
	/**
	 * Current screen, read at the top of paint and handleKey.
	 */
	private int state;
	/**
	 * Gate for paint and handleKey; activate sets it and menu choices that leave the overlay clear
	 * it.
	 */
	private boolean active					= false;
	
	/**
	 * Sets the screen directly without touching page, selections or fadeStep, so a new screen
	 * keeps whatever paging and fade values the last one left.
	 */
	public void setState(int state) {
		this.state = state;
	}
	
	/**
	 * Main menu selection. */
	private int selectedIndex				= 0;
	
	/**
	 * Options menu selection. */
	private int subSelected					= 0;
	
	/**
	 * Help menu selection. */
	private int keyRowIndex					= 0;
		
	/**
	 * Level end menu selection. */
	private int itemIndex					= 0;
	
	/**
	 * Constant spacing ratio for menu items. */
	private float spacingRatio				= 0.021875f;
	/**
	 * Fraction of the screen height above the menu area; with bottomRatio below it the area is
	 * h*(1-0.24-0.140625), e.g. 198 px when h=320.
	 */
	private float topRatio					= 0.24f;
	private float bottomRatio				= 0.140625f;
	/**
	 * drawMenu centres page numbers above the line at h*(1-footerRatio), e.g. y=296 when h=320.
	 */
	private float footerRatio				= 0.075f;
	/**
	 * Menu screen paging. */
	private int page						= 1;
	/**
	 * Recomputed by each drawMenu call from the list it drew; handleKey's paging compares page
	 * with it, so it reflects the last painted list.
	 */
	private int pageCount					= 1;
	/**
	 * Fraction of screen width between page numbers, e.g. 9 px at width 240 after truncation.
	 */
	private float columnGapRatio			= 0.04f;
	
	/**
	 * Fade in color and level. */
	private int fadeStep					= 0;
	/**
	 * Colour of the current fade layer, rewritten by drawFade at each step.
	 */
	private int fadeColor					= 0;
	
	// settings
	/**
	 * Options menu states: sound and vibration. */

	private boolean soundOn					= true;
	/**
	 * Both toggles are working copies for the options screen: loaded from FontRenderer when
	 * options open, written back only on the confirm softkey.
	 */
	private boolean vibrationOn				= true;
	
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards.
	 */
	public static MenuScreen getInstance() {
		if(instance == null)
			instance = new MenuScreen();
		
		return instance;
	}
		
	/**
	 * Each case dims the whole canvas, draws its list through drawMenu, then draws framed softkey
	 * labels in the bottom corners. All cases except level end finish with drawFade, so the screen
	 * fades in after each state change.
	 */
	public void paint(Graphics g, GameScreen v)
	{
		if(!active)
			return;
		switch(state) {
		
		case defaultState: {
			int w = v.getWidth();
			int h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			// The main menu shows the pause item list, with selectedIndex highlighted.
			drawMenu(g, v, GameText.gameMenuItems[0], GameText.pauseMenuItems, selectedIndex);
			
			/* Softkey area */
		
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[0].length(), FontRenderer.frameImage.getHeight(), 
					0, 0,													h - FontRenderer.frameImage.getHeight(), 20);
			
			// Softkey frames are 6 px per character plus 7 px wide. The right one starts at w -
			// 6*len - 8, so a 4-character label gets a 31 px frame from w-32 to w-2. Anchor 20 is
			// Graphics.TOP|Graphics.LEFT.
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			// Labels start 4 px inside their frame, in white.
			FontRenderer.drawText(GameText.softKeyLabels[0], GameText.softKeyLabels[0].length(), 
					g, w, 	 		  4, 									h - FontRenderer.frameImage.getHeight(), 0xffffffff);

			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
		}
			
		case optionsState:
			// w and h are declared in this case without braces, so they stay in scope for the
			// later cases, which only assign them. Putting braces around this case would leave
			// those cases without the variables.
			int w = v.getWidth();
			int h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			// We need to pad the lines properly
			String sound	= GameText.settingNames[0];
			String sndState	= soundOn ? GameText.toggleStates[0] : GameText.toggleStates[1];
			String vibr		= GameText.settingNames[1];
			String vbrState	= vibrationOn ? GameText.toggleStates[0] : GameText.toggleStates[1];
			String pad1		= "";
			String pad2		= "";
			
			// Each options line is padded so name plus state fill 18 characters before the
			// bracketed state, keeping the brackets aligned in the 6 px font. For example, a
			// 5-character name with a 2-character state gets 11 spaces, giving a 20-character row.
			int spaceCount = 18;
			
			// If name plus state already reach 18 characters, neither loop adds a space.
			for(int i = 0; i < spaceCount - sound.length()-sndState.length(); i++) {
				pad1 = pad1 + " ";
			}
			while(vibr.length() + pad2.length() + vbrState.length() < spaceCount) {
				pad2 = pad2 + " ";
			}
			
			String[] items = new String[] {
				sound+ pad1 + "<" +sndState + ">",
				vibr + pad2 + "<" +vbrState + ">", 
			};
			
			// subSelected highlights the row; this screen's right softkey uses label 3 instead of
			// 2.
			drawMenu(g, v, GameText.gameMenuItems[2], items, subSelected);

			
			/* Softkey area */
			
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[0].length(), FontRenderer.frameImage.getHeight(), 
					0, 0,													h - FontRenderer.frameImage.getHeight(), 20);
			
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[3].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[3].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[0], GameText.softKeyLabels[0].length(), 
					g, w, 	 		  4, 									h - FontRenderer.frameImage.getHeight(), 0xffffffff);

			FontRenderer.drawText(GameText.softKeyLabels[3], GameText.softKeyLabels[3].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[3].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);

			drawFade(g, v);
			
			break;
		case helpState: {
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			// The help tab list, with keyRowIndex highlighted.
			drawMenu(g, v, GameText.gameMenuItems[3], GameText.helpTabs, keyRowIndex);
			
			/* Softkey area */
			
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[0].length(), FontRenderer.frameImage.getHeight(), 
					0, 0,													v.getHeight() - FontRenderer.frameImage.getHeight(), 20);
			FontRenderer.drawText(GameText.softKeyLabels[0], 									GameText.softKeyLabels[0].length(), 
					g, v.getWidth(), 	4, 											v.getHeight() - FontRenderer.frameImage.getHeight(), 0xffffffff);		
			
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
		
		}
		
		case missionState: {
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			// Text of the current level
			LevelEntry level		= Game.getInstance().getCurrentLevel();
			
			// Passing -1 highlights no row, so the briefing reads as plain paged text; only the
			// right softkey is shown.
			drawMenu(g, v, GameText.titles[6], level.description, -1);
			
			/* Softkey area */
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
		}
	
		case levelEndState: {
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			String titleText			= null;
			String[] levelCompleteMenu	= null;
			
			// Save result 1 picks the completed list when the current level is the last one in the
			// level list, and the mission-end list otherwise; result 2 picks the failed list.
			// handleKey repeats this choice to learn the list length.
			if(GameSettings.getInstance().getSaveResult() == 1) {
				if(Game.getInstance().getLevelIndex() == Game.getInstance().getLevels().size() - 1) {
					levelCompleteMenu	= GameText.completedMenuItems;
					titleText			= GameText.resultMessages[0];
				}
				else {
					levelCompleteMenu	= GameText.missionEndItems;
					titleText			= GameText.resultMessages[0];
				}
			}
			else if(GameSettings.getInstance().getSaveResult() == 2) {
				levelCompleteMenu	= GameText.failedMenuItems;
				titleText			= GameText.resultMessages[1];
			}
			
			// Title centred at a quarter of the screen height, 6 px per character; e.g. a
			// 10-character title on a 240 px screen starts at x=90.
			FontRenderer.drawText(titleText, 					titleText.length(), 
					g, w, 	((w - (titleText.length()*6))/2), (h/4), 0xffffffff);
			
			// Empty title, because the result message above stands in for it. This screen draws no
			// fade and only the left softkey.
			drawMenu(g, v, "", levelCompleteMenu, itemIndex);
			
			/* Softkey area */
			
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[0].length(), FontRenderer.frameImage.getHeight(), 
					0, 0,													v.getHeight() - FontRenderer.frameImage.getHeight(), 20);
			FontRenderer.drawText(GameText.softKeyLabels[0], 									GameText.softKeyLabels[0].length(), 
					g, v.getWidth(), 	4, 											v.getHeight() - FontRenderer.frameImage.getHeight(), 0xffffffff);		
			
			break;
		}
		
		case helpStoryState:
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			// Help pages pass -1 so no line is highlighted; left and right keys page through the
			// text.
			drawMenu(g, v, GameText.helpTabs[0], GameText.storyText, -1);
			
			/* Softkey area */
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
			
		case helpMissionsState:
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			drawMenu(g, v, GameText.helpTabs[1], GameText.missionsHelpText, -1);
			
			/* Softkey area */
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
			
		case helpWeaponsState:
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			drawMenu(g, v, GameText.helpTabs[2], GameText.weaponsHelpText, -1);
			
			/* Softkey area */
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
			
		case helpSuppliesState:
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			
			drawMenu(g, v, GameText.helpTabs[3], GameText.suppliesHelpText, -1);
			
			/* Softkey area */
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
		case helpControlsState:
			
			w = v.getWidth();
			h = v.getHeight();
			
			MenuScreen.fillBackground(g, w, h);
			MenuScreen.fillBackground(g, w, h);
			
			drawMenu(g, v, GameText.helpTabs[4], GameText.controlsHelpText, -1);
			
			/* Softkey area */
			g.drawRegion(FontRenderer.frameImage, 	0, 0, 7 + 6*GameText.softKeyLabels[2].length(), FontRenderer.frameImage.getHeight(), 
					0, 								w - 6*GameText.softKeyLabels[2].length() - 8, 		h - FontRenderer.frameImage.getHeight(), 20);
			
			FontRenderer.drawText(GameText.softKeyLabels[2], GameText.softKeyLabels[2].length(),
					g, w, 
					w - 6*GameText.softKeyLabels[2].length() - 4, 	h - FontRenderer.frameImage.getHeight(), 0xffffffff);
			
			drawFade(g, v);
			
			break;
		// end of state switch list	
		}		
	} // End of paint
	

	/**
	 * Codes -6/-21 and -7/-22 act as the two softkeys, with a meaning that differs per state. 50,
	 * 56, 52 and 54 are the numeric keypad keys 2, 8, 4 and 6 (Canvas.KEY_NUM2 and so on); each is
	 * tested beside the matching game action, so either input works.
	 */
	public void handleKey(int key, GameScreen v) 
	{
		if(!active )
			return;
		
		switch(state)
		{
		case defaultState: {
			// The back softkey closes the overlay and changes nothing else. Up and down wrap
			// around the pause item list, so up from item 0 lands on the last item.
			if(key == -7 || key == -22) {
				// Back
				active = false;
			}
			else if (	key == -6 			 || key == -21 			 ||
						v.getGameAction(key) == Canvas.FIRE) {
				// Items 0 and 4 both close the overlay; item 4 also sets GameSettings state 5. The
				// other items reset fadeStep so the next screen fades in.
				switch(selectedIndex) {
					case 0:
						active = false;
						break;
					case 1:
						// Mission
						
						fadeStep = 0;
						
						state = missionState;
						break;
					case 2:
						// Options
						
						fadeStep = 0;
						
						// Options edit copies of the current FontRenderer settings, so the back
						// softkey can discard them by reloading.
						soundOn		= FontRenderer.getInstance().isSoundOn();
						vibrationOn	= FontRenderer.getInstance().isVibrationOn();
						
						state = optionsState;
						break;
					case 3:
						// Help			
						fadeStep = 0;
						
						state = helpState;
						break;
					case 4:
						// Quit
						
						active = false;
						
						GameSettings.getInstance().setState(5);
						break;
				}//end switch
			} // end PRESSED
			else if(key == 50 	|| v.getGameAction(key) == Canvas.UP) {
				// Last menu item
				if(selectedIndex == 0)
					selectedIndex = GameText.pauseMenuItems.length - 1;
				else
					selectedIndex--;
			}
			else if(key == 56	|| v.getGameAction(key) == Canvas.DOWN) {
				// Next menu item
				if(selectedIndex == GameText.pauseMenuItems.length - 1)
					selectedIndex = 0;
				else
					selectedIndex++;
			}
			
			
			break;
			}
		case optionsState: {
			// Back discards edits by reloading both toggles from FontRenderer. Either exit resets
			// subSelected and returns to the main menu on item 0.
			if(key == -7 || key == -22) {
				fadeStep = 0;				
				subSelected = 0;
				
				soundOn = FontRenderer.getInstance().isSoundOn();
				vibrationOn = FontRenderer.getInstance().isVibrationOn();
				
				// Back
				selectedIndex = 0;
				state = defaultState;
			}
			else if (	key == -6 			 || key == -21) {
				// Confirm writes both toggles to FontRenderer before leaving. FIRE is not tested
				// here, so it reaches the toggle branch further down instead of confirming.
				fadeStep = 0;
				
				subSelected = 0;
				
				FontRenderer.getInstance().setSoundOn(soundOn);
				FontRenderer.getInstance().setVibrationOn(vibrationOn);
				
				selectedIndex = 0;
				state = defaultState;
			} // end PRESSED
			else if(key == 50 	|| v.getGameAction(key) == Canvas.UP) {
				// Last state
				if(subSelected == 0)
					subSelected = GameText.settingNames.length - 1;
				else
					subSelected--;
			}
			else if(key == 56	|| v.getGameAction(key) == Canvas.DOWN) {
				// Next state
				if(subSelected == GameText.settingNames.length - 1)
					subSelected = 0;
				else
					subSelected++;
			}
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// Previous state
				switch(subSelected) {
					// Left, right and fire all flip the selected toggle, since each has only two
					// values. Up and down wrap over settingNames' length, and only rows 0 and 1
					// act.
					case 0:
						soundOn = !soundOn;
						break;
					case 1:
						vibrationOn = !vibrationOn;
						break;
				}
			}
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// Next state
				switch(subSelected) {
					case 0:
						soundOn = !soundOn;
						break;
					case 1:
						vibrationOn = !vibrationOn;
						break;
				}				
			}
			else if(v.getGameAction(key) == Canvas.FIRE) {
				// switch states
				switch(subSelected) {
					case 0:
						soundOn = !soundOn;
						break;
					case 1:
						vibrationOn = !vibrationOn;
						break;
				}				
			}
			
			
			
			break;
			
		}
		case helpState: {
			// Leaving help resets paging and the tab index, so the next visit starts on page 1
			// with the first tab highlighted.
			if(key == -7 || key == -22) {
				fadeStep = 0;
							
				page = 1;
				pageCount = 1;
				keyRowIndex = 0;
				
				// Back
				selectedIndex = 0;
				state = defaultState;
			}
			else if (	key == -6 			 || key == -21 			 ||
						v.getGameAction(key) == Canvas.FIRE)
			{
				// Tab indices 0 to 4 open the matching text page with a fresh fade; keyRowIndex is
				// reset on the way.
				switch(keyRowIndex) {
					case 0:
						fadeStep = 0;
						keyRowIndex = 0;
						state = helpStoryState;
						break;
					case 1:
						fadeStep = 0;
						keyRowIndex = 0;
						state = helpMissionsState;
						break;
					case 2:
						fadeStep = 0;
						keyRowIndex = 0;
						state = helpWeaponsState;
						break;
					case 3:
						fadeStep = 0;
						keyRowIndex = 0;
						state = helpSuppliesState;
						break;
					case 4: 
						fadeStep = 0;
						keyRowIndex = 0;
						state = helpControlsState;
						break;
				}
			} // end PRESSED  
			else if(key == 50 	|| v.getGameAction(key) == Canvas.UP) {
				// Last state
				if(keyRowIndex == 0)
					keyRowIndex = GameText.helpTabs.length - 1;
				else
					keyRowIndex--;
			}
			else if(key == 56	|| v.getGameAction(key) == Canvas.DOWN) {
				// Next state
				if(keyRowIndex == GameText.helpTabs.length - 1)
					keyRowIndex = 0;
				else
					keyRowIndex++;
			}
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// Previous state
				
			} // end LEFT
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// Next state
				
			} // end RIGHT
			
			
			break;
		}
		// Here the select softkey closes the whole overlay, while back or fire return to the main
		// menu with paging reset; up and down do nothing.
		case missionState: {
			if(key == -6 || key == -21) {
				active = false;
			}
			else if(key == -7 || key == -22 || v.getGameAction(key) == Canvas.FIRE) {
				fadeStep = 0;
				
				page = 1;
				pageCount = 1;
				
				// Back
				selectedIndex = 0;
				state = defaultState;
			}
			else if(key == 50	|| v.getGameAction(key) == Canvas.UP ||
					key == 56	|| v.getGameAction(key) == Canvas.DOWN) {
				// Ignored
			}
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// last page
				if(page > 1)
				{
					// Left moves back only when above page 1; resetting fadeStep makes the new
					// page fade in.
					fadeStep = 0;
					page--;
				}
			}
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// next page
				if(page < pageCount)
				{
					// pageCount comes from the last drawMenu call for this text, so paging forward
					// needs the page to have been painted first.
					fadeStep = 0;
					page++;
				}
			}
		}
			// This break is outside the case's braces but still ends the case.
			break;
		case helpStoryState: {
			// Back
			if(key == -7 || key == -22) {
				// Back returns to the help tab list with paging reset, so the next text opens on
				// page 1.
				fadeStep = 0;
				
				page = 1;
				pageCount = 1;
				keyRowIndex = 0;
				
				state = helpState;
			}
			else if (key == -6 || key == -21 || v.getGameAction(key) == Canvas.FIRE ||
					key == 50 || v.getGameAction(key) == Canvas.UP ||
					key == 56 || v.getGameAction(key) == Canvas.DOWN)
			{
				// Ignored
			} 
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// last page
				if(page > 1)
				{
					fadeStep = 0;
					page--;
				}
			}
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// next page
				if(page < pageCount)
				{
					fadeStep = 0;
					page++;
				}
			}
			
		} // End of current state
			break;
		
		// Same handling as the story page: back to the tab list, select and up/down ignored,
		// left/right page within bounds.
		case helpMissionsState: {
			// Back
			if(key == -7 || key == -22) {
				fadeStep = 0;
				
				page = 1;
				pageCount = 1;
				keyRowIndex = 0;
				
				state = helpState;
			}
			else if (key == -6 || key == -21 || v.getGameAction(key) == Canvas.FIRE ||
					key == 50 || v.getGameAction(key) == Canvas.UP ||
					key == 56 || v.getGameAction(key) == Canvas.DOWN)
			{
				// Ignored
			} 
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// last page
				if(page > 1)
				{
					fadeStep = 0;
					page--;
				}
			}
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// next page
				if(page < pageCount)
				{
					fadeStep = 0;
					page++;
				}
			}
			
		} // End of current state
			break;
		
		// Same handling as the story page.
		case helpWeaponsState: {
			// Back
			if(key == -7 || key == -22) {
				fadeStep = 0;
				
				page = 1;
				pageCount = 1;
				keyRowIndex = 0;
				
				state = helpState;
			}
			else if (key == -6 || key == -21 || v.getGameAction(key) == Canvas.FIRE ||
					key == 50 || v.getGameAction(key) == Canvas.UP ||
					key == 56 || v.getGameAction(key) == Canvas.DOWN)
			{
				// Ignored
			} 
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// last page
				if(page > 1)
				{
					fadeStep = 0;
					page--;
				}
			}
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// next page
				if(page < pageCount)
				{
					fadeStep = 0;
					page++;
				}
			}
			
		} // End of current state
			break;
		// Same handling as the story page.
		case helpSuppliesState: {
			// Back
			if(key == -7 || key == -22) {
				fadeStep = 0;
				
				page = 1;
				pageCount = 1;
				keyRowIndex = 0;
				
				state = helpState;
			}
			else if (key == -6 || key == -21 || v.getGameAction(key) == Canvas.FIRE ||
					key == 50 || v.getGameAction(key) == Canvas.UP ||
					key == 56 || v.getGameAction(key) == Canvas.DOWN)
			{
				// Ignored
			} 
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// last page
				if(page > 1)
				{
					fadeStep = 0;
					page--;
				}
			}
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// next page
				if(page < pageCount)
				{
					fadeStep = 0;
					page++;
				}
			}
			
		} // End of current state
			break;
			
		// Same handling as the story page.
		case helpControlsState: {
			// Back
			if(key == -7 || key == -22) {
				fadeStep = 0;
				
				page = 1;
				pageCount = 1;
				keyRowIndex = 0;
				
				state = helpState;
			}
			else if (key == -6 || key == -21 || v.getGameAction(key) == Canvas.FIRE ||
					key == 50 || v.getGameAction(key) == Canvas.UP ||
					key == 56 || v.getGameAction(key) == Canvas.DOWN)
			{
				// Ignored
			} 
			else if(key == 52	|| v.getGameAction(key) == Canvas.LEFT) {
				// last page
				if(page > 1)
				{
					fadeStep = 0;
					page--;
				}
			}
			else if(key == 54	|| v.getGameAction(key) == Canvas.RIGHT) {
				// next page
				if(page < pageCount)
				{
					fadeStep = 0;
					page++;
				}
			}
			
		} // End of current state
			break;
			
		case levelEndState: {
			// The list is chosen the same way paint chooses it, only to bound the up/down wrap.
			String[] levelEndMenu = null;
			
			if(GameSettings.getInstance().getSaveResult() == 1) {
				if(Game.getInstance().getLevelIndex() == Game.getInstance().getLevels().size() - 1)
					levelEndMenu = GameText.completedMenuItems;
				else
					levelEndMenu = GameText.missionEndItems;
			}
			else if(GameSettings.getInstance().getSaveResult() == 2) {
				levelEndMenu = GameText.failedMenuItems;
			}
			
			// Each choice resets itemIndex, closes the overlay and passes a state to GameSettings.
			// After the last level, items 0/1 send 4/5; after another completed level, items 0/1/2
			// send 6/4/5; after a failure, items 0/1 send 4/5.
			if(key == -6 || key == -21 || v.getGameAction(key) == Canvas.FIRE) {
				// switch states
				if(GameSettings.getInstance().getSaveResult() == 1) {
					if(Game.getInstance().getLevelIndex() == Game.getInstance().getLevels().size() - 1) {
						// Last level
						switch(itemIndex) {
							case 0:
								itemIndex = 0;
								active = false;
								GameSettings.getInstance().setState(4);
								break;
							case 1:
								itemIndex = 0;
								active = false;
								GameSettings.getInstance().setState(5);
								break;
						}
					}
					else {
						switch(itemIndex) {
							case 0:
								itemIndex = 0;
								active = false;
								GameSettings.getInstance().setState(6);
								break;
							case 1:
								itemIndex = 0;
								active = false;
								GameSettings.getInstance().setState(4);
								break;
							case 2:
								itemIndex = 0;
								active = false;
								GameSettings.getInstance().setState(5);
								break;
						}
					}
				}
				else if(GameSettings.getInstance().getSaveResult() == 2) {
					switch(itemIndex) {
						case 0:
							itemIndex = 0;
							active = false;
							GameSettings.getInstance().setState(4);
							break;
						case 1:
							itemIndex = 0;
							active = false;
							GameSettings.getInstance().setState(5);
							break;
					}
				}
			}
			else if(key == 50	|| v.getGameAction(key) == Canvas.UP) {
				// Last state
				if(itemIndex == 0)
					itemIndex = levelEndMenu.length - 1;
				else
					itemIndex--;
			}
			else if(key == 56	|| v.getGameAction(key) == Canvas.DOWN) {
				// Next state
				
				if(itemIndex == levelEndMenu.length - 1)
					itemIndex = 0;
				else
					itemIndex++;
			}
			
			break;
		}
		
		}
	} // End of handleKey
	
	/**
	 * Covers the whole canvas with a dark colour at alpha 0xDD, one row at a time from a single
	 * w-pixel buffer; with processAlpha true it blends over what is already drawn.
	 */
	private static void fillBackground(Graphics g, int w, int h)
	{
		// Semi-transparent dark background
		int rgb[] = new int[w]; 
		for (int i = 0; i < rgb.length; i++) {
			rgb[i] = 0xDD1F1303;
		}
		// Buffer the ARGB values
		for (int y = 0; y < h; y++) {
			g.drawRGB(rgb,0,w,0,y,w,1,true);
		}
	}

	/**
	 * Draw a menu screen with background window fill, user-defined title bar,
	 * and a list of menu options of which one is selected.
	 * 
	 * @param g		Graphics context
	 * @param v		GameScreen instance
	 * @param title	Title string
	 * @param items	List of menu items
	 * @param itemIndex	Current menu selection
	 */
	private void drawMenu(Graphics g, GameScreen v, String title, String[] items, int itemIndex)
	{
		// Calculate menu sizes.
		int menuBoxHeight = (int)(v.getHeight()*(1.0f - topRatio - bottomRatio));
		
		// Number of items that fit on one page
		int height = (menuBoxHeight - (FontRenderer.cursorImage.getHeight() << 1) - (int)(spacingRatio*v.getHeight())) / (11 + (int)(spacingRatio*v.getHeight()));
		
		// Rows per page come from the area height minus two cursor images and one gap, divided by
		// an 11 px row plus a gap. For example, h=320 with a 5 px cursor gives (198-10-7)/18 = 10
		// rows. nitems only sizes the box, so a longer list gets a full-page box.
		int nitems = items.length;
		if(nitems > height) {
			nitems = height;
		}
		
		// Continuing the example, 10 rows give 110 + 11*7 + 10 = 197 px.
		int boxHeight = nitems*11 														// 11 character height
						+ (nitems + 1)*(int)(spacingRatio*v.getHeight()) 				// line gap(s)
						+ (FontRenderer.cursorImage.getHeight() << 1); 					// cursor image
		
		// Buffer window
		int yOffset = (int) (v.getHeight()*topRatio) + (menuBoxHeight - boxHeight)/2;
		
		// We need to make a screen box.
		int[] buffer = new int[v.getWidth()]; 
		// The box starts 24% down, plus half the spare area: 76 + (198-197)/2 = 76 in the example.
		// The opaque row buffer hides the dimmed background behind the box.
		for (int i = 0; i < buffer.length; i++) {
			buffer[i] = 0xFF130B02;
		}
	
		// Fills boxHeight - 2 rows starting at yOffset.
		for (int y = 0; y < boxHeight - 2; y++) {
			g.drawRGB(buffer,0,v.getWidth(),0,y + yOffset,v.getWidth(),1,true);
		}
		
		// Draw title text
		FontRenderer.drawText(title.toLowerCase(), title.length(), g, v.getWidth(), 
				((v.getWidth() - title.length()*6)/2),  
				yOffset - 11 - (int)(v.getHeight()*spacingRatio),
				0xffa09377);
		
		// Menu cursor
		g.drawImage(FontRenderer.cursorImage, v.getWidth()/2, yOffset - FontRenderer.cursorImage.getHeight(), Graphics.TOP|Graphics.HCENTER);
		
		// The title sits one row and one gap above the box, and the top cursor just above yOffset.
		// itemY tracks the y of the last drawn row so the bottom cursor can follow it.
		int itemY = 0;
		// pageCount is items divided by rows, rounded up; e.g. 23 items at 10 per page gives 2 + 1
		// = 3 pages.
		pageCount = items.length / height;
	
		if(items.length % height > 0)
			pageCount++;
		
		// Walks the slots of the current page. i is the absolute item index, so the highlight test
		// works on any page and -1 never matches.
		for(int i = (page-1)*height; i < (page-1)*height+height; i++)
		{
			int lastY = itemY;
			itemY = yOffset + 
					(int)(v.getHeight()*spacingRatio) + 
					(i % height)*(11 + (int)(v.getHeight()*spacingRatio));
			
			if(i < items.length)
			{
				int textX = (v.getWidth() - items[i].length()*6)/2;
				
				int textColor = 0xffa09377; // unselected
				if(i == itemIndex)
					textColor = 0xffffffff;
				
				FontRenderer.drawText(items[i].toLowerCase(), items[i].length(), 
						g, v.getWidth(), 	textX, 	itemY, textColor);
			
			}
			else if(page == 1)
			{
				// On page 1, an early end of the list moves the bottom cursor back to right after
				// the last item. On later pages the loop keeps stepping through blank slots, so
				// the cursor stays where a full page would put it.
				itemY = lastY;
				break;
			}
		}
		
		// Draw page indicator
		itemY += 11 + (int)(v.getHeight()*spacingRatio);
		
		// The bottom cursor goes one row below itemY.
		g.drawImage(FontRenderer.cursorImage, v.getWidth()/2, itemY, Graphics.TOP|Graphics.HCENTER);
		
		if(pageCount > 1)
		{
			// Centres pageCount digits of 6 px separated by the column gap. For example, width
			// 240, gap 9 and 3 pages give (240-36)/2 = 102, with digits at 102, 117 and 132.
			int offsetX = (	v.getWidth() - (	pageCount*6 + 
												(pageCount - 1)*(int)(columnGapRatio*v.getWidth()))
											) / 2;
			
			// Digits sit halfway between the bottom of the lower cursor and one text row above the
			// footer line.
			int nextY = (	itemY + FontRenderer.cursorImage.getHeight() + 
							(int)(v.getHeight()*(1.0f - footerRatio)) - 11
						) / 2;
			
			for(int i = 0; i < pageCount; i++)
			{
				int pageNumColor = 0xffa09377; // unselected
				// The current page number is white; the others are dimmed.
				if(i == page-1)
					pageNumColor = 0xffffffff;
				
				FontRenderer.drawText(		String.valueOf(i+1),	
										String.valueOf(i+1).length(),
										g, 	v.getWidth(), 	
											offsetX + (i)*(6 + (int)(columnGapRatio*v.getWidth())), 
											nextY, 
											pageNumColor);
			
			}
			
			// Back
			if(page == 1) 
				g.setColor(0xffa09377);
			else
				g.setColor(0xffffffff);
			
			// The back arrow sits one gap left of the first digit. Its lines form a left-pointing
			// tip 1 and 3 px tall, plus a 5 px line with key type 2, dimmed on page 1.
			int backX = offsetX - (int)(columnGapRatio*v.getWidth()) - 2;
			
			int pgIY = nextY + 5;
			g.drawLine(backX, pgIY, backX, pgIY);
			g.drawLine(backX + 1, pgIY - 1, backX + 1, pgIY + 1);
			if(DeviceInfo.getInstance().getKeyType() == 2)
				g.drawLine(backX + 2, pgIY - 2, backX + 2, pgIY + 2);
			
			// Forward
			if(page == pageCount) 
				g.setColor(0xffa09377);
			else
				g.setColor(0xffffffff);
			
			// The forward arrow mirrors the back arrow from about the right edge of the digit row,
			// w - offsetX, and is dimmed on the last page.
			int forwardX =  v.getWidth() - offsetX
					   + (int)(columnGapRatio*v.getWidth()) - 3;
		
			if(DeviceInfo.getInstance().getKeyType() == 2)
				g.drawLine(forwardX, pgIY - 2, forwardX, pgIY + 2);
			g.drawLine(forwardX + 1, pgIY - 1, forwardX + 1, pgIY + 1);
			g.drawLine(forwardX + 2, pgIY, forwardX + 2, pgIY);
		}
	}

	/**
	 * Across successive paints after fadeStep is reset, overlays black: opaque at step 0, alpha
	 * 0x88 at step 1, fully transparent at step 2, then nothing once fadeStep reaches 3. A state
	 * change thus blanks one frame, half-dims the next, and shows the screen fully from the third.
	 */
	private void drawFade(Graphics g, GameScreen v)
	{		
		if(fadeStep == 0) {
			// Level = 1 (opaque)
			fadeColor = 0xFF000000;
			fadeStep++;
		}
		else if(fadeStep == 1) {
			// Level > 1 (more transparent now)
			fadeColor = 0x88000000;
			fadeStep++;
		}
		else if(fadeStep == 2) {
			// Level === 0 (transparent)
			fadeColor = 0x00000000;
			fadeStep++;
		}
		else if(fadeStep == 3) {
			// Level === 0 (fade effect has been applied)
			return;
		}
		
		// Drawn after the screen content so it covers it; every row reuses one buffer.
		int[] rgb = new int[v.getWidth()];
		for(int i = 0; i < rgb.length; i++)
			rgb[i] = fadeColor;
		
		for(int j = 0; j < v.getHeight(); j++)
			g.drawRGB(rgb, 0, v.getWidth(), 0, j, v.getWidth(), 1, true);
	}

	/**
	 * Opens the overlay in whatever state was last set and puts the main menu cursor back on the
	 * first item.
	 */
	public void activate() {
		
		if(state == menuBackState) {
			// error state 	
			return;
		}
		
		selectedIndex = 0;
		active = true;
	}
	
	public boolean isActive() {
		return active;
	}
	
}
