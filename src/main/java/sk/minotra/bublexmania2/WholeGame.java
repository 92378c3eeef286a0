package sk.minotra.bublexmania2;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

	// constants
	static final int FRAMES_PER_SECOND = 40;
	static int HEIGHT_REAL;
	static int CH_H;
	static int CH_W;
	
	static final int	MAX_SCORE_LABELS		= 5;
	static final int	MAX_CONGRAT_LABELS		= 1;
	static final int	TIME_SCORE_LABEL		= 30;

	static final int	MI_PLAY_MODE			= 0;
	static final int	MI_INSTRUCTIONS			= 1;
	static final int	MI_OPTIONS				= 2;
	static final int	MI_ABOUT				= 3;
	static final int	MI_GMG					= 4;

	static final int	MIP_STAT_ARCADE			= 0;
	static final int	MIP_STAT_STORY			= 1;
	static final int	MIP_ACHIEVEMENTS		= 2;
	static final int	MIP_RESET				= 3;

	static final int	MI_STORY_MODE			= 0;
	static final int	MI_ARCADE_MODE			= 1;
	static final int	MI_HIGHSCORE			= 3;
	static final int	MI_PROFILE				= 2;

	static final int	OI_ENABLE				= 0;
	static final int	OI_DISABLE				= 1;

	static final int	OI_MUSIC				= 2;
	static final int	OI_SOUNDS				= 3;
	static final int	OI_VIBRATION			= 4;

	static final int	VI_ON					= 0;
	static final int	VI_OFF					= 1;
	static final int	VI_LOW					= 2;
	static final int	VI_MID					= 3;
	static final int	VI_HIGH					= 4;

	static final int	NB_FISHES				= 10;
	// vars

	static Level				level					= null;

	static Particles			particles				= null;

	static ScorePosting			scorePosting			= null;		

	static CFont				customFontClass			= null;

	static Sounds				sounds					= null;														

	private static long			iDiff;

	static int					waitUntilInit			= 2000;

	public static long			iTime;

	public static int			iWait;

	static int					modeDelay;


	public static final String[]	musicFiles = {
												"mac.mid",
												"mll.mid",
												"mls.mid",
												"mlst.mid",
												"mlw.mid",
												"mm.mid",
												"menu.mp3",
												"levelSelection.mp3",
												"arcade.mp3",
												"story1.mp3",
												"story2.mp3"
											 };

	int							hintTop;
	int							hintLeft;
	int							hintWidth;
	int							hintHeight;
	int							hintPages;
	int							hintPage;
	int							hintLinesOnPage;
	String						hintFile				= "";
	Vector						hintLines;
	int							menuModeConf;

	static int					LEVELS_TEXT_Y			= 0;	

	int							horseState;
	int							iVkeyW;
	int							iVkeyH;
	int							iVkeyboardW;
	int							iVkeyboardH;
	int							horseBounce;

	static int					iSelectedArcadeMode		= 0;	

	int							iActiveScoreLabels;	

	int							iActualPosX;
	int							iActualPosY;
	int							iAngleX;
	int							iAngleY;
	int							iEndingScore;
	int							iFishPosX;
	int							iFishPosY;
	int							iTestAngle;

	int							menuConfirmationCode;
	private int					menuItemsMainSize;
	private int					menuItemsProfileSize;
	private int					playSubmenuSize;
	int							prevSelectedMenuItem;
	String						sAchievementTitle;
	int							selectedMenuItem;
	int							selectedOptionsMenuItem;
	Vector						vecStatsLeft;
	Vector						vecStatsRight;
	Vector						vecTexts;

	private Vector				menuItemsMain			= null;
	private Vector				menuItemsProfile		= null;
	private Vector				playSubmenuItems		= null;
	private int					iMenuArcadeSelect		= 3;

	int[]						scoreLabelX				= new int[MAX_SCORE_LABELS];
	int[]						scoreLabelY				= new int[MAX_SCORE_LABELS];
	int[]						scoreLabelTim			= new int[MAX_SCORE_LABELS];
	String[]					scoreLabelStr			= new String[MAX_SCORE_LABELS];
	boolean[]					scoreLabelPos			= new boolean[MAX_SCORE_LABELS];

	int[]						congratLabelX			= new int[MAX_CONGRAT_LABELS];
	int[]						congratLabelY			= new int[MAX_CONGRAT_LABELS];
	int[]						congratLabelTim			= new int[MAX_CONGRAT_LABELS];
	Sprite[]					congratLabelSpr			= new Sprite[MAX_CONGRAT_LABELS];

	int							iLoadingOffs			= 0;
	int							iAchievementDelay		= 0;

	int							menuTextHeight			= 0;
	int							buttonTextHeight		= 0;
	int							menuRectHeight			= 0;
	int							buttonRectHeight		= 0;
	int							menuXPos				= 0;
	int							menuWidth				= 0;
	int							menuTextDspy			= 0;
	int							buttonTextDspy			= 0;
	int							menuAnimOffs			= 0;
	int							menuState				= 1;
	int							menuNextMode			= 0;
	int							menuBounce				= 0;

	// offsets of the elastic menu animation
	final int[]					iarrElasticMovement		= { -20, -10, 0, 10, 30, 50, 80, 105, 110, 120, 115, 95, 80, 95, 105, 100, 100 };

	int							iLogoXScan				= 0;
	int							SPR_MENU_FRAME_TILE_WIDTH	= 10;
	Thread						thHint					= null;
	int[]						iaRadiusTrophies		= new int[12];
	int							iFig					= 0;
	boolean						bTerminateApp			= false;
	boolean						bWebControl				= false;
	int							iReturnMode				= 3;
	int							iPointerX				= 0;
	int							iPointerY				= 0;

	final static StringBuffer	stringBuffer			= new StringBuffer();

	final static StringBuffer	sbTexts					= new StringBuffer();

	static int					TIME_CONGRAT_LABEL		= 40;

	static boolean				bPaintComplete			= true;

	static boolean				bLoadingData			= false;
	
	static boolean				bEnterKey				= false;					

	static boolean				bPointerDragging		= false;
	static int					iDraggingX				= 0;

	int							languageSelectedX		= 0;
	int							languageSelectedY		= 0;
	static BmpFont				fontGraphic				= null;

	public static Defs			def						= new Defs();


	static final String[]			strGmg				= { "More games", "Weitere Spiele", "M\u00E1s Juegos", "Autres jeux", "Mais Jogos", };	

	static boolean				WRONG_SIZE				= false;

	static int					iLevelCount				= 3;


	static boolean				enableURL				= false;

	static int					iLinkIdx				= 0;

	static String				linkURL;

	static int					SCROLL_STEP				= 10;

	static int					PARALAX_STEP			= 2;

	static int					MAX_BUBBLES				= 15;
	static int					MAX_LOOPS				= MAX_BUBBLES - 1;
	static int					MAX_BORDER_BUBBLES		= 10;
	int							iSpaceW					= 10;
	int							iSpaceH					= 10;

	static int					iMenuScrollX;

	static int					iMenuScrollParalaxX;


	static int					gameKey					= 9999;
	public static String		strHeader;

	static int					keyStates				= 0;

	static int					lastKeyStates			= 0;

	static boolean				key_left, key_up, key_right, key_down;
	static boolean				key_fire, key_fn1, key_fn2;
	static boolean				key_num0, key_num1, key_num2, key_num3, key_num4, key_num5, key_num6, key_num7, key_num8, key_num9;
	static boolean				key_pound, key_star;
	static int					actualKeyCode			= 0;
	static int					mode;
	static boolean				keyDown					= false;

	static int					KEY_FN1					= -7;	
	static int					KEY_FN2					= -6;	
	static Image				imgKeyboard;
	static int					iScrollXInc				= -SCROLL_STEP / 3;
	static long					dFpsTimeIn				= 0;
	static long					dFpsTimeOut				= 0;
	static long					dFpsDiff				= 0;
	static int					iRunCounter				= 0;

	static int					iFps;

	static int					iSleepFps				= 0;

	public static int			iStarCnt				= 1;

	public static int[]			iMenuElastic			= new int[10];																					

	public static int			iItmNb					= 0;

	static boolean				vibraOn;


	public static int			iTriger					= 1;

	public static int			iHidingPos				= 0;

	public static boolean		bMenuAnimation			= false;

	public static boolean		bAfterResume			= false;	

	public static int			iCntAR					= 0;

	// --------------- run game ----------------
	static int					SKIP_TICKS				= 25;

	private static int			iDesignatedFps			= 50;

	/**
	 * 1000 / 50 = 20 ms per frame.
	 */
	private static int			iDesignatedTime			= 1000 / iDesignatedFps;

	private static long			lStartTime				= 0;

	private static long			lRunTime				= 0;

	public static int			iFpsPrint				= 0;		

	public static int			iCnt					= 0;	

	int							iAchievementCntX;

	int							iAchievementCntY;

	int							iAchievementIdx;

	int							iAchievementsWidth;	

	// main thread
	Thread						mainThread;

	long	sleep_time = 0;

	public int iFishGenerate = 0;

	public boolean bGenerateFishes = false;

	public boolean bLeftOrRight = false;

	int selectAngle = 0;	

	int iFishAngle = 0;	

	int	iFishPosR[][] = new int[10][5];	

	int	iFishPosL[][] = new int[10][5];	

	int iAngleChange1 = 6;		

	int iFishSpeed1 = 3;		

	int iAngleChange2 = 6;		

	int iFishSpeed2 = 3;		

	int iReturnValue = 0;
	
	boolean interuptionIn;

	int iHorseFrame = 0;

	int iHorsePosY = 0;

	int iStatsLnWidthLeft = 0;

	int iStatsLnWidthRight = 0;
	
	public WholeGame() {
		super(false);
		
		// Full-screen mode has to be set before getHeight() is read below, so that HEIGHT_REAL
		// holds the full-screen height.
		setFullScreenMode( true );
		
		HEIGHT_REAL = getHeight();
		
		sounds = new Sounds();

		Sounds.musicOn = true;
		sounds.SetSoundOn(true);
		sounds.LoadPlayList(musicFiles);
		try
		{
		    // Blocks the constructing thread for two seconds after the playlist is loaded. An
		    // interruption is only printed, and construction carries on.
		    Thread.sleep(2000);
		} catch (InterruptedException err){
			err.printStackTrace();
		}	

		Resources.initGraphicsDirs(getWidth(), getHeight());		
			
		// init parameters , dependent on resolutions
		def.initValByRes(this.getWidth(), this.getHeight());
		
		Resources.createBmpFont();
		
		Resources.loadRotationIcon();
		
		intiKeys();
		
		txt = new Txt(Common.createImage("/font/fnt.png"));
		
		Texts.initFont();
		
		Common._class = this.getClass();

	}
	static Txt txt;
	
	static long	lRunCounter				= 0;

	static boolean	bRequest				= false;
	void createBubbles()
	{
		// Overrides the static defaults. MAX_LOOPS must stay MAX_BUBBLES - 1 because every bubble
		// loop runs from MAX_LOOPS down to 0. The bubble arrays stay null until this runs, so
		// updateBubbles and paintBubles depend on it.
		MAX_BUBBLES = 25;
		MAX_LOOPS = MAX_BUBBLES - 1;
		MAX_BORDER_BUBBLES = 15;
		iBubblePosY = new int[MAX_BUBBLES]; 
		iBubbleSpeed = new int[MAX_BUBBLES]; 
		iBubblePosX = new int[MAX_BUBBLES]; 
		iBubbleSizeX = new int[MAX_BUBBLES]; 
		
		// The first MAX_BORDER_BUBBLES bubbles start evenly spaced. For example, a height of 300
		// gives a step of 20 and y = 0, 20, ..., 280.
		int iStep = GameDef._HEIGHT / (MAX_BORDER_BUBBLES);
	    for (int i = MAX_LOOPS; i >= 0; i--)
	    {
	    	if (i < MAX_BORDER_BUBBLES) 
	    	{
				iBubblePosY[i] = i* iStep;
				iBubbleSpeed[i] = 9;
				iBubblePosX[i] = 0;
				iBubbleSizeX[i] = 0;
	    	} else {
				iBubblePosY[i] = GameDef._HEIGHT;
				iBubbleSpeed[i] = Common.getRandomUInt(5)+2;
				iBubbleSizeX[i] = Common.getRandomUInt(2);
				iBubblePosX[i] = Common.getRandomInt(5) * 2;
	    	}
	    }
	}
	
	int[] iBubbleSpeed;
	int[] iBubblePosY;
	int[] iBubblePosX;
	int[] iBubbleSizeX;

	void updateBubbles()
	{
	    for (int i = MAX_LOOPS; i >= 0; i--)
	    {
			iBubblePosY[i] -= iBubbleSpeed[i];
			if (iBubblePosY[i] <= 0)
			{
				
				// Border bubbles wrap to the bottom keeping their speed and x offset. The others
				// are re-randomised on each wrap.
				if (i < MAX_BORDER_BUBBLES) 
				{
					iBubblePosY[i] = GameDef._HEIGHT;
		    	} else {
					iBubblePosY[i] = GameDef._HEIGHT;
					iBubbleSpeed[i] = Common.getRandomUInt(5)+2;
					iBubbleSizeX[i] = Common.getRandomUInt(2);
					iBubblePosX[i] = Common.getRandomInt(5) * 2;
		    	}
			}
	    }
	}

	void updateMenuEffects() {
		iMenuScrollX += iScrollXInc;
		
		// Ping-pongs the scroll between 0 and ±_WIDTH. The "<= 0" test fires only at exactly 0.
		// That works because the step is ±3 (integer 10/3) starting from 0, so the scroll always
		// lands on multiples of 3 and hits 0 exactly.
		if (Math.abs(iMenuScrollX) >= GameDef._WIDTH)
			iScrollXInc *= -1;
		if (Math.abs(iMenuScrollX) <= 0)
			iScrollXInc *= -1;
		
		updateBubbles();
	}

	void paintBubles(Graphics g) {
	    for (int i = MAX_LOOPS; i >= 0; i--)
	    {
	    	Resources.sprBubbles.setFrame(iBubbleSizeX[i]);
	    	// Bubbles move at a third of the menu scroll, which gives a parallax effect.
	    	Resources.sprBubbles.setPosition( (GameDef._WIDTH >> 2) + iBubblePosX[i] + iMenuScrollX/3, iBubblePosY[i]);
	    	Resources.sprBubbles.paint(g);
	    }
	}
	
	static void intiKeys() {

		String sLeftKey = "-6";
		String sRightKey = "-7";

		// This swaps the field defaults: KEY_FN1 ends up as -6 and KEY_FN2 as -7.
		KEY_FN1 = Integer.parseInt(sLeftKey);
		KEY_FN2 = Integer.parseInt(sRightKey);

	}

	final static long NOW() {
		
		return System.currentTimeMillis();
	}

	static boolean IS_FN1(int keyCode) {
		// Compares absolute values, so key code 6 and -6 both count as FN1.
		return Math.abs(keyCode) == Math.abs(KEY_FN1);
	}

	static boolean IS_FN2(int keyCode) {
		return Math.abs(keyCode) == Math.abs(KEY_FN2);
	}

	final static void updateKeys(int keyCode) {
		
		// Every flag is rebuilt from this one keyCode, so only one key is seen at a time, and all
		// flags are false while keyDown is false. Some codes set two flags: 9 is up and 2, 11 is
		// left and 4, 12 is fire and 5, 13 is right and 6, 15 is down and 8.
		key_fn1 = (keyDown && IS_FN1(keyCode));
		key_fn2 = (keyDown && IS_FN2(keyCode));
		key_fire = (keyDown && (keyCode == 12 || gameKey == 23));
		key_left = (keyDown && (keyCode == 11 || gameKey == 21));
		key_right = (keyDown && (keyCode == 13 || gameKey == 22));
		key_up = (keyDown && (keyCode == 9 || gameKey == 19));
		key_down = (keyDown && (keyCode == 15 || gameKey == 20));
		key_num0 = (keyDown && keyCode == 7);
		key_num1 = (keyDown && keyCode == 8);
		key_num2 = (keyDown && keyCode == 9);
		key_num3 = (keyDown && keyCode == 10);
		key_num4 = (keyDown && keyCode == 11);
		key_num5 = (keyDown && keyCode == 12);
		key_num6 = (keyDown && keyCode == 13);
		key_num7 = (keyDown && keyCode == 14);
		key_num8 = (keyDown && keyCode == 15);
		key_num9 = (keyDown && keyCode == 16);
		
	}

	final static void invalidateKeys() {

		// 9999 matches no key code and no game key, so the updateKeys call below clears every
		// flag.
		actualKeyCode = 9999;
		gameKey = 9999;
		updateKeys(gameKey);
	}

	
	final void keyReleasedHandled() {
		invalidateKeys();

	}
	
	void keyReleased_Game(int keyCode) {
		
		updateKeys(keyCode);

	}

	void keyPressed_Game(int keyCode) {

		// Input is ignored while the elastic menu animation is running (menuAnimOffs is not 0).
		if (menuAnimOffs == 0)
			switch (mode)
			{
			case 11: {
				if (key_right) {
					level.updateSelectorRL(false);
				} else if (key_left) {
					level.updateSelectorRL(true);
				} else if (key_up) {
					level.updateSelectorUD(true);
				} else if (key_down) {
					level.updateSelectorUD(false);
				}
				// Level index is screen*10 + x + y*5, so each screen is 5 columns by 2 rows. For
				// example, screen 1, x 2, y 1 gives 17.
				level.updateLevelDescription(level.iScreenCounter
						* 10
						+ level.iSelectorX
						+ level.iSelectorY
						* 5);

				if (key_fn2) {
					setMode(3);
				}
				
				// Left/right also cycle iSelectedFlag through 0..4 with wrap-around and reset the
				// level to 0. This happens on the same press that moved the selector.
				if (key_left)
				{
					if (level.iSelectedFlag > 0)
						level.iSelectedFlag--;
					else
						level.iSelectedFlag = 4;
						
					level.iSelectedLevel = 0;
				}
				if (key_right)
				{
					if (level.iSelectedFlag < 4)
						level.iSelectedFlag++;
					else
						level.iSelectedFlag = 0;
					level.iSelectedLevel = 0;
				}

				
				if (key_fire)
				{
					if (	level.isLevelUnlocked()
					){
						Resources.releaseLevelSelection();
						level.setCurrentLevel();
						setMode(14);
					}
				}
				
			}
				break;
				
			case 12:{
				
				if( key_fn1 )
				{
					// This is the close-animation pattern: state 2, the offset at the last index
					// of iarrElasticMovement (16), and the mode to switch to afterwards.
					menuState = 2;
					menuAnimOffs = iarrElasticMovement.length-1;
					menuNextMode = 11;
				}
				else if( key_fn2 )
				{
					// The lock index is flag*10 + level, with flag in 0..4 and level in 0..9, so
					// it runs 0..49. A value of 0 means unlocked.
					if( level.baLevelLock[ level.iSelectedFlag*10+level.iSelectedLevel ] == 0 ) 
					{
						if( level.bStoryCompleted )
						{
							menuState = 2;
							menuAnimOffs = iarrElasticMovement.length-1;
							menuNextMode = 13;
						}
						else
						{
							if(level.baLevelLock[level.iSelectedFlag*10+level.iSelectedLevel] == 0)
								setMode(14);
						}
					}
				}
				else if( key_left )
				{
					if( level.iSelectedLevel > 0 ) level.iSelectedLevel--;
					else level.iSelectedLevel = 9;
					level.updateLevelInfo();
				}
				else if( key_right )
				{
					if( level.iSelectedLevel < 9 ) level.iSelectedLevel++;
					else level.iSelectedLevel = 0;
					level.updateLevelInfo();
				}
				else if( key_fire )
				{
					if( level.bStoryCompleted )
					{
						menuState = 2;
						menuAnimOffs = iarrElasticMovement.length-1;
						menuNextMode = 13;
					}
					else
					{
						if( level.baLevelLock[level.iSelectedFlag*10+level.iSelectedLevel] == 0 )
							setMode(14);
					}
				}
			}break;

			case 13:
			{
				if( key_fire || key_fn1 ){
				
					menuState = 2;
					menuAnimOffs = iarrElasticMovement.length-1;
					menuNextMode = 12;
				}
			}break;
				
			// Case 14 falls through to 16, so both modes share fire and paging handling.
			case 14: 

				case 16: 
				{
					if (key_fire || key_fn2)
					{
						if (mode == 16)
							callMode(17);
						
						// mode is read again after callMode, so checkTutorial runs whenever mode
						// is 14 at this point.
						if (mode == 14)
							checkTutorial( level.iLevelNum );
					}
					else if (key_down)
					{
						// Hint paging is clamped to 0..hintPages-1. It never wraps.
						if (hintPage < hintPages - 1) {
							hintPage++;
						}
					}
					else if (key_up)
					{
						if (hintPage > 0) {
							hintPage--;
						}
					}
				}
					break;
					
				case 24:
				{
					if( key_up && hintPage > 0){
						hintPage--;
					}
					if( key_down && hintPage < hintPages-1){
						hintPage++;
					}
					if( key_fn2 ){
						menuState = 2;
						menuAnimOffs = iarrElasticMovement.length-1;
						level.bAchievmentOpen = false;
						
						if( level.bStoryCompleted ){
							menuNextMode = 30;
						}
						else{
							level.player.resetPlayerActions();
							menuNextMode = 20;
							level.bRefreshStatusBarOverride = true;
						}
					}
				}break;
				case 18:
				case 20:
				{
					if( key_fn2 )
					{
						setMode(9);
					}
					else if(key_down)
					{
						level.swapBubbles();
					}
					if( key_num1 )
						if( ++Level.iIdxShooter > 2 )
							Level.iIdxShooter = 0;
					if( key_num0 )
					{
						if( ++iFig > 2 )
							iFig = 0;
						level.callFigure(iFig);
					}
				}
				break;
				case 19:
				{
					if( key_fn2 )
					{
						
						createScorePosting();
						scorePosting.activeTable = level.iArcadeType;
						if(scorePosting.isScoreForTable(level.player.iScore) )
						{
							scorePosting.prepareForGetNewName(level.player.iScore);
							setMode(26);
						}
						else
						{
							// If the score does not qualify, the posting object is dropped before
							// returning to mode 3.
							scorePosting = null;
							Common.garbageCollect();
							setMode(3);
						}
					}
				}
				break;
				case 21:
				case 22:
				{
					// In mode 21 this runs on every key press while the story is incomplete,
					// before any key is checked.
					if( mode == 21 && !level.bStoryCompleted )
						level.updateLevelStatus();

					if( mode == 22 )
					{
						if( key_fn1 )
						{
							level.onStoryRestart(true);
							setMode(14);
						}
						else if( key_fn2 )
							setMode(11);
					}
					else if( mode == 21 )
					{
						if( key_fn1 )
						{
							if( level.bStoryCompleted && level.perls.iLevelNum >= 49 )
							{
								if( level.getMedals(0) == 50 && level.testAchievement(11) )
									setMode(24);
								else
									setMode(30);
							}
							else
								setMode(14);
						}
						else if( key_fn2 && (!level.bStoryCompleted || level.perls.iLevelNum < 49) )
							setMode(11);
					}
				}
				break;
				case 30:
				{
					if( key_fn2 )
					{
						// Chooses between two end texts depending on whether getMedals(0) is
						// exactly 50.
						if( level.getMedals(0) != 50 )
							txt.prepareText(X.texts.getString("WIN_GAME_1"), Resources.iWindowSize*Resources.iWinW, Resources.iWinH, 0);
						else
							txt.prepareText(X.texts.getString("WIN_GAME_2"), Resources.iWindowSize*Resources.iWinW, Resources.iWinH, 0);
						X.canvas.setMode(31);
					}
				}
				break;
				case 31:
				{
					if( key_fn2 )
					{
						scorePosting = null;
						Common.garbageCollect();
						setMode(3);
					}
				}break;
				case 39:
				{
					if( key_fire || key_fn2 )
					{
						callMode(15);
					}
				}
				break;
				case 41:
				{
					if(key_fire)
					{
						menuState = 2;
						menuAnimOffs = iarrElasticMovement.length-1;
						menuNextMode = 21;
					}
				}break;

			}

	}

}
