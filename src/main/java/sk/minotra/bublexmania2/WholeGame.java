/*
 * Runs the whole game as one canvas driven by a mode-driven state machine. The thread started by
 * startThreads runs run(), which paces the loop and calls update(). update() advances the current
 * mode, moves the menu background and asks for a repaint; paint() then switches on the same static
 * mode to draw it. Key and pointer events set shared key flags and keyStates bits, and
 * keyPressed_Menu and keyPressed_Game act on them per mode; taps are mostly turned into synthetic
 * key codes. Screens change through setMode, usually at the end of a closing animation that
 * updateMenuAnimation steps once per paint using menuState, menuAnimOffs and the per-item
 * iMenuElastic table. init() sets MODE_INIT, and the first update in that mode loads resources,
 * the level and the language.
 */
package sk.minotra.bublexmania2;

import android.content.Intent;
import android.net.Uri;
import inlogic.android.app.InlogicMidletActivity;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

/**
 * Implements Runnable so run() can serve as the game loop, and ScorePostingRendererInterface so
 * the score-posting component calls back here for borders, buttons, backgrounds and localized
 * strings.
 */
class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

	// constants
	static final int FRAMES_PER_SECOND = 40;
	/**
	 * Height taken in the constructor right after full-screen mode is set; paint raises it
	 * whenever getHeight reports more, so it only ever grows.
	 */
	static int HEIGHT_REAL;
	/**
	 * CH_H and CH_W hold the last size passed to sizeChanged.
	 */
	static int CH_H;
	static int CH_W;
	
	/**
	 * Number of floating score-label slots. The create methods look for a free slot from the last
	 * one down and drop the label when all five are busy.
	 */
	static final int	MAX_SCORE_LABELS		= 5;
	static final int	MAX_CONGRAT_LABELS		= 1;
	/**
	 * Paints a score label lives. paintScoreLabels lowers it by one per paint and lifts the stored
	 * y by 2, which is half a pixel since y is kept times 4, so a label rises 15 px over 30
	 * paints.
	 */
	static final int	TIME_SCORE_LABEL		= 30;

	/**
	 * Main-menu row indices in the order createMenuItems adds the labels; pressMainMenu and
	 * keyPressed_Menu compare selectedMenuItem against them. MI_GMG only has a row when the fifth
	 * entry is added.
	 */
	static final int	MI_PLAY_MODE			= 0;
	static final int	MI_INSTRUCTIONS			= 1;
	static final int	MI_OPTIONS				= 2;
	static final int	MI_ABOUT				= 3;
	static final int	MI_GMG					= 4;

	/**
	 * Profile-menu rows, matching the order STATS_ARCADE, STATS_STORY, ACHIEVEMENTS, RESET in
	 * createMenuItems.
	 */
	static final int	MIP_STAT_ARCADE			= 0;
	static final int	MIP_STAT_STORY			= 1;
	static final int	MIP_ACHIEVEMENTS		= 2;
	static final int	MIP_RESET				= 3;

	/**
	 * Play-submenu rows as createPlayMenuItems orders them: story 0, arcade 1, achievements 2,
	 * high scores 3. MI_PROFILE shares index 2, and keyPressed_Menu tests the literal 2 for the
	 * achievements row.
	 */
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

	/**
	 * Fish per group. iFishPosR and iFishPosL each hold this many rows, and paintFishes moves and
	 * draws both groups in one loop.
	 */
	static final int	NB_FISHES				= 10;
	// vars

	static Level				level					= null;

	/**
	 * Created in MODE_INIT. Used for the bubbles along the logo reveal and for the star bursts on
	 * the ending screen.
	 */
	static Particles			particles				= null;

	/**
	 * Built on demand by createScorePosting. It is dropped again when leaving the high-score mode,
	 * when an arcade game ends without a table score, and after the story ending. The score modes
	 * call into it directly, so it has to exist before they are entered.
	 */
	static ScorePosting			scorePosting			= null;		

	/**
	 * Wrapping font for hint text. It is replaced on every prepareHint or prepareHintAbout call
	 * and cleared by closeHint; the ready and instruction screens draw hintLines through it.
	 */
	static CFont				customFontClass			= null;

	static Sounds				sounds					= null;														

	/**
	 * Designated frame time minus the measured time of the last loop, added to iTime on each pass
	 * of run().
	 */
	private static long			iDiff;

	/**
	 * Milliseconds MODE_WAIT_UNTIL_INIT still waits; each update lowers it by that tick's delta.
	 */
	static int					waitUntilInit			= 2000;

	/**
	 * Sleep budget in ms carried across loops: a slow loop lowers it and a fast one raises it, and
	 * it is clamped at 0.
	 */
	public static long			iTime;

	public static int			iWait;

	/**
	 * Countdown in ms for the logo screen, lowered by 20 per update once the logo is fully
	 * revealed.
	 */
	static int					modeDelay;


	/**
	 * Playlist handed to Sounds.LoadPlayList in the constructor; getMusicID returns a name's
	 * position in this array.
	 */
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

	/**
	 * Hint panel geometry and paging, filled by prepareHint and by the setMode cases that show a
	 * hint. The panel spans hintWidth by hintHeight and shows hintLinesOnPage lines, and drawing
	 * starts at line hintPage * hintLinesOnPage.
	 */
	int							hintTop;
	int							hintLeft;
	int							hintWidth;
	int							hintHeight;
	int							hintPages;
	int							hintPage;
	int							hintLinesOnPage;
	String						hintFile				= "";
	/**
	 * Lines wrapped by CFont.preprocessText. Page counts use size() - 2 as the number of text
	 * lines, and the vector is left null when prepareHint sees an empty sbTexts.
	 */
	Vector						hintLines;
	/**
	 * Mode the confirmation dialog goes back to when cancelled with the right soft key.
	 */
	int							menuModeConf;

	/**
	 * Per-width text offset set by setVarsByRes: 20 at 480 px wide, 10 at 360, 320 and 240,
	 * otherwise 0.
	 */
	static int					LEVELS_TEXT_Y			= 0;	

	/**
	 * Set to 0 on ready and playing screens, and to 5 for the last frames of the ready-to-play
	 * animation.
	 */
	int							horseState;
	int							iVkeyW;
	int							iVkeyH;
	int							iVkeyboardW;
	int							iVkeyboardH;
	/**
	 * Cycles -9..9 in paintHorse. Shifting right by 2 and taking the absolute value turns it into
	 * a 0..3 px bob.
	 */
	int							horseBounce;

	/**
	 * Arcade variant 0..2 chosen in MODE_ARCADE_SELECT; setMode passes it to level.prepareArcade
	 * when MODE_ARCADE_READY1 starts.
	 */
	static int					iSelectedArcadeMode		= 0;	

	/**
	 * Busy score-label slots: raised when a label is placed, lowered when paintScoreLabels frees
	 * one.
	 */
	int							iActiveScoreLabels;	

	int							iActualPosX;
	int							iActualPosY;
	/**
	 * Offset from the shooter base to the touch point, fed to Common.atan to aim.
	 */
	int							iAngleX;
	int							iAngleY;
	/**
	 * Score on the ending screen. It starts at the total minus every unlocked trophy's score, and
	 * each trophy adds its score back as it reaches the ring.
	 */
	int							iEndingScore;
	int							iFishPosX;
	int							iFishPosY;
	int							iTestAngle;

	/**
	 * Selects what onConfirmation does when the dialog is accepted with the left soft key.
	 */
	int							menuConfirmationCode;
	private int					menuItemsMainSize;
	private int					menuItemsProfileSize;
	private int					playSubmenuSize;
	int							prevSelectedMenuItem;
	String						sAchievementTitle;
	/**
	 * Highlighted row of whatever list the current mode shows. The same field serves the main,
	 * profile, options and play menus, the two-row screens and the 0..11 trophy grid, so mode
	 * entries and return paths set it.
	 */
	int							selectedMenuItem;
	int							selectedOptionsMenuItem;
    // stats
	Vector						vecStatsLeft;
	/**
	 * Rows of the stats table, paired by index with vecStatsLeft. A value starting with #m stands
	 * for a medal, which prepareStarScreen and calcStatsHeight look for.
	 */
	Vector						vecStatsRight;
	Vector						vecTexts;

	private Vector				menuItemsMain			= null;
	private Vector				menuItemsProfile		= null;
	private Vector				playSubmenuItems		= null;
	/**
	 * Rows on the arcade variant list. MODE_ARCADE_SELECT clamps the selection to
	 * 0..iMenuArcadeSelect-1 instead of wrapping.
	 */
	private int					iMenuArcadeSelect		= 3;

	/**
	 * Parallel per-slot arrays for floating score labels. The y value is stored times 4 so it can
	 * rise by half a pixel per paint, and scoreLabelPos picks yellow digits when true and red ones
	 * when false.
	 */
	int[]						scoreLabelX				= new int[MAX_SCORE_LABELS];
	int[]						scoreLabelY				= new int[MAX_SCORE_LABELS];
	int[]						scoreLabelTim			= new int[MAX_SCORE_LABELS];
	String[]					scoreLabelStr			= new String[MAX_SCORE_LABELS];
	boolean[]					scoreLabelPos			= new boolean[MAX_SCORE_LABELS];

// congrat label slots; an x position of -1979 marks a free slot
	int[]						congratLabelX			= new int[MAX_CONGRAT_LABELS];
	int[]						congratLabelY			= new int[MAX_CONGRAT_LABELS];
	int[]						congratLabelTim			= new int[MAX_CONGRAT_LABELS];
	Sprite[]					congratLabelSpr			= new Sprite[MAX_CONGRAT_LABELS];

	/**
	 * Loading spinner frame 0..3, advanced once per paint while bLoadingData is set.
	 */
	int							iLoadingOffs			= 0;
	/**
	 * Milliseconds before MODE_ACHIEVEMENT_UNLOCKED opens during play; update lowers it by 20 per
	 * tick.
	 */
	int							iAchievementDelay		= 0;

    // sizes of different stuff
	int							menuTextHeight			= 0;
	int							buttonTextHeight		= 0;
	int							menuRectHeight			= 0;
	int							buttonRectHeight		= 0;
	int							menuXPos				= 0;
	int							menuWidth				= 0;
	int							menuTextDspy			= 0;
	int							buttonTextDspy			= 0;
	/**
	 * Index into iarrElasticMovement for the single-slide animation. Opening counts from 0 up to
	 * the last entry and closing counts down to 0; keyPressed_Game ignores keys while it is not 0.
	 */
	int							menuAnimOffs			= 0;
	//0 - normal, rest - animating
	// 1 animating in, 2 animating out
	int							menuState				= GameDef.MSTATE_OPENING;
	/**
	 * Mode that setMode receives once the running closing animation reaches its end.
	 */
	int							menuNextMode			= 0;
	/**
	 * Selected-row pulse, stepped by updateMenuBounce from -10 up to 10 and then back to -10.
	 */
	int							menuBounce				= 0;

	// offsets of the elastic menu animation
	final int[]					iarrElasticMovement		= { -20, -10, 0, 10, 30, 50, 80, 105, 110, 120, 115, 95, 80, 95, 105, 100, 100 };

	/**
	 * Width of the logo revealed so far, grown by 5 px per paint in MODE_COMPANY_LOGO. update
	 * waits until it covers the logo before counting modeDelay down.
	 */
	int							iLogoXScan				= 0;
	int							SPR_MENU_FRAME_TILE_WIDTH	= 10;
	Thread						thHint					= null;
	/**
	 * Distance of each of the 12 trophies from the ending ring's centre. A value of 0 or less
	 * means the trophy is not drawn, being either locked or already landed.
	 */
	int[]						iaRadiusTrophies		= new int[12];
	int							iFig					= 0;
	/**
	 * Set by exitApp so that the setMode call at the end of the closing animation quits the
	 * application.
	 */
	boolean						bTerminateApp			= false;
	boolean						bWebControl				= false;
	/**
	 * Where the instructions screen returns: the main menu, or in-game options when opened from
	 * there.
	 */
	int							iReturnMode				= GameDef.MODE_MAINMENU;
	int							iPointerX				= 0;
	int							iPointerY				= 0;

	/**
	 * Shared scratch buffer. The score-label methods build their text here, and the code reads it
	 * right after level.timeToStringBuffer for formatted times, so each user reads it before
	 * anything else writes to it.
	 */
	final static StringBuffer	stringBuffer			= new StringBuffer();

	/**
	 * Source text for prepareHint and the confirmation dialog, filled by X.texts.loadTextFromRes
	 * just before a hint is prepared.
	 */
	final static StringBuffer	sbTexts					= new StringBuffer();

	/**
	 * Paints a congrat label stays, counted down once per paint.
	 */
	static int					TIME_CONGRAT_LABEL		= 40;

	/**
	 * Guard for paint. It is cleared while a frame is being drawn and set again at the end, so a
	 * paint that arrives before the last one finished returns without drawing.
	 */
	static boolean				bPaintComplete			= true;

	/**
	 * While set, paint draws only the loading spinner. MODE_INIT sets it and MODE_WAIT_UNTIL_INIT
	 * clears it.
	 */
	static boolean				bLoadingData			= false;
	
	static boolean				bEnterKey				= false;					

	/**
	 * When bPointerDragging is set, update fires the shot once the aim point's x comes within 2 px
	 * of iDraggingX.
	 */
	static boolean				bPointerDragging		= false;
	static int					iDraggingX				= 0;

	/**
	 * Cursor on the 2-column, 3-row language grid; the chosen cell is x + y * 2.
	 */
	int							languageSelectedX		= 0;
	int							languageSelectedY		= 0;
	static BmpFont				fontGraphic				= null;

	/**
	 * Resolution-dependent positions and gaps, filled by def.initValByRes in the constructor and
	 * read by the layout and hit-test code.
	 */
	public static Defs			def						= new Defs();


	/**
	 * Label of the extra main-menu row, indexed by the language number createMenuItems works out:
	 * en 0, de 1, es 2, fr 3, pt 4.
	 */
	static final String[]			strGmg				= { "More games", "Weitere Spiele", "M\u00E1s Juegos", "Autres jeux", "Mais Jogos", };	

	static boolean				WRONG_SIZE				= false;

	static int					iLevelCount				= 3;


	static boolean				enableURL				= false;

	static int					iLinkIdx				= 0;

	static String				linkURL;

	/**
	 * Starting scroll step. setVarsByRes may change it to 20, but iScrollXInc is computed once
	 * from this first value, giving -10 / 3 = -3.
	 */
	static int					SCROLL_STEP				= 10;

	static int					PARALAX_STEP			= 2;

	/**
	 * Starting sizes. createBubbles raises them to 25 bubbles, a top loop index of 24 and 15
	 * evenly spaced border bubbles before it builds the arrays.
	 */
	static int					MAX_BUBBLES				= 15;
	static int					MAX_LOOPS				= MAX_BUBBLES - 1;
	static int					MAX_BORDER_BUBBLES		= 10;
	int							iSpaceW					= 10;
	int							iSpaceH					= 10;

    // menu background scroll offset
	static int					iMenuScrollX;

	static int					iMenuScrollParalaxX;


	/**
	 * Game action for the last key, or NO_KEY for the soft keys, which keyPressed and keyReleased
	 * keep out of getGameAction.
	 */
	static int					gameKey					= GameDef.NO_KEY;
	public static String		strHeader;

	/**
	 * Bit set of held direction and fire keys, raised in keyPressed and cleared in keyReleased.
	 */
	static int					keyStates				= 0;

	/**
	 * keyStates as it stood just before the latest release.
	 */
	static int					lastKeyStates			= 0;

	/**
	 * Per-key flags recomputed by updateKeys from keyDown and a key code. Both key handlers read
	 * them only after updateKeys has run for the current event.
	 */
	static boolean				key_left, key_up, key_right, key_down;
	static boolean				key_fire, key_fn1, key_fn2;
	static boolean				key_num0, key_num1, key_num2, key_num3, key_num4, key_num5, key_num6, key_num7, key_num8, key_num9;
	static boolean				key_pound, key_star;
	static int					actualKeyCode			= 0;
	/**
	 * Current screen; paint, update and both key handlers switch on it. setMode parks it at
	 * MODE_VOID while it prepares the next mode, and a few paths assign it directly.
	 */
	static int					mode;
	static boolean				keyDown					= false;

	/**
	 * Soft key codes; intiKeys assigns -6 and -7. IS_FN1 and IS_FN2 compare absolute values, so
	 * codes 6 and 7 match as well.
	 */
	static int					KEY_FN1					= -7;	
	static int					KEY_FN2					= -6;	
	static Image				imgKeyboard;
	static int					iScrollXInc				= -SCROLL_STEP / 3;
	static long					dFpsTimeIn				= 0;
	static long					dFpsTimeOut				= 0;
	static long					dFpsDiff				= 0;
	/**
	 * Slow ticks left. While it is above 0, run() targets 1000 / 8 = 125 ms per loop instead of 20
	 * ms. startThreads and hideNotify set it to 15.
	 */
	static int					iRunCounter				= 0;

	static int					iFps;

	static int					iSleepFps				= 0;

	public static int			iStarCnt				= 1;

	/**
	 * Per-item index into iarrElasticMovement for the staggered menu animation, where -1 means the
	 * item is not moving. It has 10 slots, so a staggered animation holds at most 10 items.
	 */
	public static int[]			iMenuElastic			= new int[10];																					

	/**
	 * Number of items taking part in the current staggered animation.
	 */
	public static int			iItmNb					= 0;

	static boolean				vibraOn;


	/**
	 * Items started so far by the opening animation; paintMenuRect draws items at index iTriger or
	 * beyond off-screen.
	 */
	public static int			iTriger					= 1;

	/**
	 * Item that starts sliding out next. The closing animation counts it down from the last item
	 * to -1.
	 */
	public static int			iHidingPos				= 0;

	/**
	 * Chooses the staggered per-item animation driven by iMenuElastic over the single slide driven
	 * by menuAnimOffs.
	 */
	public static boolean		bMenuAnimation			= false;

	public static boolean		bAfterResume			= false;	

	public static int			iCntAR					= 0;

	// --------------- run game ----------------
	static int					SKIP_TICKS				= 25;

	/**
	 * Target loop rate; iDesignatedTime is 1000 / 50 = 20 ms.
	 */
	private static int			iDesignatedFps			= 50;

	private static int			iDesignatedTime			= 1000 / iDesignatedFps;

	private static long			lStartTime				= 0;

	private static long			lRunTime				= 0;

	public static int			iFpsPrint				= 0;		

	public static int			iCnt					= 0;	

// achievements
	int							iAchievementCntX;

	/**
	 * Columns and rows of the 12-trophy grid, worked out once in calculateMenuVars from the screen
	 * width.
	 */
	int							iAchievementCntY;

	/**
	 * Trophy frame and text key shown by MODE_ACHIEVEMENT_UNLOCKED.
	 */
	int							iAchievementIdx;

	int							iAchievementsWidth;	

	// main thread
	Thread						mainThread;

	long	sleep_time = 0;

	/**
	 * Grows by 50 on each play update. Each time it reaches 8000, which is every 160 updates,
	 * update decides whether a new shoal swims in.
	 */
	public int iFishGenerate = 0;

	public boolean bGenerateFishes = false;

	public boolean bLeftOrRight = false;

	int selectAngle = 0;	

	int iFishAngle = 0;	

// per fish: x, y, wave angle, frame, speed
	int	iFishPosR[][] = new int[NB_FISHES][5];	

	int	iFishPosL[][] = new int[NB_FISHES][5];	

	/**
	 * Wave phase step and base speed: the values ending in 1 drive iFishPosR, those ending in 2
	 * drive iFishPosL.
	 */
	int iAngleChange1 = 6;		

	int iFishSpeed1 = 3;		

	int iAngleChange2 = 6;		

	int iFishSpeed2 = 3;		

	int iReturnValue = 0;
	
	/**
	 * Set by hideNotify and cleared by showNotify, so each hide and show pair acts once.
	 */
	boolean interuptionIn;

	int iHorseFrame = 0;

	int iHorsePosY = 0;

	int iStatsLnWidthLeft = 0;

	int iStatsLnWidthRight = 0;
	
	/**
	 * Sets up the canvas in a fixed order. Full screen and height come first, then sound and its
	 * playlist and a 2 s pause. Graphics folders and resolution values follow from the canvas
	 * size, and only then fonts, the rotation icon and key codes.
	 */
	public WholeGame() {
		// false leaves key events on, so keyPressed and keyReleased receive them.
		super(false);
		
		setFullScreenMode( true );
		
		HEIGHT_REAL = getHeight();
		
		sounds = new Sounds();

		Sounds.musicOn = true;
		sounds.SetSoundOn(true);
		sounds.LoadPlayList(musicFiles);
		try
		{
		    // Blocks the constructing thread for 2 s after the playlist is loaded.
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
	/**
	 * Text layout used by the result, story, credits and achievement windows; its font image is
	 * loaded in the constructor.
	 */
	static Txt txt;
	
	/**
	 * Counted only in update's MODE_COMPANY_LOGO branch. It moves the logo wave and sets the
	 * starting angle of the ending trophies.
	 */
	static long	lRunCounter				= 0;

	static boolean	bRequest				= false;
	/**
	 * Fills the menu-background bubble arrays. Indices below MAX_BORDER_BUBBLES form a column
	 * spread evenly up the screen at a fixed speed of 9. The rest start at the bottom with a
	 * random speed, size frame and x offset.
	 */
	void createBubbles()
	{
		MAX_BUBBLES = 25;
		MAX_LOOPS = MAX_BUBBLES - 1;
		MAX_BORDER_BUBBLES = 15;
		iBubblePosY = new int[MAX_BUBBLES]; 
		iBubbleSpeed = new int[MAX_BUBBLES]; 
		iBubblePosX = new int[MAX_BUBBLES]; 
		iBubbleSizeX = new int[MAX_BUBBLES]; 
		
		// Spacing of the evenly spread bubbles: on a 480 px high screen with 15 border bubbles the
		// step is 32, so they sit at y 0, 32, ... 448.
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

	/**
	 * Moves every bubble up by its speed. One that reaches the top restarts at the bottom; border
	 * bubbles keep their speed and x, while the others draw new random values.
	 */
	void updateBubbles()
	{
	    for (int i = MAX_LOOPS; i >= 0; i--)
	    {
			iBubblePosY[i] -= iBubbleSpeed[i];
			if (iBubblePosY[i] <= 0)
			{
				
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

	/**
	 * Called once per update in every mode. Swings the background scroll back and forth and moves
	 * the bubbles.
	 */
	void updateMenuEffects() {
		iMenuScrollX += iScrollXInc;
		
		// The step flips sign at either end, so the offset swings between 0 and -_WIDTH; on a 240
		// px screen with a step of -3, one sweep takes 80 updates. The second test only holds at
		// exactly 0.
		if (Math.abs(iMenuScrollX) >= GameDef._WIDTH)
			iScrollXInc *= -1;
		if (Math.abs(iMenuScrollX) <= 0)
			iScrollXInc *= -1;
		
		updateBubbles();
	}

	/**
	 * Bubbles are placed a quarter of the way across plus their own offset. They follow the
	 * background at a third of its scroll, which gives the parallax.
	 */
	void paintBubles(Graphics g) {
	    for (int i = MAX_LOOPS; i >= 0; i--)
	    {
	    	Resources.sprBubbles.setFrame(iBubbleSizeX[i]);
	    	Resources.sprBubbles.setPosition( (GameDef._WIDTH >> 2) + iBubblePosX[i] + iMenuScrollX/3, iBubblePosY[i]);
	    	Resources.sprBubbles.paint(g);
	    }
	}
	
	/**
	 * Soft key codes come from these strings: KEY_FN1 becomes -6 and KEY_FN2 becomes -7.
	 */
	static void intiKeys() {

		String sLeftKey = "-6";
		String sRightKey = "-7";

		KEY_FN1 = Integer.parseInt(sLeftKey);
		KEY_FN2 = Integer.parseInt(sRightKey);

	}

	final static long NOW() {
		
		return System.currentTimeMillis();
	}

	/**
	 * Matches on absolute value, so a device sending 6 instead of -6 still counts as this soft
	 * key.
	 */
	static boolean IS_FN1(int keyCode) {
		return Math.abs(keyCode) == Math.abs(KEY_FN1);
	}

	static boolean IS_FN2(int keyCode) {
		return Math.abs(keyCode) == Math.abs(KEY_FN2);
	}

	/**
	 * Recomputes every key flag from keyDown and one code. Codes 7..16 are the digits 0..9. A
	 * direction accepts either a digit code or a game action: 9 or 19 is up, 11 or 21 left, 13 or
	 * 22 right, 15 or 20 down, 12 or 23 fire. Pressing code 9 therefore sets both key_up and
	 * key_num2.
	 */
	final static void updateKeys(int keyCode) {
		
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

	/**
	 * Forgets the saved code and game action and recomputes the flags from NO_KEY. pointerReleased
	 * calls it last so that synthetic presses made from taps do not linger.
	 */
	final static void invalidateKeys() {

		actualKeyCode = GameDef.NO_KEY;
		gameKey = GameDef.NO_KEY;
		updateKeys(gameKey);
	}

	
	final void keyReleasedHandled() {
		invalidateKeys();

	}
	
	void keyReleased_Game(int keyCode) {
		
		updateKeys(keyCode);

	}

	/**
	 * Game-screen key handling. It reads the flags that updateKeys set in keyPressed_Menu, which
	 * keyPressed runs first; it does not call updateKeys itself. Every key is ignored until
	 * menuAnimOffs is back at 0.
	 */
	void keyPressed_Game(int keyCode) {

		if (menuAnimOffs == 0)
			switch (mode)
			{
			case GameDef.MODE_LEVEL_SELECTION: {
				if (key_right) {
					level.updateSelectorRL(false);
				} else if (key_left) {
					level.updateSelectorRL(true);
				} else if (key_up) {
					level.updateSelectorUD(true);
				} else if (key_down) {
					level.updateSelectorUD(false);
				}
				// Level number from the selector: 10 levels per screen, laid out 5 across and 2
				// down. Screen 2, column 3, row 1 gives 20 + 3 + 5 = 28.
				level.updateLevelDescription(level.iScreenCounter
						* 10
						+ level.iSelectorX
						+ level.iSelectorY
						* 5);

				if (key_fn2) {
					setMode(GameDef.MODE_MAINMENU);
				}
				
				// Left and right also step the flag 0..4 with wrap-around and restart the level
				// index at 0, on top of moving the selector above.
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

				
				// Only an unlocked level starts. Selection resources are released and the ready
				// screen opens at once through setMode rather than through a closing animation.
				if (key_fire)
				{
					if (	level.isLevelUnlocked()
					){
						Resources.releaseLevelSelection();
						level.setCurrentLevel();
						setMode(GameDef.MODE_LEVEL_READY1);
					}
				}
				
			}
				break;
				
			case GameDef.MODE_LEVEL_DETAIL:{
				
				if( key_fn1 )
				{
					menuState = GameDef.MSTATE_CLOSING;
					menuAnimOffs = iarrElasticMovement.length-1;
					menuNextMode = GameDef.MODE_LEVEL_SELECTION;
				}
				else if( key_fn2 )
				{
					// Lock table index is flag * 10 + level, so flag 2, level 7 gives 27. A value
					// of 0 lets the level start.
					if( level.baLevelLock[ level.iSelectedFlag*10+level.iSelectedLevel ] == 0 ) 
					{
						if( level.bStoryCompleted )
						{
							menuState = GameDef.MSTATE_CLOSING;
							menuAnimOffs = iarrElasticMovement.length-1;
							menuNextMode = GameDef.MODE_LEVEL_INFO;
						}
						else
						{
							if(level.baLevelLock[level.iSelectedFlag*10+level.iSelectedLevel] == 0)
								setMode(GameDef.MODE_LEVEL_READY1);
						}
					}
				}
				else if( key_left )
				{
					// Left and right step through the flag's 10 levels with wrap-around, from 0 to
					// 9 and back.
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
						menuState = GameDef.MSTATE_CLOSING;
						menuAnimOffs = iarrElasticMovement.length-1;
						menuNextMode = GameDef.MODE_LEVEL_INFO;
					}
					else
					{
						if( level.baLevelLock[level.iSelectedFlag*10+level.iSelectedLevel] == 0 )
							setMode(GameDef.MODE_LEVEL_READY1);
					}
				}
			}break;

			// Fire or the left soft key closes the info screen back to the level detail.
			case GameDef.MODE_LEVEL_INFO:
			{
				if( key_fire || key_fn1 ){
				
					menuState = GameDef.MSTATE_CLOSING;
					menuAnimOffs = iarrElasticMovement.length-1;
					menuNextMode = GameDef.MODE_LEVEL_DETAIL;
				}
			}break;
				
			// Both ready screens share this block: fire or the right soft key leaves, and up and
			// down page the hint.
			case GameDef.MODE_LEVEL_READY1: 

				case GameDef.MODE_ARCADE_READY1: 
				{
					if (key_fire || key_fn2)
					{
						// callMode only starts a closing animation, so mode is still the ready
						// mode when the second test runs. The level path picks a tutorial or
						// MODE_LEVEL_READY2 through checkTutorial.
						if (mode == GameDef.MODE_ARCADE_READY1)
							callMode(GameDef.MODE_ARCADE_READY2);
						
						if (mode == GameDef.MODE_LEVEL_READY1)
							checkTutorial( level.iLevelNum );
					}
					else if (key_down)
					{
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
					
				case GameDef.MODE_ACHIEVEMENT_UNLOCKED:
				{
					if( key_up && hintPage > 0){
						hintPage--;
					}
					if( key_down && hintPage < hintPages-1){
						hintPage++;
					}
					// The right soft key closes the achievement screen and clears bAchievmentOpen.
					// After the last story level it continues to the story ending; otherwise play
					// resumes with cleared player actions and a status bar redraw.
					if( key_fn2 ){
						menuState = GameDef.MSTATE_CLOSING;
						menuAnimOffs = iarrElasticMovement.length-1;
						level.bAchievmentOpen = false;
						
						if( level.bStoryCompleted ){
							menuNextMode = GameDef.MODE_STORY_COMPLETED1;
						}
						else{
							level.player.resetPlayerActions();
							menuNextMode = GameDef.MODE_LEVEL_PLAYING;
							level.bRefreshStatusBarOverride = true;
						}
					}
				}break;
				case GameDef.MODE_ARCADE_PLAYING:
				case GameDef.MODE_LEVEL_PLAYING:
				{
					if( key_fn2 )
					{
						setMode(GameDef.MODE_INGAME_OPTIONS);
					}
					else if(key_down)
					{
						level.swapBubbles();
					}
					// Digit 1 cycles Level.iIdxShooter through 0, 1 and 2. Digit 0 cycles iFig the
					// same way and applies it with callFigure.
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
				// The right soft key ends the arcade result screen. The table for this arcade type
				// decides whether the score goes to a name-entry screen, or the game returns to
				// the main menu and drops the posting object.
				case GameDef.MODE_ARCADE_OVER:
				{
					if( key_fn2 )
					{
						
						createScorePosting();
						scorePosting.activeTable = level.iArcadeType;
						if(scorePosting.isScoreForTable(level.player.iScore) )
						{
							scorePosting.prepareForGetNewName(level.player.iScore);
							setMode(GameDef.MODE_ARCADE_TOPSCORE);
						}
						else
						{
							scorePosting = null;
							Common.garbageCollect();
							setMode(GameDef.MODE_MAINMENU);
						}
					}
				}
				break;
				case GameDef.MODE_LEVEL_COMPLETED:
				case GameDef.MODE_LEVEL_FAILED:
				{
					// Any key pressed on a completed level records its status, unless the story is
					// finished.
					if( mode == GameDef.MODE_LEVEL_COMPLETED && !level.bStoryCompleted )
						level.updateLevelStatus();

					if( mode == GameDef.MODE_LEVEL_FAILED )
					{
						if( key_fn1 )
						{
							level.onStoryRestart(true);
							setMode(GameDef.MODE_LEVEL_READY1);
						}
						else if( key_fn2 )
							setMode(GameDef.MODE_LEVEL_SELECTION);
					}
					else if( mode == GameDef.MODE_LEVEL_COMPLETED )
					{
						if( key_fn1 )
						{
							// Once the story is done, level number 49 or above leads to the
							// ending. If all 50 gold medals are held and the gold-medal
							// achievement test passes, the achievement screen comes first.
							// Otherwise the next ready screen opens.
							if( level.bStoryCompleted && level.perls.iLevelNum >= 49 )
							{
								if( level.getMedals(0) == 50 && level.testAchievement(GameDef.ACT_GOLDMEDALS) )
									setMode(GameDef.MODE_ACHIEVEMENT_UNLOCKED);
								else
									setMode(GameDef.MODE_STORY_COMPLETED1);
							}
							else
								setMode(GameDef.MODE_LEVEL_READY1);
						}
						else if( key_fn2 && (!level.bStoryCompleted || level.perls.iLevelNum < 49) )
							setMode(GameDef.MODE_LEVEL_SELECTION);
					}
				}
				break;
				case GameDef.MODE_STORY_COMPLETED1:
				{
					if( key_fn2 )
					{
						// Picks the second ending text only when all 50 gold medals are held, laid
						// out in a window of iWindowSize tiles of width iWinW.
						if( level.getMedals(0) != 50 )
							txt.prepareText(X.texts.getString("WIN_GAME_1"), Resources.iWindowSize*Resources.iWinW, Resources.iWinH, 0);
						else
							txt.prepareText(X.texts.getString("WIN_GAME_2"), Resources.iWindowSize*Resources.iWinW, Resources.iWinH, 0);
						X.canvas.setMode(GameDef.MODE_STORY_COMPLETED2);
					}
				}
				break;
				case GameDef.MODE_STORY_COMPLETED2:
				{
					if( key_fn2 )
					{
						scorePosting = null;
						Common.garbageCollect();
						setMode(GameDef.MODE_MAINMENU);
					}
				}break;
				case GameDef.MODE_TUTORIAL:
				{
					if( key_fire || key_fn2 )
					{
						callMode(GameDef.MODE_LEVEL_READY2);
					}
				}
				break;
				case GameDef.MODE_GAIN_BONUS:
				{
					if(key_fire)
					{
						menuState = GameDef.MSTATE_CLOSING;
						menuAnimOffs = iarrElasticMovement.length-1;
						menuNextMode = GameDef.MODE_LEVEL_COMPLETED;
					}
				}break;

			}

	}

    /**
     * Turns the medal row into 1..3 stars, loads the matching star text and header, and stores the
     * star count for the current level in Level.levelStars.
     */
    void prepareStarScreen() {
        // the medal in the fourth stats row decides the star count
        String str = vecStatsRight.elementAt(3).toString();

        // #m0 gives 3 stars, #m1 gives 2 and #m2 gives 1. Any other value, including a row with no
        // #m, leaves 1.
        iStarCnt = 1;
        if (str.indexOf("#m") > -1) {
            if (str.compareTo("#m0") == 0)
                iStarCnt = 3;
            else if (str.compareTo("#m1") == 0)
                iStarCnt = 2;
            else if (str.compareTo("#m2") == 0)
                iStarCnt = 1;
        }
        if (iStarCnt == 1) {
            txt.prepareText(X.texts.getHashedString("STAR_1")
                    .toUpperCase(), GameDef._WIDTH - 40, GameDef._HEIGHT,
                    1);
            strHeader = X.texts.getHashedString("WIN_1").toUpperCase();
        }
        if (iStarCnt == 2) {
            txt.prepareText(X.texts.getHashedString("STAR_2")
                    .toUpperCase(), GameDef._WIDTH - 40, GameDef._HEIGHT,
                    1);
            strHeader = X.texts.getHashedString("WIN_2").toUpperCase();
        }
        if (iStarCnt == 3) {
            txt.prepareText(X.texts.getHashedString("STAR_3")
                    .toUpperCase(), GameDef._WIDTH - 40, GameDef._HEIGHT,
                    1);
            strHeader = X.texts.getHashedString("WIN_3").toUpperCase();
        }
        Level.levelStars[level.getActualLevelCount()] = iStarCnt;

    }

    /**
     * Starts the single-slide closing animation; updateMenuAnimation switches to iMode once
     * menuAnimOffs counts down to 0.
     */
    void callMode(int iMode) {
        menuState = GameDef.MSTATE_CLOSING;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = iMode;
    }

    /**
     * Only the score screens take key releases, and they pass them straight to the posting object.
     */
    void keyReleased_Menu(int keyCode) {
        switch (mode) {
            case GameDef.MODE_HIGHSCORE:
            case GameDef.MODE_ARCADE_TOPSCORE:
            case GameDef.MODE_STORY_TOPSCORE:
                scorePosting.keyReleased(keyCode);
                break;

        }
    }

    /**
     * Only these four exact widths change the values. Any other width keeps SCROLL_STEP 10,
     * PARALAX_STEP 2 and LEVELS_TEXT_Y 0.
     */
    void setVarsByRes() {
        // scroll, parallax and text offsets per screen width

        if (this.getWidth() == 480) {
            SCROLL_STEP = 20;
            PARALAX_STEP = 4;
            LEVELS_TEXT_Y = 20;
        }
        if (this.getWidth() == 360) {
            SCROLL_STEP = 20;
            PARALAX_STEP = 4;
            LEVELS_TEXT_Y = 10;
        }
        if (this.getWidth() == 320) {
            SCROLL_STEP = 10;
            PARALAX_STEP = 4;
            LEVELS_TEXT_Y = 10;
        }
        if (this.getWidth() == 240) {
            SCROLL_STEP = 10;
            PARALAX_STEP = 2;
            LEVELS_TEXT_Y = 10;
        }
    }

    /**
     * The two-letter prefix that matched becomes the directory name, so "de" and "de_DE" both give
     * "/assets/lang/de/m.cs" and the prefix "/de/".
     */
    void setAppLanguage() {
        String s=X.singleton.getAppProperty("locale");
        boolean supported=false;
        supported |=s.startsWith("en");
        supported |=s.startsWith("de");
        supported |=s.startsWith("es");
        supported |=s.startsWith("fr");
        supported |=s.startsWith("pt");
        
        // Only the first two letters are kept, so a locale such as pt_BR loads the pt strings.
        if (supported) {
            s = s.substring(0, 2);
            Texts.STRING_BIN = "/assets/lang/"+s.toLowerCase()+"/m.cs";
            Texts.strPrefix = "/" + s.toLowerCase() + "/";

        } else {
            // fall back to English
            Texts.STRING_BIN = "/assets/lang/en/m.cs";
            Texts.strPrefix = "/en/";

        }
        // Menu labels come from X.texts, so both label lists are rebuilt after the string file is
        // chosen.
        createMenuItems();
        createPlayMenuItems();
    }


    /**
     * Menu-screen key handling, run first for every key press. It refreshes the key flags with
     * updateKeys and then acts per mode. Most actions start a closing animation and name the next
     * mode rather than calling setMode directly.
     */
    void keyPressed_Menu(int keyCode) {
        
        updateKeys(keyCode);
        
        switch (mode) {
            case GameDef.MODE_SOUND_SETUP:
                // Settings are saved on every key press here, before the soft keys close the
                // screen.
                State.saveSettings();
                if (key_fn1 || key_fn2) {

                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_MAINMENU;

                    Resources.imgBackground = null;
                }
                break;

            case GameDef.MODE_MAINMENU:

                // Up and down wrap around the list: up on row 0 goes to the last row, and down on
                // the last row returns to 0.
                if (key_up) {
                    if (selectedMenuItem > 0) {
                        selectedMenuItem--;
                    } else {
                        selectedMenuItem = menuItemsMainSize - 1;
                    }
                }
                if (key_down) {
                    if (selectedMenuItem < menuItemsMainSize - 1) {
                        selectedMenuItem++;
                    } else {
                        selectedMenuItem = 0;
                    }
                }
                if (key_fire) {
                    pressMainMenu();
                }
                if (key_fn2) {
                    // quit game
                    exitApp();
                }

                break;

            case GameDef.MODE_PROFILE:
                if (key_up) {
                    if (selectedMenuItem > 0) {
                        selectedMenuItem--;
                    } else {
                        selectedMenuItem = menuItemsProfileSize - 1;
                    }
                }
                if (key_down) {
                    if (selectedMenuItem < menuItemsProfileSize - 1) {
                        selectedMenuItem++;
                    } else {
                        selectedMenuItem = 0;
                    }
                }
                // The right soft key goes back to the main menu with row 2 selected.
                if (key_fn2) {
                    selectedMenuItem = 2;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_MAINMENU;
                    break;
                }
                if (key_fire) {
                    switch (selectedMenuItem) {
                        // Each stats choice refills both row vectors in step, then measures their
                        // widths for the table.
                        case MIP_STAT_ARCADE:// arcade statistics
                            selectedMenuItem = 2;
                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_STATS;
                            vecStatsLeft.removeAllElements();
                            vecStatsRight.removeAllElements();
                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TBUBBLES"));
                            vecStatsRight
                                    .addElement("" + level.lArcadeTotalBubbles);
                            // timeToStringBuffer's result is read from stringBuffer a few lines
                            // later, so nothing may use the buffer in between.
                            level.timeToStringBuffer(level.lArcadeTotalTime);

                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TTIME"));
                            vecStatsRight.addElement(stringBuffer.toString());

                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("GAMES_PLAYED"));
                            vecStatsRight.addElement("" + level.iArcadePlayedTimes);

                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TSCORE"));
                            vecStatsRight
                                    .addElement("" + level.iArcadeTopScore);

                            calculateStatsWidths();

                            break;

                        case MIP_STAT_STORY:
                            selectedMenuItem = 2;
                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_STATS;
                            vecStatsLeft.removeAllElements();
                            vecStatsRight.removeAllElements();
                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TBUBBLES"));
                            vecStatsRight.addElement("" + level.totalPerls());

                            level.timeToStringBuffer(level.totalTime());
                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TTIME"));
                            vecStatsRight.addElement(stringBuffer.toString());

                            // Medal rows use #m0, #m1 and #m2 as the left cell and a count such as
                            // x12 on the right.
                            vecStatsLeft.addElement("#m0");
                            vecStatsRight.addElement("x" + level.getMedals(0));

                            vecStatsLeft.addElement("#m1");
                            vecStatsRight.addElement("x" + level.getMedals(1));

                            vecStatsLeft.addElement("#m2");
                            vecStatsRight.addElement("x" + level.getMedals(2));

                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("ASCORE"));
                            vecStatsRight.addElement("" + level.totalScore());

                            // A finished story always shows 100% instead of the computed
                            // completion.
                            if (level.bStoryCompleted) {
                                vecStatsLeft.addElement(X.texts
                                        .getHashedString("COMPLETED_AT"));
                                vecStatsRight.addElement("100%");
                            } else {
                                vecStatsLeft.addElement(X.texts
                                        .getHashedString("COMPLETED_AT"));
                                vecStatsRight.addElement(""
                                        + (level.getCompletition()) + "%");
                            }

                            calculateStatsWidths();

                            break;

                        case MIP_ACHIEVEMENTS:
                            hintLeft = 0;

                            hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() + hintLeft) * 2;

                            X.texts.loadTextFromRes("TR0", sbTexts);
                            // The hint width passed here is the trophy-grid width minus the two
                            // frame edges. The panel is then centred vertically from the resulting
                            // hintHeight.
                            prepareHint(iAchievementsWidth -
                                    Resources.sprBtnBlue.getWidth() * 2, -1);
                            hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue
                                    .getHeight() * 2)) / 2;

                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_ACHIEVEMENTS;

                            break;

                        // Reset asks first. The CNF3 text is loaded now so the dialog can lay it
                        // out when it opens, and cancelling returns to the profile menu through
                        // menuModeConf.
                        case MIP_RESET:

                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_CONFIRMATION;
                            menuConfirmationCode = GameDef.CONF_RESET;
                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF3", sbTexts);

                            break;

                    }
                }

                break;
            // Up and down page the trophy text. Left and right move through the 12 trophies with
            // wrap-around and reload the texts TR0..TR11. No break follows, so the right soft key
            // then closes the screen as in the stats case.
            case GameDef.MODE_ACHIEVEMENTS:
                if (key_up) {
                    if (hintPage > 0) {
                        hintPage--;
                    }
                }
                if (key_down) {
                    if (hintPage < hintPages - 1) {
                        hintPage++;
                    }
                }
                if (key_left) {
                    if (selectedMenuItem > 0) {
                        selectedMenuItem--;

                    } else {
                        selectedMenuItem = 11;
                    }
                    txt.prepareText(X.texts
                            .getHashedString("TR" + selectedMenuItem),
                            iAchievementsWidth
                                    - Resources.sprBtnBlue.getWidth() * 2, 100,
                            0);

                }
                if (key_right) {
                    if (selectedMenuItem < 11) {
                        selectedMenuItem++;

                    } else {
                        selectedMenuItem = 0;
                    }

                    txt.prepareText(X.texts
                            .getHashedString("TR" + selectedMenuItem),
                            iAchievementsWidth
                                    - Resources.sprBtnBlue.getWidth() * 2, 100,
                            0);
                }
            case GameDef.MODE_STATS:

                if (key_fn2) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_PLAY_MENU;

                }

                break;

            // Down and up page the text within 0..hintPages-1; the right soft key returns to
            // iReturnMode with row 1 selected.
            case GameDef.MODE_INSTRUCTIONS:
                if (key_down) {
                    if (hintPage < hintPages - 1) {
                        hintPage++;
                    }
                } else if (key_up && hintPage > 0) {
                    hintPage--;
                }
                if (key_fn2) {
                    selectedMenuItem = 1;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = iReturnMode;
                }
                break;

            // Two-row screen shared by both modes; up or down toggles between rows 0 and 1. Row 0
            // continues, to the saved arcade game or to the level map. Row 1 asks before starting
            // over, loading CNF1 for arcade and CNF2 for story.
            case GameDef.MODE_ARCADE_NEW_CONT:
            case GameDef.MODE_STORY_NEW_CONT:

                if (key_up || key_down) {
                    if (selectedMenuItem == 0) {
                        selectedMenuItem = 1;
                    } else {
                        selectedMenuItem = 0;
                    }
                }
                if (key_fire) {
                    if (selectedMenuItem == 0) {
                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        if (mode == GameDef.MODE_ARCADE_NEW_CONT)
                            menuNextMode = GameDef.MODE_ARCADE_LOAD;
                        else
                            menuNextMode = GameDef.MODE_LEVEL_SELECTION;
                        break;
                    } else if (selectedMenuItem == 1) {
                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = GameDef.MODE_CONFIRMATION;
                        if (mode == GameDef.MODE_ARCADE_NEW_CONT) {
                            menuConfirmationCode = GameDef.CONF_ARCADE_RESTART;
                            X.texts.loadTextFromRes("CNF1", sbTexts);

                        } else {
                            menuConfirmationCode = GameDef.CONF_STORY_RESTART;
                            X.texts.loadTextFromRes("CNF2", sbTexts);
                        }
                        menuModeConf = mode;
                        break;
                    }
                }
                // The left soft key goes back to the main menu with row 1 selected.
                if (key_fn1) {
                    selectedMenuItem = 1;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_MAINMENU;

                    startCloseAnimation(2);

                }

                break;

            // Row 0 opens instructions and row 1 opens credits; the right soft key returns to the
            // main menu with the About row selected.
            case GameDef.MODE_ABOUT:

                if (key_up || key_down) {
                    if (selectedMenuItem == 0) {
                        selectedMenuItem = 1;
                    } else {
                        selectedMenuItem = 0;
                    }
                } else if (key_fire) {
                    if (selectedMenuItem == 0) {
                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = GameDef.MODE_INSTRUCTIONS;
                    } else if (selectedMenuItem == 1) {
                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = GameDef.MODE_CREDITS;
                    }
                } else if (key_fn2) {
                    selectedMenuItem = MI_ABOUT;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_MAINMENU;
                }

                break;

            case GameDef.MODE_CREDITS:
                if (key_fn2) {
                    selectedMenuItem = MI_ABOUT;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_MAINMENU;
                }
                break;

            case GameDef.MODE_OPTIONS:
            case GameDef.MODE_INGAME_OPTIONS:
               {
                    // the item list depends on whether the menu was opened in game (mode 9)
                    int idx = 0;
                    // Row offsets are built in display order. -1 marks a row this menu lacks, and
                    // it never equals selectedMenuItem, which stays in 0..max-1. In game for
                    // story: restart 0, map 1, main menu 2, help 3, music 4 (max 5). In game for
                    // arcade: restart 0, main menu 1, help 2, music 3. Outside the game: music 0,
                    // reset 1. paintOptions draws the rows in this same order.
                    int iRestartOffset = -1;
                    int iMapOffset = -1;
                    int iMainMenuOffset = -1;
                    int iHelpOffset = -1;
                    int iResetGameOffset = -1;

                    if (mode == GameDef.MODE_INGAME_OPTIONS) {
                        iRestartOffset = idx++;

                        if (!level.bArcadeMode){
                            iMapOffset = idx++;
                        }

                        iMainMenuOffset = idx++;
                        iHelpOffset = idx++;
                    }
                    int iMusicOnOffOffset=idx++;
                    if (mode!=GameDef.MODE_INGAME_OPTIONS)
                     {
                        iResetGameOffset=idx++;
                    }
                    
                    int max=idx;
                    if (key_up) {
                        if (selectedMenuItem > 0) {
                            selectedMenuItem--;
                        } else {
                            selectedMenuItem = max - 1;
                        }
                    }
                    if (key_down) {
                        if (selectedMenuItem < max - 1) {
                            selectedMenuItem++;
                        } else {
                            selectedMenuItem = 0;
                        }
                    }

                    if (key_fire || key_right) {

                        // Fire on a command row starts the elastic close of all 5 in-game rows and
                        // names the next mode. Help also sets iReturnMode so that instructions
                        // come back here.
                        if (selectedMenuItem == iHelpOffset && key_fire) {
                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_INSTRUCTIONS;
                            iReturnMode = GameDef.MODE_INGAME_OPTIONS;
                            startCloseAnimation(5);
                            break;
                        } else if (selectedMenuItem ==iResetGameOffset && key_fire) {
                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_CONFIRMATION;
                            menuConfirmationCode = GameDef.CONF_RESET;
                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF3", sbTexts);

                            startCloseAnimation(5);
                            break;
                        } else if (selectedMenuItem == iRestartOffset && key_fire) {
                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_CONFIRMATION;
                            // Restart asks first. Arcade and story levels use different
                            // confirmation codes but the same CNF1 text.
                            menuConfirmationCode = level.bArcadeMode ? GameDef.CONF_ARCADE_RESTART : GameDef.CONF_LEVEL_RESTART;

                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF1", sbTexts);
                            startCloseAnimation(5);
                            break;
                            
                        } else if (selectedMenuItem == iMapOffset
                                && key_fire) {

                            State.saveSettings();

                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = GameDef.MODE_CONFIRMATION;
                            menuConfirmationCode = GameDef.CONF_LEVEL_MAP;
                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF2", sbTexts);

                            startCloseAnimation(5);
                            break;
                        } else if (selectedMenuItem == iMainMenuOffset && key_fire) {

                            menuState = GameDef.MSTATE_CLOSING;
                            menuAnimOffs = iarrElasticMovement.length - 1;

                            // Leaving for the main menu saves an arcade game of type 0 under
                            // ARCADE before asking; both paths then confirm with CNF2.
                            if (level.bArcadeMode) {
                                if (level.iArcadeType == 0) {
                                    level.saveGame("ARCADE", false);
                                }

                                menuNextMode = GameDef.MODE_CONFIRMATION;
                                menuConfirmationCode = GameDef.CONF_MAINMENU;
                                menuModeConf = mode;

                                X.texts.loadTextFromRes("CNF2", sbTexts);

                            } else {
                                menuNextMode = GameDef.MODE_CONFIRMATION;
                                menuConfirmationCode = GameDef.CONF_MAINMENU;
                                menuModeConf = mode;

                                X.texts.loadTextFromRes("CNF2", sbTexts);
                            }

                            startCloseAnimation(5);
                            break;
                        }else if (selectedMenuItem == iMusicOnOffOffset) {
                            Sounds.musicOn = !Sounds.musicOn;
                            sounds.setMusicVol(sounds.musicVol);
                            if (!Sounds.musicOn)
                                sounds.stopMusic();
                            
                            if (Sounds.musicOn && mode != GameDef.MODE_INGAME_OPTIONS) {
                                sounds.playMusic_MainMenu();
                            }
                            else if (Sounds.musicOn && mode == GameDef.MODE_INGAME_OPTIONS) {
                                
                                if(level.bArcadeMode){          sounds.playMusic_Arcade();}
                                else{                           sounds.playMusic_Story();}
                            }

                     } 

                }
                // The right soft key saves settings and leaves. In game it resumes play with
                // cleared player actions and a status bar redraw; otherwise it returns to the main
                // menu with the Options row selected.
                if (key_fn2) {
                    State.saveSettings();

                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;

                    if (mode == GameDef.MODE_INGAME_OPTIONS) {
                        level.player.resetPlayerActions();
                        menuNextMode = GameDef.MODE_LEVEL_PLAYING;

                        level.bRefreshStatusBarOverride = true;
                        startCloseAnimation(5);

                    } else {
                        selectedMenuItem = MI_OPTIONS;
                        menuNextMode = GameDef.MODE_MAINMENU;
                        startCloseAnimation(2);
                    }

                }

                // key_left flips the flag and, like fire and right, stops or starts the track.
                if (key_left && selectedMenuItem == iMusicOnOffOffset) {
                    Sounds.musicOn = !Sounds.musicOn;
                    sounds.setMusicVol(sounds.musicVol);
                    if (!Sounds.musicOn)
                        sounds.stopMusic();
                    else if (mode != GameDef.MODE_INGAME_OPTIONS)
                        sounds.playMusic_MainMenu();
                    else if (level.bArcadeMode)
                        sounds.playMusic_Arcade();
                    else
                        sounds.playMusic_Story();
                }

              }  
                break;

            // The right soft key cancels back to menuModeConf; the left soft key accepts through
            // onConfirmation.
            case GameDef.MODE_CONFIRMATION:// confirmation dialog
                if (key_fn2) {
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = menuModeConf;
                }

                else if (key_fn1) {
                    onConfirmation();
                }

                break;

            case GameDef.MODE_HIGHSCORE:
            case GameDef.MODE_ARCADE_TOPSCORE:
            case GameDef.MODE_STORY_TOPSCORE:
                scorePosting.keyPressed(keyCode);
                break;

            // Up and down wrap over playSubmenuSize rows and end handling with break. Fire acts on
            // the row index, which follows the order of createPlayMenuItems.
            case GameDef.MODE_PLAY_MENU:

                if (key_up) {
                    selectedMenuItem--;
                    if (selectedMenuItem < 0) {
                        selectedMenuItem = playSubmenuSize - 1;
                    }
                    break;
                }
                if (key_down) {
                    selectedMenuItem++;
                    if (selectedMenuItem > playSubmenuSize - 1) {
                        selectedMenuItem = 0;
                    }
                    break;
                }
                if (key_fn2) {
                    startCloseAnimation(4);
                    selectedMenuItem = MI_PLAY_MODE;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_MAINMENU;
                    break;
                }
                if (key_fire) {

                    if (selectedMenuItem == MI_ARCADE_MODE) {
                        menuState = GameDef.MSTATE_CLOSING;

                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = GameDef.MODE_ARCADE_SELECT;
                        startCloseAnimation(4);
                        State.canLoadGame("ARCADE");
                        break;
                    } else if (selectedMenuItem == MI_STORY_MODE) {

                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        // Story mode always starts from a fresh Level, initialised before the map
                        // opens.
                        level = new Level();
                        level.init();
                        startCloseAnimation(4);
                        menuNextMode = GameDef.MODE_LEVEL_SELECTION;
                        break;

                    } else if (selectedMenuItem == 2) {
                        // Achievements read the Level's achievement table, so a Level is created
                        // if none exists.
                        if (level == null)
                            level = new Level();
                        hintLeft = 0;

                        hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() + hintLeft) * 2;

                        X.texts.loadTextFromRes("TR0", sbTexts);

                        txt.prepareText(sbTexts.toString(),
                                iAchievementsWidth -
                                        Resources.sprBtnBlue.getWidth() * 2,
                                100, 0);

                        hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue
                                .getHeight() * 2)) / 2;
                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = GameDef.MODE_ACHIEVEMENTS;

                    } else if (selectedMenuItem == MI_HIGHSCORE) {

                        menuState = GameDef.MSTATE_CLOSING;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = GameDef.MODE_HIGHSCORE;
                    }
                }
                break;

            // The selection clamps at 0 and at the last variant rather than wrapping. Fire stores
            // the variant for setMode to pass to prepareArcade.
            case GameDef.MODE_ARCADE_SELECT:

                if (key_up) {
                    selectedMenuItem--;
                    if (selectedMenuItem < 0) {
                        selectedMenuItem = 0;
                    }
                }
                if (key_down) {
                    selectedMenuItem++;
                    if (selectedMenuItem > iMenuArcadeSelect - 1) {
                        selectedMenuItem = iMenuArcadeSelect - 1;
                    }
                }
                if (key_fire) {

                    iSelectedArcadeMode = selectedMenuItem;
                    callMode(GameDef.MODE_ARCADE_READY1);

                }
                if (key_fn2) {

                    startCloseAnimation(3);
                    selectedMenuItem = MI_ARCADE_MODE;
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = GameDef.MODE_PLAY_MENU;
                }

                break;

            case GameDef.MODE_LANGUAGE:// language grid: 2 columns x 3 rows

                if (key_up) {
                    --languageSelectedY;
                    if (languageSelectedY < 0)
                        languageSelectedY = 2;
                } else if (key_down) {
                    ++languageSelectedY;
                    if (languageSelectedY > 2)
                        languageSelectedY = 0;
                } else if (key_left) {
                    --languageSelectedX;
                    if (languageSelectedX < 0)
                        languageSelectedX = 2 - 1;
                } else if (key_right) {
                    ++languageSelectedX;
                    if (languageSelectedX > 2 - 1)
                        languageSelectedX = 0;
                } else if (key_fire) {
                    // Cell index x + y * 2 picks the strings folder: 0 en, 1 fr, 2 de, 3 en, 4 es,
                    // 5 pt.
                    int iSelected = languageSelectedX + languageSelectedY * 2;
                    if (iSelected == 0)
                        Texts.strPrefix = "/en/";
                    if (iSelected == 1)
                        Texts.strPrefix = "/fr/";
                    if (iSelected == 2)
                        Texts.strPrefix = "/de/";
                    if (iSelected == 3)
                        Texts.strPrefix = "/en/";

                    if (iSelected == 4)
                        Texts.strPrefix = "/es/";

                    if (iSelected == 5)
                        Texts.strPrefix = "/pt/";

                    Texts.STRING_BIN = "/assets/lang" + Texts.strPrefix
                            + "m.cs";
                    createMenuItems();
                    createPlayMenuItems();

                    Resources.releaseLangScreen();

                    // Assigns mode directly, bypassing setMode. update then waits modeDelay ms
                    // once the logo has been revealed.
                    mode = GameDef.MODE_COMPANY_LOGO;
                    modeDelay = 2000;

                }

                break;

        }

    }

    /**
     * Carries out the confirmed action named by menuConfirmationCode. Most branches start the
     * closing animation toward the next screen, and the restarts and the full reset create a Level
     * first when none exists. CONF_QUIT quits at once.
     */
    final void onConfirmation()
    {
        if (menuConfirmationCode == GameDef.CONF_LEVEL_RESTART)
        {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_LEVEL_READY1;
            level.onStoryRestart(true);
        }
        else if (menuConfirmationCode == GameDef.CONF_ARCADE_RESTART)
        {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_ARCADE_READY1;
            if (level == null)
            {
                level = new Level();
                level.init();
            }
            level.onArcadeRestart();
        }
        else if (menuConfirmationCode == GameDef.CONF_STORY_RESTART)
        {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_LEVEL_SELECTION;
            if (level == null)
            {
                level = new Level();
                level.init();
            }
            level.updateLevelDescription(level.iScreenCounter * 10 + level.iSelectorX + level.iSelectorY * 5);
            level.resetStory();
        }
        else if (menuConfirmationCode == GameDef.CONF_LEVEL_MAP)
        {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_LEVEL_SELECTION;
            level.updateLevelDescription(level.iScreenCounter * 10 + level.iSelectorX + level.iSelectorY * 5);
        }
        else if (menuConfirmationCode == GameDef.CONF_MAINMENU)
        {
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_MAINMENU;
        }
        else if (menuConfirmationCode == GameDef.CONF_RESET)
        {
            // Full reset: the story, the STATS save, the statistics and the score tables are all
            // cleared before returning to the main menu.
            if (level == null)
            {
                level = new Level();
                level.init();
            }
            level.resetStory();
            Level.deleteSavedGame("STATS");
            level.resetStats();
            createScorePosting();
            scorePosting.resetTables();
            menuState = GameDef.MSTATE_CLOSING;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = GameDef.MODE_MAINMENU;
        }
        else if (menuConfirmationCode == GameDef.CONF_QUIT)
            X.quitApp();
    }

    /**
     * Builds the score-posting component below the title area. The table top is one green button
     * height plus a text line plus 2 px, and the width leaves a green-button margin on both sides.
     */
    final void createScorePosting()
    {
        int top = Resources.sprBtnGreen.getHeight() + (Texts.iFontHeight + 2) + 2;
        int dspy = 10;
        // The table height is rounded down to whole text lines: with 300 px free and a 16 px font,
        // 300 / 16 * 16 = 288.
        scorePosting = new ScorePosting(GameDef.GAME_NAME, this, Texts.font, KEY_FN1, KEY_FN2, GameDef.TABLE_LOCAL_COUNT, Resources.sprBtnGreen.getWidth(), top, GameDef._WIDTH - Resources.sprBtnGreen.getWidth() * 2, (GameDef._HEIGHT - buttonRectHeight - top - 4) / Texts.iFontHeight * Texts.iFontHeight);
        scorePosting.editNameTextY += dspy;
        scorePosting.editNameBoxY += dspy;
        // Password text goes below the name box: the box y plus two edit borders (3 << 1 = 6) plus
        // one font height.
        scorePosting.setPassTextY(scorePosting.editNameBoxY + (getBorderEditSize() << 1) + Texts.font.getHeight());
    }

    /**
     * Renderer callback. It paints the menu background and the table window, sliding the window
     * down from above during animations, then, once idle, the title of the active table 0..2. It
     * leaves the menu font selected and hands it to the posting object.
     */
    public void paintScoreBackground(Graphics g, ScorePosting posting)
    {
        paintMenuBackground(g);
        int height = GameDef._HEIGHT - menuRectHeight;
        int ypos = 0;
        if (menuState != GameDef.MSTATE_IDLE)
            ypos -= height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height);
        g.setColor(15262930);
        paintGuiTable(g, 0, ypos, GameDef._WIDTH, height, 1);
        g.setColor(77105);
        if (menuState == GameDef.MSTATE_IDLE)
        {
            Texts.setFontSize(GameDef.FONT_BUTTON);
            int top = Resources.sprBtnGreen.getHeight() + (Texts.iFontHeight + 2);
            g.setColor(15262930);
            Resources.sprBtnGreen.getWidth();
            g.setColor(77105);
            if (scorePosting.activeTable == 0)
            {
                Texts.drawCenterString(X.texts.getHashedString("ARCADE_1"), top, g, this, 0);
            }
            else if (scorePosting.activeTable == 1)
            {
                Texts.drawCenterString(X.texts.getHashedString("ARCADE_2"), top, g, this, 0);
            }
            else if (scorePosting.activeTable == 2)
            {
                Texts.drawCenterString(X.texts.getHashedString("ARCADE_3"), top, g, this, 0);
            }
        }
        Texts.setFontSize(GameDef.FONT_MENU);
        scorePosting.font = Texts.font;
    }

    /**
     * The posting object draws its table only while no menu animation runs.
     */
    public boolean canPaintTable()
    {
        return menuState == GameDef.MSTATE_IDLE;
    }

    /**
     * Edit box: fills the inside 2 px in from the edge, outlines it 1 px in, then leaves a text
     * colour set.
     */
    public void paintBorderEdit(Graphics g, int x, int y, int width, int height, ScorePosting posting)
    {
        g.setColor(15653834);
        g.fillRect(x + 2, y + 2, width - 3, height - 3);
        g.setColor(5261894);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(77105);
    }

    /**
     * Renderer callback for the left soft button: resets the clip and draws button frame 2. str is
     * not drawn.
     */
    public void paintLeftButton(Graphics g, String str, ScorePosting posting)
    {
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        paintLeftButton(g, 2);
        Texts.setFontSize(GameDef.FONT_MENU);
    }

    /**
     * An empty label hides the right soft button; otherwise frame 1 is drawn.
     */
    public void paintRightButton(Graphics g, String str, ScorePosting posting)
    {
        if (str.length() > 0)
        {
        	paintRightButton(g, 1);
        	Texts.setFontSize(GameDef.FONT_MENU);
        }
    }

    /**
     * Draws one frame of the button strip at the bottom left, clipped to one button. During a
     * single-slide animation it slides in from the left. During a staggered one it moves only once
     * every item has started, and otherwise sits at rest.
     */
    final void paintLeftButton(Graphics g, int idx)
    {
        int width = Resources.iButtonsW + 2;
        int iBaseX = 0;
        int iPosX = 0;
        int iPosY = GameDef._HEIGHT - Resources.iButtonsH - 2;
        if (!bMenuAnimation)
        {
            if (menuState != GameDef.MSTATE_IDLE)
                iPosX -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        else if (menuState != GameDef.MSTATE_IDLE && iTriger >= iItmNb)
        {
            iPosX -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        g.setClip(iPosX + iBaseX, iPosY, Resources.iButtonsW + 2, Resources.iButtonsH + 2);
        Resources.sprButtons.setFrame(idx);
        Resources.sprButtons.setPosition(iPosX + iBaseX, iPosY);
        Resources.sprButtons.paint(g);
        g.setColor(16777215);
    }

    /**
     * Right-hand counterpart of paintLeftButton, sliding from the right edge. In a staggered
     * animation it follows the last item's elastic index, and it stays just off-screen at _WIDTH
     * until every item has started.
     */
    final void paintRightButton(Graphics g, int idx)
    {
        int width = Resources.iButtonsW + 2;
        int iPosX = GameDef._WIDTH - width;
        int iPosY = GameDef._HEIGHT - Resources.iButtonsH - 2;
        int iBaseX = 0;
        if (!bMenuAnimation)
        {
            if (menuState != GameDef.MSTATE_IDLE)
                iPosX += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        else if (menuState != GameDef.MSTATE_IDLE)
            if (iTriger >= iItmNb)
                iPosX += width - GameDef.barValue(iarrElasticMovement[iMenuElastic[iItmNb - 1]], 100, width);
            else
                iPosX = GameDef._WIDTH;
        g.setClip(iPosX - iBaseX, iPosY, Resources.iButtonsW + 2, Resources.iButtonsH + 2);
        Resources.sprButtons.setFrame(idx);
        Resources.sprButtons.setPosition(iPosX - iBaseX, iPosY);
        Resources.sprButtons.paint(g);
        g.setColor(16777215);
    }

    /**
     * Starts a staggered opening of iNbOfItems rows. Row 0 begins at elastic index 0, every other
     * slot waits at -1, and iTriger counts the one row started.
     */
    public static void startOpenAnimation(int iNbOfItems)
    {
        iItmNb = iNbOfItems;
        iTriger = 1;
        bMenuAnimation = true;
        for (int z = 0; z < 10; z++)
            iMenuElastic[z] = z == 0 ? 0 : -1;
    }

    /**
     * Starts a staggered closing. Every row waits at -1 except the last, which starts at the final
     * elastic index; iHidingPos points at that row so updateMenuAnimation can hand the motion down
     * to row 0.
     */
    public void startCloseAnimation(int iNbOfItems)
    {
        iItmNb = iNbOfItems;
        bMenuAnimation = true;
        iHidingPos = iNbOfItems - 1;
        for (int z = 0; z < iNbOfItems; z++)
            iMenuElastic[z] = -1;
        iMenuElastic[iHidingPos] = iarrElasticMovement.length - 1;
    }

    /**
     * Score row background: the active row, a local entry and any other entry each get their own
     * fill. Afterwards the colour is left set according to isLocal.
     */
    public void paintBorderScoreItem(Graphics g, int x, int y, int width, int height, int pos, boolean isLocal, boolean active, ScorePosting posting)
    {
        if (active)
            g.setColor(13495416);
        else if (isLocal)
            g.setColor(15653834);
        else
            g.setColor(16710636);
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        if (isLocal)
            g.setColor(16711680);
        else
            g.setColor(5261894);
    }

    /**
     * Border widths the posting object uses to inset its layout; all three are 3 px.
     */
    public int getBorderEditSize()
    {
        return 3;
    }

    public int getBorderButtonSize()
    {
        return 3;
    }

    public int getBorderScoreItemSize()
    {
        return 3;
    }

    /**
     * Maps the posting object's string ids to localized text; an unknown id gives null.
     */
    public String getString(int stringId)
    {
        String s;
        switch (stringId)
        {
        default:
            s = null;
            break;

        case GameDef.STRING_ENTER_NAME:
            s = X.texts.getHashedString("SC_ENTERNAME");
            break;

        case GameDef.STRING_ENTER_PASS:
            s = X.texts.getHashedString("SC_ENTERPASS");
            break;

        case GameDef.STRING_OK:
            s = X.texts.getHashedString("SC_OK");
            break;

        case GameDef.STRING_CLEAR:
            s = X.texts.getHashedString("SC_CLEAR");
            break;

        case GameDef.STRING_SEND:
            s = X.texts.getHashedString("SC_SEND");
            break;

        case GameDef.STRING_ENTER_PASS_FOR_USERNAME:
            s = X.texts.getHashedString("SC_ENTER_PASS_FOR_USERNAME");
            break;

        case GameDef.STRING_VERIFYING_USER_PASS:
            s = X.texts.getHashedString("SC_VERIFYING_USER_PASS");
            break;

        case GameDef.STRING_CANNOT_CONNECT_TO_SRV:
            s = X.texts.getHashedString("SC_CANNOT_CONNECT_TO_SRV");
            break;

        case GameDef.STRING_WRONG_PASSWORD:
            s = X.texts.getHashedString("SC_WRONG_PASSWORD");
            break;

        case GameDef.STRING_SENDING_SCORE:
            s = X.texts.getHashedString("SC_SENDING_SCORE");
            break;

        case GameDef.STRING_BACK:
            s = X.texts.getHashedString("BACK");
            break;

        case GameDef.STRING_SYNCHRONIZE:
            s = X.texts.getHashedString("SC_SYNCHRONIZE");
            break;

        case GameDef.STRING_SYNCHRONIZING:
            s = X.texts.getHashedString("SC_SYNCHRONIZING");
            break;

        case GameDef.STRING_DEMO_TEXT:
            s = X.texts.getHashedString("BUY_GAME_TEXT");
            break;
        }
        return s;
    }

    /**
     * Called by the posting object when it is done; closes toward the play menu.
     */
    public void hideScorePosting()
    {
        menuState = GameDef.MSTATE_CLOSING;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = GameDef.MODE_PLAY_MENU;
    }

    // Sets the direction / fire bits in keyStates for the pressed key, then forwards it
    protected void keyPressed(int keyCode)
    {
        // keyDown must be set before the handlers run, since updateKeys only raises flags while it
        // is true.
        keyDown = true;
        actualKeyCode = keyCode;
        gameKey = GameDef.NO_KEY;
        // Soft keys are kept out of getGameAction so their codes are not turned into a game
        // action.
        if (!IS_FN1(actualKeyCode) && !IS_FN2(actualKeyCode))
            gameKey = getGameAction(actualKeyCode);
        // The else-if chain sets one bit per press. Left and right each clear the other, so only
        // the latest horizontal direction is held.
        if (keyCode == 15 || gameKey == 20)
        {
            keyStates |= GameDef.DOWN_PRESSED;
        }
        else if (keyCode == 9 || gameKey == 19)
        {
            keyStates |= GameDef.UP_PRESSED;
        }
        else if (keyCode == 11 || gameKey == 21)
        {
            keyStates |= GameDef.LEFT_PRESSED;
            keyStates &= ~GameDef.RIGHT_PRESSED;
        }
        else if (keyCode == 13 || gameKey == 22)
        {
            keyStates |= GameDef.RIGHT_PRESSED;
            keyStates &= ~GameDef.LEFT_PRESSED;
        }
        else if (keyCode == 12 || gameKey == 23)
        {
            keyStates += GameDef.FIRE_PRESSED;
        }
        // Both handlers see every press, menu first: keyPressed_Menu refreshes the key flags that
        // keyPressed_Game then reads. A mode that the menu handler assigns directly is already
        // current for the game handler.
        keyPressed_Menu(actualKeyCode);
        keyPressed_Game(actualKeyCode);
    }

    // Clears the bits set in keyPressed for the released key
    protected void keyReleased(int keyCode)
    {
        gameKey = GameDef.NO_KEY;
        lastKeyStates = keyStates;
        if (!IS_FN1(keyCode) && !IS_FN2(keyCode))
            gameKey = getGameAction(keyCode);
        // Codes 16, 10, 14 and 8 (digits 9, 3, 7 and 1 in updateKeys) each clear a fixed pair of
        // bits. Every branch ends with keyDown false.
        if (keyCode == 16)
        {
            keyStates &= ~0x60;
            keyDown = false;
        }
        else if (keyCode == 10)
        {
            keyStates &= ~0x22;
            keyDown = false;
        }
        else if (keyCode == 14)
        {
            keyStates &= ~0x44;
            keyDown = false;
        }
        else if (keyCode == 8)
        {
            keyStates &= ~6;
            keyDown = false;
        }
        else if (keyCode == 15 || gameKey == 20)
        {
            keyStates &= ~GameDef.DOWN_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 9 || gameKey == 19)
        {
            keyStates &= ~GameDef.UP_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 11 || gameKey == 21)
        {
            keyStates &= ~GameDef.LEFT_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 13 || gameKey == 22)
        {
            keyStates &= ~GameDef.RIGHT_PRESSED;
            keyDown = false;
        }
        else if (keyCode == 12 || gameKey == 23)
        {
            keyStates &= ~GameDef.FIRE_PRESSED;
            keyDown = false;
        }
        else
        {
            keyDown = false;
        }
        // Forwards actualKeyCode, the code saved on the last press, not the released one.
        keyReleased_Menu(actualKeyCode);
    }

  /**
   * Touch handling. In most modes a tap becomes a synthetic key code passed to keyPressed, so
   * touch reuses the key logic: 12 is fire, 9 is up, 15 is down. Cases that break instead of
   * returning also reach the soft-button checks at the end.
   */
  @Override
  protected void pointerPressed(int x, int y) {

    iPointerX = x;
    iPointerY = y;

    if (mode == GameDef.MODE_LANGUAGE) {
      // The column is x divided by half the width and the row is y divided by a third of the
      // height. On 240 x 320, a tap at (150, 230) gives column 1, row 2 and cell 5, which is pt.
      languageSelectedX = x / (GameDef._WIDTH >> 1);
      languageSelectedY = y / (GameDef._HEIGHT / 3);
      int iSelected = languageSelectedX + languageSelectedY * 2;
      if (iSelected == 0) Texts.strPrefix = "/en/";
      if (iSelected == 1) Texts.strPrefix = "/fr/";
      if (iSelected == 2) Texts.strPrefix = "/de/";
      if (iSelected == 3) Texts.strPrefix = "/en/";
      if (iSelected == 4) Texts.strPrefix = "/es/";
      if (iSelected == 5) Texts.strPrefix = "/pt/";
      Texts.STRING_BIN = "/assets/lang" + Texts.strPrefix + "m.cs";
      Resources.releaseLangScreen();
      createMenuItems();
      createPlayMenuItems();
      mode = GameDef.MODE_COMPANY_LOGO;
      modeDelay = 2000;
    } else
      switch (mode) {
        case GameDef.MODE_MAINMENU: {
          if (menuState != GameDef.MSTATE_IDLE) return;
          int len = menuItemsMainSize;
          int menuGap = def.MENU_GAP;
          // Rows are centred vertically. With 320 px height, 40 px rows, an 8 px gap and 4 items,
          // the list starts at (320 - 192) / 2 = 64 and row i spans 40 px from 64 + 48 * i. Taps
          // in a gap or outside the side margins select nothing.
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * len)) / 2;
          for (int i = 0; i < len; i++) {
            int ypos = (menuTop + ((menuRectHeight + menuGap) * i));
            if (y >= ypos && y <= ypos + menuRectHeight) {
              if (x >= menuXPos && x <= GameDef._WIDTH - menuXPos) {
                selectedMenuItem = i;
                pressMainMenu();
                return;
              }
            }
          }
          // The right soft button on the main menu exits.
          if (Resources.bRightButtonPressed(x, y)) exitApp();
          return;
        }
        case GameDef.MODE_TUTORIAL:
          callMode(GameDef.MODE_LEVEL_READY2);
          break;
        case GameDef.MODE_ARCADE_SELECT: {
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * 3)) / 2;
          // Three rows. Taps on or above the top edge, or on or below the bottom edge, are
          // ignored; the row is (y - top) / row pitch.
          if (y <= menuTop || y >= (menuRectHeight + menuGap) * 3 + menuTop) break;
          selectedMenuItem = (y - menuTop) / (menuRectHeight + menuGap);
          // 12 is the code updateKeys maps to fire, so the tap acts as fire on the row just
          // selected.
          keyPressed(12);
          break;
        }
        case GameDef.MODE_OPTIONS:
        case GameDef.MODE_INGAME_OPTIONS: {
          if (Resources.bRightButtonPressed(x, y)) {
            keyPressed(KEY_FN2);
            return;
          }
          // The row count matches the options layout: 2 in game, plus 1 for story, then 2 more in
          // every case. That gives 5 for story, 4 for arcade and 2 outside the game.
          int menuItems = 0;
          if (mode == GameDef.MODE_INGAME_OPTIONS) {
            menuItems = 2;
            if (!level.bArcadeMode) menuItems++;
          }
          menuItems += 2;
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * menuItems)) / 2;
          int menuItmH = menuRectHeight + menuGap;
          if (y >= menuTop && y < menuTop + menuItems * menuItmH && x >= menuXPos && x <= GameDef._WIDTH - menuXPos) {
            selectedMenuItem = (y - menuTop) / menuItmH;
            keyPressed(12);
          }
          return;
        }
        case GameDef.MODE_PROFILE: {
          int len = menuItemsProfileSize;
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * len)) / 2;
          if (y < menuTop || x < menuXPos || x > GameDef._WIDTH - menuXPos) return;
          for (int i = 0; i < len; i++) {
            int ypos = menuTop + ((menuRectHeight + menuGap) * i);
            if (y >= ypos && y < ypos + menuRectHeight) {
              selectedMenuItem = i;
              keyPressed(12);
            }
          }
          break;
        }
        case GameDef.MODE_ACHIEVEMENTS: {
          // Hit test over the same grid paintAchievements draws: the top is half the height minus
          // the box height, cells are one trophy wide, and there are at most 12 cells. A hit
          // selects that trophy and loads its text.
          int iLineHeight = Resources.sprTrophiesHeight;
          int iHeight = Resources.sprBtnRed.getHeight() * 2 + iAchievementCntY * iLineHeight;
          int iLeft = (GameDef._WIDTH - iAchievementsWidth) / 2;
          int iTop = GameDef._HEIGHT / 2 - iHeight;
          if (y < iTop || x < iLeft || x > GameDef._WIDTH - iLeft) return;
          int px = iLeft + Resources.sprBtnRed.getWidth();
          int py = iTop + Resources.sprBtnRed.getHeight();
          Sprite sprTrophies = Resources.sprTrophies;
          int iCnt = 12;
          for (int _y = 0; _y < iAchievementCntY && iCnt > 0; _y++) {
            for (int _x = 0; _x < iAchievementCntX && iCnt > 0; iCnt--, _x++) {
              int idx = iAchievementCntX * _y + _x;
              if (y >= py && y < py + iLineHeight && x >= px && x < px + Resources.sprTrophiesWidth) {
                selectedMenuItem = idx;
                txt.prepareText(X.texts.getHashedString("TR" + selectedMenuItem),
                    iAchievementsWidth - (Resources.sprBtnBlue.getWidth() << 1), 100, 0);
              }
              px += Resources.sprTrophiesWidth;
            }
            px = iLeft + Resources.sprBtnRed.getWidth();
            py += iLineHeight;
          }
          break;
        }
        case GameDef.MODE_INSTRUCTIONS:
          // A tap within the top row height pages back, and a tap in the band one row above the
          // bottom row pages forward. The right soft button returns to iReturnMode.
          if (y < menuRectHeight && hintPage > 0) hintPage--;
          if (y >= GameDef._HEIGHT - menuRectHeight * 2 && y < GameDef._HEIGHT - menuRectHeight && hintPage < hintPages - 1)
            hintPage++;
          if (Resources.bRightButtonPressed(x, y)) returnToPrevious();
          break;
        case GameDef.MODE_CREDITS:
          if (Resources.bRightButtonPressed(x, y)) returnToPrevious();
          break;
        case GameDef.MODE_ARCADE_NEW_CONT:
        case GameDef.MODE_STORY_NEW_CONT: {
          int len = 2;
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * len)) / 2;
          int ypos = menuTop;
          if (y < menuTop || x < menuXPos || x > GameDef._WIDTH - menuXPos) return;
          if (y >= ypos && y < ypos + menuRectHeight) {
            selectedMenuItem = 0;
            keyPressed(12);
          }
          ypos += menuRectHeight + menuGap;
          if (y >= ypos && y < ypos + menuRectHeight) {
            selectedMenuItem = 1;
            keyPressed(12);
          }
          break;
        }
        case GameDef.MODE_LEVEL_DETAIL: {
          // Geometry of the 5 x 2 level grid as the detail screen lays it out, with the box placed
          // as far from the top as from the side.
          int lineHeight = Texts.iFontHeight + 2;
          int borderWidth = Resources.sprBtnRed.getWidth();
          int borderHeight = Resources.sprBtnRed.getWidth();
          int gap = 3;
          int width = Resources.imgBtnSqrWidth * 5 + 6 + (gap << 2) + 2 * borderWidth;
          int height = Resources.imgBtnSqrWidth * 2 + 2 * borderHeight + 6;
          int iLeft = (GameDef._WIDTH - width) / 2;
          int flagGap = level.iSelectedFlag * 10;
          int iTop = iLeft;
          width = GameDef._WIDTH - (iLeft << 1);
          if (y < iTop || x < iLeft || x > GameDef._WIDTH - iLeft) return;
          int ypos = iTop + borderHeight + gap;
          int xpos = iLeft + borderWidth + gap;
          // first row holds levels 0-4, second row levels 5-9
          if (y >= ypos && y < ypos + Resources.imgBtnSqrWidth) for (int i = 0; i < 5; i++) {
            if (x >= xpos && x < xpos + Resources.imgBtnSqrWidth) {
              level.iSelectedLevel = i;
              level.updateLevelInfo();
            }
            xpos += Resources.imgBtnSqrWidth + gap;
          }
          ypos += Resources.imgBtnSqrWidth + gap;
          xpos = iLeft + borderWidth + gap;
          if (y >= ypos && y < ypos + Resources.imgBtnSqrWidth) for (int i = 0; i < 5; i++) {
            if (x >= xpos && x < xpos + Resources.imgBtnSqrWidth) {
              level.iSelectedLevel = i + 5;
              level.updateLevelInfo();
            }
            xpos += Resources.imgBtnSqrWidth + gap;
          }
          break;
        }
        case GameDef.MODE_LEVEL_SELECTION: {
          int buttonWidth = GameDef._WIDTH / 2;
          int buttonHeight = menuRectHeight;
          // Only the bottom-right half-width button is handled here; it acts as the right soft
          // key.
          if (y > GameDef._HEIGHT - buttonHeight && x >= GameDef._WIDTH - buttonWidth) {
            keyPressed(KEY_FN2);
            return;
          }
          break;
        }
        case GameDef.MODE_PLAY_MENU: {
          // Rows are centred; a tap above the list or past the last row selects nothing.
          int ypos = (GameDef._HEIGHT - ((playSubmenuSize * (menuRectHeight + def.MENU_GAP))) >> 1);
          if (y < ypos) break;
          int iSelected = (y - ypos) / (menuRectHeight + def.MENU_GAP);
          if (iSelected >= playSubmenuSize) break;
          selectedMenuItem = iSelected;
          keyPressed(12);

          break;
        }
        case GameDef.MODE_LEVEL_PLAYING:
        case GameDef.MODE_ARCADE_PLAYING:
          // During play, the left soft button sends the right soft key, which opens in-game
          // options. Otherwise a tap inside the allowed angle turns the shooter toward it, and the
          // shot is fired on release.
          if (Resources.bLeftButtonPressed(x, y)) {
            keyPressed(KEY_FN2);
            return;
          }
          if (!perlCanBeReleased(x, y)) break;
          iAngleY = level.player.getBasePerlPosY() - y;
          iAngleX = level.player.getBasePerlPosX() - x;
          level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
          break;
        case GameDef.MODE_LEVEL_READY1:
        case GameDef.MODE_ARCADE_READY1:
        case GameDef.MODE_ARCADE_LOAD:
        case GameDef.MODE_GAIN_BONUS:

          // Taps on the hint panel: its upper half sends up, its lower half sends down when more
          // pages follow, and any other tap sends fire. With a 320 px screen and a 120 px hint, y
          // 200..259 is up and 260..319 is down.
          if (x >= hintLeft && x < GameDef._WIDTH - hintLeft) {
            if (y >= GameDef._HEIGHT - hintHeight && y < GameDef._HEIGHT - hintHeight / 2) keyPressed(9);
            else if (y >= GameDef._HEIGHT - hintHeight / 2 && y < GameDef._HEIGHT) {
              if (hintPage < hintPages - 1) keyPressed(15);
            } else keyPressed(12);
          } else keyPressed(12);

          break;

        case GameDef.MODE_HIGHSCORE:
        case GameDef.MODE_ARCADE_TOPSCORE:
        case GameDef.MODE_STORY_TOPSCORE:
          scorePosting.pointerPressed(x, y);
          break;
        case GameDef.MODE_ABOUT: {
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * 2)) / 2;
          int iMenuHeight = menuRectHeight + menuGap;
          // Outside the two rows only the soft buttons respond. Inside, the row is (y - top) /
          // pitch, and only rows 0 and 1 are taken.
          if (y <= menuTop || y >= GameDef._HEIGHT - Resources.iButtonsH) {
            if (Resources.bRightButtonPressed(x, y)) {
              keyPressed(KEY_FN2);
              return;
            }
            if (Resources.bLeftButtonPressed(x, y)) {
              keyPressed(KEY_FN1);
              return;
            }
            break;
          }
          int selected = (y - menuTop) / iMenuHeight;
          if (selected < 2 && selected >= 0) {
            selectedMenuItem = selected;
            keyPressed(12);
          }
          return;
        }
      }

    // Soft buttons for all remaining modes, except during play, where the left button already
    // pauses and taps aim.
    if (Resources.bLeftButtonPressed(x, y) && mode != GameDef.MODE_LEVEL_PLAYING && mode != GameDef.MODE_ARCADE_PLAYING) {
      keyPressed(KEY_FN1);
    }
    if (Resources.bRightButtonPressed(x, y) && mode != GameDef.MODE_LEVEL_PLAYING && mode != GameDef.MODE_ARCADE_PLAYING) {
      keyPressed(KEY_FN2);
    }

  }

  /**
   * Dragging during play re-aims, but only above the shooter line at POSY_PLAYER minus half the
   * shooter sprite height.
   */
  @Override
  public void pointerDragged(int x, int y) {
    if ((mode == GameDef.MODE_LEVEL_PLAYING || mode == GameDef.MODE_ARCADE_PLAYING)
        && y < def.POSY_PLAYER - (Resources.sprSas1.getHeight() >> 1)) {
      iAngleY = level.player.getBasePerlPosY() - y;
      iAngleX = level.player.getBasePerlPosX() - x;
      level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
    }
  }

  /**
   * Accepts a touch only when the angle Common.atan gives from the shooter base lies strictly
   * between 1 and 179.
   */
  public boolean perlCanBeReleased(int x, int y) {
    iTestAngle = Common.atan(level.player.getBasePerlPosY() - y, level.player.getBasePerlPosX() - x);
    return iTestAngle > 1 && iTestAngle < 179;
  }

  /**
   * Completes touch gestures. During play it swaps or fires and sends synthetic releases; on the
   * level map it selects or scrolls; on ready screens it mirrors the presses from pointerPressed.
   * A release over the bottom button row then acts as a soft-key release, and invalidateKeys runs
   * last.
   */
  @Override
  public void pointerReleased(int x, int y) {

    if (mode == GameDef.MODE_LEVEL_PLAYING || mode == GameDef.MODE_ARCADE_PLAYING) {
      // A release on the shooter swaps bubbles; elsewhere inside the valid angle it fires.
      if (level.bTouchShooter(x, y)) level.swapBubbles();
      else if (perlCanBeReleased(x, y)) level.player.releasePerl();
      bPointerDragging = false;
      // Releases of left, right and fire (11, 13, 12) clear any bits the taps may have set and
      // drop keyDown.
      keyReleased(11);
      keyReleased(13);
      keyReleased(12);
      level.player.resetPointer();
    } else if (mode == GameDef.MODE_LEVEL_SELECTION) {
      // In the upper half of the map, a release picks a level and confirms with fire. In the lower
      // half, releases within the arrow width plus 5 px of either edge scroll the map.
      if (y < GameDef._HEIGHT >> 1) {
        if (level.selectSelectedLvl(x, y)) keyPressed(12);
      } else {
        if (x < Resources.iChatArrW + 5) level.scrollScreenL();
        if (x > GameDef._WIDTH - Resources.iChatArrW - 5) level.scrollScreenR();
      }
    } else if (mode == GameDef.MODE_LEVEL_READY1 || mode == GameDef.MODE_ARCADE_READY1 || mode == GameDef.MODE_ARCADE_LOAD) {
      if (x >= hintLeft && x < GameDef._WIDTH - hintLeft) {
        if (y >= GameDef._HEIGHT - hintHeight && y < GameDef._HEIGHT - hintHeight / 2) keyReleased(9);
        else if (y >= GameDef._HEIGHT - hintHeight / 2 && y < GameDef._HEIGHT) {
          if (hintPage < hintPages - 1) keyReleased(15);
        } else keyReleased(12);
      } else keyReleased(12);

    } else if (mode == GameDef.MODE_HIGHSCORE || mode == GameDef.MODE_ARCADE_TOPSCORE || mode == GameDef.MODE_STORY_TOPSCORE)
      scorePosting.pointerReleased(x, y);

    // The bottom strip, one row high, is split in two: the left half releases the left soft key
    // and the right half the right one.
    int buttonWidth = GameDef._WIDTH / 2;
    int buttonHeight = menuRectHeight;
    if (y > GameDef._HEIGHT - buttonHeight) {
      if (x <= buttonWidth) keyReleased(KEY_FN1);
      else if (x >= GameDef._WIDTH - buttonWidth) keyReleased(KEY_FN2);
    }

    invalidateKeys();

  }

  /**
   * Game loop. It runs while mainThread is still this thread, so stopThread ends it at the next
   * pass. Each pass measures the last loop, adjusts the sleep budget and calls update with the
   * measured ms.
   */
  @Override
  public void run() {

    while (mainThread == Thread.currentThread()) {
      // lRunTime is the whole previous pass, sleep included.
      lRunTime = NOW() - lStartTime;
      lStartTime = NOW();
      // During the slow ticks the target is 125 ms per loop; the normal 20 ms returns when the
      // count reaches 0.
      if (iRunCounter > 0) {
        iRunCounter--;
        iDesignatedTime = 1000 / 8;
        if (iRunCounter <= 0) iDesignatedTime = 1000 / iDesignatedFps;
      }
      // The budget settles at the target minus the work time. With a 20 ms target, a 20 ms sleep
      // and 5 ms of work, the pass takes 25 ms and the budget drops to 15. The next pass then
      // takes 20 ms, and the budget stays at 15.
      iDiff = iDesignatedTime - lRunTime;
      iTime += iDiff;
      if (iTime < 0) iTime = 0;
      try {
        Thread.sleep(iTime);
      } catch (Throwable e) {}
      update((int) lRunTime);

    }
  }

  /**
   * One tick of logic for the current mode, followed by the menu background effects and a repaint
   * request. delta is the last loop time in ms, used only by MODE_WAIT_UNTIL_INIT.
   */
  public void update(int delta) {

    switch (mode) {
      case GameDef.MODE_LEVEL_PLAYING:
      case GameDef.MODE_ARCADE_PLAYING:
        iFishGenerate += 50;
        // Every 160 ticks, two coin flips decide whether fish come and from which side. A shoal is
        // spawned only when that flip says yes and Level.bInfinityLoop is false, and the flag is
        // then re-rolled at random.
        if (iFishGenerate >= 8000) {
          bGenerateFishes = Common.getRandomUInt(100) > 50;
          bLeftOrRight = Common.getRandomUInt(100) > 50;
          iFishGenerate -= 8000;
          if (bGenerateFishes && !Level.bInfinityLoop) {
            for (int i = 0; i < NB_FISHES; i++) createFish(i, bLeftOrRight);
          }
          Level.bInfinityLoop = Common.getRandomUInt(100) > 50;
        }
        // While a drag release is pending, the aim point's x is the shooter base minus the cosine
        // term of the angle times the pointer length. When it comes within 2 px of iDraggingX, the
        // shot is released.
        if (bPointerDragging) {
          int px = level.player.perlBaseXPx - ((Common.COS(level.player.playerAngle) * ((level.player.playerPointer + 1) * def.DSPR_TARGETING)) >> 8);
          if (px <= iDraggingX + 2 && px >= iDraggingX - 2) {
            bPointerDragging = false;
            pointerReleased(0, 0);
          }
        }
        level.update();
        // Achievement pop-up timer: at 20 per tick, a delay of 1000 opens
        // MODE_ACHIEVEMENT_UNLOCKED after 50 ticks.
        if (iAchievementDelay > 0) {
          iAchievementDelay -= 20;
          if (iAchievementDelay <= 0) {
            setMode(GameDef.MODE_ACHIEVEMENT_UNLOCKED);
            iAchievementDelay = 0;
          }
        }
        break;
      case GameDef.MODE_COMPANY_LOGO:
        lRunCounter++;
        // Waits for paint to reveal the whole logo, then for modeDelay (2000 ms at 20 per tick, so
        // 100 ticks). It then loads a new background and the menu fish, drops the level made in
        // MODE_INIT and opens the main menu.
        if (iLogoXScan < Resources.imgBackground.getWidth()) break;
        if (modeDelay > 0) modeDelay -= 20;
        else {
          Resources.imgBackground = null;
          Resources.loadBackgroundImage("/s.png");
          destroyLevel();
          Resources.loadMenuFish();
          createFishes();
          setMode(GameDef.MODE_MAINMENU);
        }
        break;

      case GameDef.MODE_LEVEL_SELECTION:
        if (level != null) level.updateScroll();
        break;
      // Loads everything in one tick, after the logo image and loading sprite: resources, Level
      // and Particles, the language, the per-width values and the bubbles. It then waits in
      // MODE_WAIT_UNTIL_INIT.
      case GameDef.MODE_INIT:
        Resources.imgBackground = Common.createImage("/l.png");
        Resources.loadLoadingSprite();
        Resources.loadAllRes();
        level = new Level();
        particles = new Particles();
        bTerminateApp = false;
        particles.resetParticles();
        setAppLanguage();
        setVarsByRes();
        createBubbles();
        // Set before this tick ends, so paint shows only the spinner until the wait is over.
        bLoadingData = true;
        mode = GameDef.MODE_WAIT_UNTIL_INIT;
        modeDelay = 2000;
        break;
      case GameDef.MODE_WAIT_UNTIL_INIT:
        waitUntilInit -= delta;
        // Leaves once 2000 ms of deltas have passed and the slow ticks from startThreads are used
        // up, restoring the 20 ms target.
        if (waitUntilInit <= 0 && iRunCounter <= 0) {
          iDesignatedTime = 1000 / iDesignatedFps;
          bLoadingData = false;
          modeDelay = 2000;
          mode = GameDef.MODE_COMPANY_LOGO;
        }
        break;
    }
    // Runs in every mode, so the background scroll and bubbles keep moving whatever screen is
    // shown.
    updateMenuEffects();
    repaint();

  }

  /**
   * Frees all score-label slots through Arrays.resetIntsArray and zeroes the count.
   */
  final void resetScoreLabels() {
    Arrays.resetIntsArray(scoreLabelX);
    iActiveScoreLabels = 0;
  }

  // a score label slot is free while its x position is -1979
  final void createScoreLabel(final int xpos, final int ypos, final int mul, final int scorebase) {
    // Searches from the last slot down for a free one; if none is free the loop ends and the label
    // is dropped. The text is built in stringBuffer before correctScoreLabelPos, which measures
    // that buffer.
    int i = scoreLabelX.length - 1;
    while (i >= 0) {
      if (scoreLabelX[i] != GameDef.INT_NULL) {
        i--;
        continue;
      }
      scoreLabelX[i] = xpos;
      // y is kept times 4: paint draws y >> 2 and subtracts 2 per frame.
      scoreLabelY[i] = ypos << 2;
      scoreLabelTim[i] = TIME_SCORE_LABEL;
      scoreLabelPos[i] = true;
      stringBuffer.setLength(0);
      // The text is multiplier, x, base, so 3 and 10 give 3x10.
      stringBuffer.append(mul).append('x').append(scorebase);
      scoreLabelStr[i] = stringBuffer.toString();
      correctScoreLabelPos(i);
      iActiveScoreLabels++;
      break;
    }
  }

  /**
   * Single-value label. A non-negative score shows in yellow digits; a negative one shows in red
   * with an x in front, so -5 shows as x5.
   */
  final void createScoreLabel(final int xpos, final int ypos, final int score) {
    int i = scoreLabelX.length - 1;
    while (i >= 0) {
      if (scoreLabelX[i] != GameDef.INT_NULL) {
        i--;
        continue;
      }
      scoreLabelX[i] = xpos;
      scoreLabelY[i] = ypos << 2;
      scoreLabelTim[i] = TIME_SCORE_LABEL;
      scoreLabelPos[i] = score >= 0;
      stringBuffer.setLength(0);
      if (score < 0) stringBuffer.append('x');
      stringBuffer.append(Math.abs(score));
      scoreLabelStr[i] = stringBuffer.toString();
      correctScoreLabelPos(i);
      iActiveScoreLabels++;
      break;
    }
  }

  /**
   * Multiplier label: x followed by the value, such as x4, in yellow digits.
   */
  final void createScoreLabelMul(final int xpos, final int ypos, final int val) {
    int i = scoreLabelX.length - 1;
    while (i >= 0) {
      if (scoreLabelX[i] != GameDef.INT_NULL) {
        i--;
        continue;
      }
      scoreLabelX[i] = xpos;
      scoreLabelY[i] = ypos << 2;
      scoreLabelTim[i] = TIME_SCORE_LABEL;
      scoreLabelPos[i] = true;
      stringBuffer.setLength(0);
      stringBuffer.append('x').append(val);
      scoreLabelStr[i] = stringBuffer.toString();
      correctScoreLabelPos(i);
      iActiveScoreLabels++;
      break;
    }
  }

  /**
   * Keeps a label inside the right edge, measuring stringBuffer, which must still hold this
   * label's text. Glyph width is the digit image width over 11. With 10 px glyphs, 4 characters
   * are 40 px, so on a 240 px screen an x of 220 moves to 237 - 40 = 197.
   */
  final void correctScoreLabelPos(final int idx) {
    final int iLetterW =
        (scoreLabelPos[idx] ? Resources.imgNumbersYellow.getWidth() : Resources.imgNumbersRed.getWidth()) / 11;
    final int iWidth = stringBuffer.length() * iLetterW;
    final int iLeft = GameDef._WIDTH - 3;
    if (scoreLabelX[idx] + iWidth > iLeft) {
      scoreLabelX[idx] = iLeft - iWidth;
    }
  }

  /**
   * Draws and ages every busy label. Each paint moves it up half a pixel and lowers its timer,
   * freeing the slot at 0, so the movement is tied to the paint rate.
   */
  final void paintScoreLabels(final Graphics g) {
    Texts.NUMBERS = GameDef.BIG_NUMS;
    int xpos, ypos;
    for (int i = scoreLabelX.length - 1; i >= 0; i--) {
      if (scoreLabelX[i] != GameDef.INT_NULL) {
        xpos = scoreLabelX[i];
        ypos = scoreLabelY[i];
        Texts.drawNumbers(g, scoreLabelPos[i] ? Resources.imgNumbersYellow : Resources.imgNumbersRed, scoreLabelStr[i],
            xpos, ypos >> 2);
        scoreLabelY[i] -= 2;
        scoreLabelTim[i]--;
        if (scoreLabelTim[i] <= 0) {
          scoreLabelX[i] = GameDef.INT_NULL;
          iActiveScoreLabels--;
        }
      }
    }
  }

  final void resetCongratLabels() {
    Arrays.resetIntsArray(congratLabelX);
  }

/**
 * Shows one congrat sprite centred on screen; the given xpos and ypos are replaced by the centred
 * position. All slots are cleared first, so with one slot a new label always replaces the old one.
 * Centring uses frame count times frame width: 5 frames of 30 px on a 240 px screen start at x 45.
 */
void createCongratLabel(int xpos, int ypos, Sprite spr){
	resetCongratLabels();
	
	int frames = spr.getRawFrameCount();
	xpos = (GameDef._WIDTH - frames*spr.getWidth())/2;
	ypos = (GameDef._HEIGHT - spr.getHeight())/2;
	
	for (int i=congratLabelX.length-1; i>=0; i--){
		if (congratLabelX[i] == GameDef.INT_NULL){
			congratLabelX[i] = xpos;
			congratLabelY[i] = ypos;
			congratLabelTim[i] = TIME_CONGRAT_LABEL;
			congratLabelSpr[i] = spr;
			break;
		}
	}//for
}

/**
 * Draws each frame of the sprite side by side as one piece of a row. Each piece is raised or
 * lowered by SIN of an angle that steps per piece and follows the remaining time, so the row
 * waves. The timer drops once per paint.
 */
final void paintCongratLabels(Graphics g){
	g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
	
	for (int i=congratLabelX.length-1; i>=0; i--){
		if (congratLabelX[i] != GameDef.INT_NULL){
			int xpos, ypos, angle, step;
			xpos = congratLabelX[i];
			ypos = congratLabelY[i];
			
			Sprite spr = congratLabelSpr[i];
			int len = spr.getRawFrameCount();
			
			step = GameDef.barValue(1, 7, 360);
			angle = GameDef.barValue(congratLabelTim[i],TIME_CONGRAT_LABEL,360);
			
			for (int a=0; a<len; a++){
				spr.setFrame(a);
				spr.setPosition(xpos, Common.SIN(angle)/80+ypos);
				spr.paint(g);
				xpos += spr.getWidth();
				angle+= step;
			}//for
			
			congratLabelTim[i]--;
			if (congratLabelTim[i] <= 0){
				congratLabelX[i] = GameDef.INT_NULL;
			}
			
		}//if
	}//for
}

/**
 * Each channel comes back as 0..255: 0xFF0000 gives 255 for red.
 */
final static int GetRValue(int cRGB){
	return (cRGB>>16) & 0xFF;
}
/**
 * Middle byte: 0x00FF00 gives 255.
 */
final static int GetGValue(int cRGB){
	return (cRGB>>8) & 0xFF;
}
/**
 * Low byte: 0x0000FF gives 255.
 */
final static int GetBValue(int cRGB){
	return cRGB & 0xFF;
}

/**
 * Respawns one fish off-screen. The right group starts past the right edge in the upper part of
 * the screen; the left group starts past the left edge from mid-height down. A phase of idx * 6
 * plus a random part keeps a shoal out of step, and the speed is a random part plus the group's
 * base speed.
 */
void createFish(int idx, boolean bRight){
	if (bRight){
		iFishPosR[idx][0] = Common.getRandomUInt(20)*8;
		iFishPosR[idx][1] = (GameDef._HEIGHT>>3) + Common.getRandomUInt(5)*10 + Common.getRandomUInt(20);
		iFishPosR[idx][2] = idx*6 + Common.getRandomUInt(10);
		iFishPosR[idx][3] = Common.getRandomUInt(2);
		iFishPosR[idx][4] = Common.getRandomUInt(2) + iFishSpeed1;
		// start off the right edge
		iFishPosR[idx][0] = GameDef._WIDTH + Common.getRandomUInt(3)*Resources.iFishWidth
				+ Common.getRandomUInt(Resources.iFishWidth/4)*4;
	}else{
		iFishPosL[idx][0] = Common.getRandomUInt(20)*8;
		iFishPosL[idx][1] = (GameDef._HEIGHT>>1) + Common.getRandomUInt(5)*10 + Common.getRandomUInt(20);
		iFishPosL[idx][2] = idx*6 + Common.getRandomUInt(10);
		iFishPosL[idx][3] = Common.getRandomUInt(2);
		iFishPosL[idx][4] = Common.getRandomUInt(2) + iFishSpeed2;
		// start off the left edge
		iFishPosL[idx][0] = -Resources.iFishWidth - Common.getRandomUInt(3)*Resources.iFishWidth
				- Common.getRandomUInt(Resources.iFishWidth/4)*4;
	}
}

/**
 * Moves one fish by its speed, advances its wave phase and returns the vertical wave offset COS *
 * 15 >> 8. With bInfinity set, a fish that has passed the far edge by a full fish width respawns.
 * The phase wraps to 0 past 359, so 358 + 6 gives 0, not 4.
 */
int updateFish(int idx, boolean bRight, boolean bInfinity){
	if (bRight){
		iReturnValue = Common.COS(iFishPosR[idx][2])*15>>8;
		iFishPosR[idx][0] -= iFishPosR[idx][4];
		if (iFishPosR[idx][0] < -Resources.iFishWidth && bInfinity) createFish(idx, true);
		iFishPosR[idx][2] += iAngleChange1;
		if (iFishPosR[idx][2] > 359) iFishPosR[idx][2] = 0;
	}else{
		iReturnValue = Common.COS(iFishPosL[idx][2])*15>>8;
		iFishPosL[idx][0] += iFishPosL[idx][4];
		if (iFishPosL[idx][0] > GameDef._WIDTH + Resources.iFishWidth && bInfinity) createFish(idx, false);
		iFishPosL[idx][2] += iAngleChange2;
		if (iFishPosL[idx][2] > 359) iFishPosL[idx][2] = 0;
	}
	return iReturnValue;
}

/**
 * Moves and draws both groups in one pass, so fish advance once per paint.
 */
void paintFishes(Graphics g, boolean bInfinity){
	for (int i=0; i<NB_FISHES; i++){
		Resources.sprFishR.setFrame(iFishPosR[i][3]);
		Resources.sprFishR.setPosition(iFishPosR[i][0], iFishPosR[i][1] + updateFish(i, true, bInfinity));
		Resources.sprFishR.paint(g);
		Resources.sprFishL.setFrame(iFishPosL[i][3]);
		Resources.sprFishL.setPosition(iFishPosL[i][0], iFishPosL[i][1] + updateFish(i, false, bInfinity));
		Resources.sprFishL.paint(g);
	}
}

/**
 * Places both groups just off-screen; called when the main menu art is loaded.
 */
void createFishes(){
	for (int i=0; i<NB_FISHES; i++){
		createFish(i, true);
		createFish(i, false);
	}
}

public void paintLangSelection(Graphics g){}

/**
 * Renders the current mode. While loading it draws only the spinner; otherwise bPaintComplete
 * keeps a second paint from running while one is under way. Several screens advance their
 * animation here through updateMenuAnimation, so animation speed follows the paint rate.
 */
public void paint(Graphics g){
	int i;
	
	int H = getHeight();
	// HEIGHT_REAL only grows, keeping the largest height seen.
	if (H > HEIGHT_REAL) HEIGHT_REAL = H;
	
	if (mode == GameDef.MODE_INIT) {
		g.setColor(0);
		g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
	}
	
	if (bLoadingData){
		Sprite spr = Resources.sprLoading;
		if (spr == null){
			bPaintComplete = true;
		}else{
		
			// Spinner frames cycle 0, 1, 2, 3, one step per paint.
			if (iLoadingOffs < 3) iLoadingOffs++; else iLoadingOffs = 0;
			
			spr.setFrame(iLoadingOffs);
			spr.setPosition( GameDef._WIDTH-5 -Resources.sprLoadingWidth, GameDef._HEIGHT-5 -Resources.sprLoadingHeight);
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
			spr.paint(g);
			
			bPaintComplete = true;
			Debug.trace("paint() - out [loading]");
		}
		return;
	}
	
	if (!bPaintComplete) return;

	bPaintComplete = false;

	int dsp=0, dspx, dspy, iStartLine, iTargetPosX, iTargetPosY;
	
	switch(mode){
	case GameDef.MODE_COMPANY_LOGO:
		g.setColor(0); g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		if (Resources.imgBackground != null){			
			int iLeft = (GameDef._WIDTH - Resources.imgBackground.getWidth()) / 2;
			int iTop =  (GameDef._HEIGHT - Resources.imgBackground.getHeight()) / 2;
			// The clip reveals the logo from its left edge out to iLogoXScan plus 10 px. Each row
			// is shifted sideways by a SIN term of its row and lRunCounter, so the logo ripples.
			g.setClip(iLeft-5, iTop, iLogoXScan+10, GameDef._HEIGHT);

			// logo drawn line by line with a wave offset
			for (i=0; i<Resources.imgBackground.getHeight(); i++){
				g.drawRegion(Resources.imgBackground, 0, i, Resources.imgBackground.getWidth(), 1,
							0,
							iLeft + GameDef.barValue(Common.SIN(i*2+lRunCounter*4), 255, 3),
							iTop +i, 
							20); 
			}
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

			// Every 10 px of reveal, a bubble spawns every 13 rows down the reveal edge. The
			// reveal grows 5 px per paint, so a 200 px logo takes 40 paints.
			if ((iLogoXScan%10)==0 && iLogoXScan < Resources.imgBackground.getWidth()){
				for (i=0; i<Resources.imgBackground.getHeight(); i+=13){
					particles.createBubbles(iLogoXScan+iLeft, iTop+i+Common.getRandomInt(2), 5);
				}
			}
			if (iLogoXScan < Resources.imgBackground.getWidth())
				iLogoXScan += 5;

			particles.paintParticles(g);
			
		}
	break;

	case GameDef.MODE_SOUND_SETUP:
		paintSoundSetup(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_MAINMENU:
		paintMainMenu(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_PROFILE:
		paintProfileMenu(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_ACHIEVEMENTS:
		paintAchievements(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_STATS:
		paintStats(g);
		updateMenuAnimation();
		paintLeftButton(g, 2);
	break;

	case GameDef.MODE_INSTRUCTIONS:
		paintInstructions(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_OPTIONS:
		paintOptions(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_INGAME_OPTIONS:
		paintOptions(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_HIGHSCORE:
	case GameDef.MODE_ARCADE_TOPSCORE:
	case GameDef.MODE_STORY_TOPSCORE:
		scorePosting.paintX(g);
		// left/right arrows for switching score tables
		if (menuState == GameDef.MSTATE_IDLE && scorePosting.mode == GameDef.MODE_SHOW_SCORES){
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
			Sprite spr = Resources.sprArrowsG;
			int ypos = (GameDef._HEIGHT - menuRectHeight - spr.getHeight())/2;
			// No left arrow on table 0 and no right arrow on table 2.
			if (scorePosting.activeTable != 0){
				spr.setFrame(0);
				spr.setPosition(0, ypos);
				spr.paint(g);
			}
			if (scorePosting.activeTable != 2){
				spr.setFrame(1);
				spr.setPosition(GameDef._WIDTH - spr.getWidth(), ypos);
				spr.paint(g);
			}
		}
		updateMenuAnimation();
	break;

	case GameDef.MODE_LEVEL_SELECTION:
	case GameDef.MODE_LEVEL_DETAIL:
	case GameDef.MODE_LEVEL_INFO:
		if (level != null) level.paint(g);
	break;

	case GameDef.MODE_LEVEL_READY1:
	case GameDef.MODE_ARCADE_READY1:
	case GameDef.MODE_ARCADE_LOAD:
	case GameDef.MODE_TUTORIAL:
	case GameDef.MODE_GAIN_BONUS:
	
		// Ready and tutorial screens: the level, then the horse, then the hint panel sliding in
		// from the right. Text, page arrows and the bonus pearl appear only once idle.
		level.paint(g);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		paintHorse(g, 0);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		dspy = Resources.sprBtnBlue.getHeight();

		// slide-in offset of the hint panel
		if (menuState != GameDef.MSTATE_IDLE){
			dsp = GameDef._WIDTH -hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}

		g.setColor(0xe8e4d2);
		paintGuiTable(g, hintLeft + dsp, GameDef._HEIGHT - hintHeight - dspy*2, GameDef._WIDTH-hintLeft, hintHeight + dspy*2, 5);

		if (menuState == GameDef.MSTATE_IDLE){
			dspx = Resources.sprBtnBlue.getWidth();
			Sprite spr;
			// up down arrow
			if (hintPages > 1){
				spr = Resources.sprArrowsY;
				if (hintPage > 0){
					spr.setFrame(0);
					spr.setPosition(hintLeft + dspx + (hintWidth-spr.getWidth())/2, GameDef._HEIGHT - hintHeight - dspy*2);
					spr.paint(g);
				}
				if (hintPage<hintPages-1){
					spr.setFrame(1);
					spr.setPosition(hintLeft + dspx + (hintWidth-spr.getWidth())/2, GameDef._HEIGHT - spr.getHeight());
					spr.paint(g);
				}
			}

			// text hints
			g.setColor(0x504a46);
			iStartLine = hintPage*hintLinesOnPage;
			customFontClass.drawLineSeparatedText(hintLines, iStartLine, hintLeft + dspx, GameDef._HEIGHT - hintHeight - dspy, hintWidth, hintHeight, g);
			
			// pearl with pointer above the hint text
			if (mode == GameDef.MODE_GAIN_BONUS){
				g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
				// Shift binds more loosely than minus, so this is half of (the width right of
				// hintLeft minus the pointer sprite width).
				iTargetPosX = GameDef._WIDTH-hintLeft - Resources.sprPtr.getWidth() >>1;
				iTargetPosY = GameDef._HEIGHT - hintHeight - dspy - Resources.sprPerls.getHeight();
				Resources.sprPerls.setPosition(hintLeft+dsp+iTargetPosX, iTargetPosY);
				Resources.sprPerls.setFrame(0);
				Resources.sprPerls.paint(g);
				Resources.sprPtr.setPosition(hintLeft+dsp+iTargetPosX, iTargetPosY);
				Resources.sprPtr.setFrame(0);
				Resources.sprPtr.paint(g);
			}
		}//if
		
		updateMenuAnimation();
		
	break;

	case GameDef.MODE_LEVEL_READY2:
	case GameDef.MODE_ARCADE_READY2:
	{
		level.paint(g);
		GameDef.barValue(menuAnimOffs, iarrElasticMovement.length-1, 6);
    	// With 17 elastic entries, q is 4 and the limit is 17 - 12 = 5. During the last 6 steps of
    	// the closing slide the horse switches to state 5 and picks frame |f - 3|, capped at 2.
    	int q = iarrElasticMovement.length / 4;

    	g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
    	int frm = 0;
    	if (menuAnimOffs <= iarrElasticMovement.length - q*3){
    		horseState = 5;
    		frm = GameDef.barValue(menuAnimOffs, iarrElasticMovement.length - q*3, 5);
    		frm = Math.abs(frm-3);
    		if (frm > 2) frm = 2;
    	}

    	paintHorse(g, frm);
    	updateMenuAnimation();
	}
	break;

	case GameDef.MODE_ARCADE_PLAYING:
	case GameDef.MODE_LEVEL_PLAYING:
		if (level != null) level.paint(g);
		// During play the horse is reset to state 0 and drawn over the level together with the
		// pause button.
		horseState = 0;
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		paintHorse(g, 0);
		Resources.paintPause(g);
	break;

	case GameDef.MODE_ARCADE_OVER:
		paintMenuBackground(g); 
		paintTextWindow(g);
		paintRightButton(g, 0);
		updateMenuAnimation();
	break;

	case GameDef.MODE_LEVEL_COMPLETED:
		paintMenuBackground(g);
		paintStats(g);
		updateMenuAnimation();
		paintLeftButton(g, 0);
		// no next level after the last story level
		if (!level.bStoryCompleted || level.perls.iLevelNum < 49) paintRightButton(g, 2);
	break;

	case GameDef.MODE_LEVEL_FAILED:
		paintMenuBackground(g);
		paintCenteredText(g, Resources.sprBtnYellow, X.texts.getHashedString("LEVELFAILED"), 5);
		paintLeftButton(g, 6);
		paintRightButton(g, 2);
		updateMenuAnimation();
	break;

	case GameDef.MODE_CONFIRMATION:
		paintMenuBackground(g);
		paintSimpleText(g, Resources.sprBtnYellow);
		paintLeftButton(g, 0);
		paintRightButton(g, 1);
		updateMenuAnimation();
	break;

	case GameDef.MODE_ACHIEVEMENT_UNLOCKED:
		paintAchievementDetail(g);
		updateMenuAnimation();
		paintRightButton(g, 0);
	break;

	case GameDef.MODE_ARCADE_NEW_CONT:
	case GameDef.MODE_STORY_NEW_CONT:
		paintNewCont(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_STORY_COMPLETED1:
	{
		final int quater_trophies_objects = 12;
		final int CONST_POS_ENDING_SCORE_Y = def.POSY_ENDING_RING;
  		final int CONST_POS_ENDING_SCORE_X = GameDef._WIDTH/2;
  		final int CONST_POS_ENDING_RIBBON_Y = Resources.imgEndingRing.getHeight()/2;
		int cx = CONST_POS_ENDING_SCORE_X;
		int cy = CONST_POS_ENDING_SCORE_Y;

		paintMenuBackground(g);

		g.drawImage(Resources.imgStone, GameDef._WIDTH -Resources.iStoneW >>1, GameDef._HEIGHT-Resources.iStoneH-10, 0);

		Resources.sprEndSas.setFrame(0);
		Resources.sprEndSas.setPosition(GameDef._WIDTH -Resources.iEndSasW >>1, 380);
		Resources.sprEndSas.paint(g);

		g.drawImage(Resources.imgEndingRing, cx, cy, 3);
		g.drawImage(Resources.imgEndingRibbon, cx, CONST_POS_ENDING_RIBBON_Y + cy, 3);

		stringBuffer.setLength(0);
		stringBuffer.append(iEndingScore);
		Texts.drawNumbers(g, Resources.imgScoreFont, stringBuffer.toString(), cx-stringBuffer.length()*Resources.imgScoreFontWidth/2, CONST_POS_ENDING_RIBBON_Y+cy);
		
		//painting trophies
		g.setClip(0,0,GameDef._WIDTH,GameDef._HEIGHT);
		int iAngle, iRadius, x, y, iMaxObj = quater_trophies_objects;
		int iInc;
		int iStep = 360/iMaxObj;
			
		// Trophies sit 30 degrees apart (360 / 12) around the ring, starting from (lRunCounter %
		// 90) * 4; lRunCounter only changes on the logo screen.
		iAngle = (int)(lRunCounter%90)*4;
		Sprite spr = Resources.sprTrophies;
		int cnt =0;
		for (i=0; i<iMaxObj; i++){
			if (iaRadiusTrophies[i] <= 0){
				
				iAngle+=iStep;
				continue;
			}
			iRadius = iaRadiusTrophies[i];
			// Radius is drawn at most 75 px, so a trophy with a larger start waits on the ring
			// until its own count drops below 75. Each extra 40 px of start radius delays arrival
			// by 20 paints.
			if (iRadius > 75) iRadius = 75;
			x = cx + (Common.COS(iAngle)*iRadius>>8);
			y = cy + (Common.SIN(iAngle)*iRadius>>8);
			spr.setPosition(x-Resources.sprTrophiesWidth/2, y - Resources.sprTrophiesHeight/2);
			spr.setFrame(i);  spr.paint(g);
			iAngle+=iStep;
			// A trophy falls 2 px per paint, so one starting at 75 lands on the 38th paint (75,
			// 73, ... 1, -1).
			iaRadiusTrophies[i]-=2;
			// trophy reached the centre: add its score
			if (iaRadiusTrophies[i] <= 0){
				
				iInc = level.getTrophyScore(i);
				iEndingScore += iInc;
				
				createScoreLabel(Common.getRandomInt(2)*10+cx, cy, iInc);
				particles.createExplosion(Common.getRandomInt(2)+cx, Common.getRandomInt(2)+cy, Resources.sprStars);
				particles.createExplosion(Common.getRandomInt(2)+cx, Common.getRandomInt(2)+cy, Resources.sprStars);
			}
			cnt++;
			
		}//for
		
		particles.paintParticles(g);
		paintScoreLabels(g);

		// cnt counts trophies still flying; the screen animation only advances once at most one is
		// left.
		if (cnt <= 1){
			updateMenuAnimation();
		}
		
		paintRightButton(g, 0);
	}
	break;

	case GameDef.MODE_STORY_COMPLETED2:
		paintMenuBackground(g); 
		paintTextWindow(g);
		paintRightButton(g, 0);
		updateMenuAnimation();
	break;
	
	case GameDef.MODE_ABOUT:
		paintAbout(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_CREDITS:
		paintCredits(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_TEST:
		g.setColor(0xffff00);
		g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
	break;

	case GameDef.MODE_LANGUAGE:
		paintLangSelection(g);
	break;

	case GameDef.MODE_ARCADE_SELECT:
		paintSelectArcade(g);
		updateMenuAnimation();
	break;

	case GameDef.MODE_PLAY_MENU:
		paintPlaySubmenu(g);
		updateMenuAnimation();
	break;

	default:
	break;
	}//switch

	// Reached only when nothing above threw; it re-enables the next paint.
	bPaintComplete = true;
	
}//paint

/**
 * Point on a circle: COS or SIN of the angle times r, shifted right by 6.
 */
public int getArcX(int angle, int r){
	return (COS(angle)*r>>6);
}
public int getArcY(int angle, int r){
	return (SIN(angle)*r>>6);
}

/**
 * Wraps any angle into 0..359 before the table lookup. -30 gives -30 % 360 = -30, plus 360 = 330;
 * 725 gives 5.
 */
static int SIN(long angle){
	long wrapped = angle % 360;
	long positive;
	if (wrapped < 0)
		positive = wrapped + 360;
	else
		positive = wrapped;
	return Common.SIN_TABLE[(int)positive];
}


/**
 * Cosine as SIN shifted by 90 degrees; SIN's wrap-around handles results past 359.
 */
static int COS(long angle){
	return SIN(angle+90);
}


/**
 * Story levels 0, 10, 20, 30, 35, 40 and 99 first show a tutorial text loaded into sbTexts; any
 * other level goes straight to MODE_LEVEL_READY2. Either way a closing animation runs first.
 */
void checkTutorial(int iLvl){
	if (iLvl == 0)
	{
		X.texts.loadTextFromRes("INSTRUCTION_1_TOUCH", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
	}
	else if (iLvl == 10)
	{
		X.texts.loadTextFromRes("INSTRUCTION_2_TOUCH", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
	}
	else if (iLvl == 20){
		X.texts.loadTextFromRes("INSTRUCTION_3", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
	}
	else if (iLvl == 30)
	{
		X.texts.loadTextFromRes("INSTRUCTION_4", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
	}
	else if (iLvl == 40)
	{
		X.texts.loadTextFromRes("INSTRUCTION_5", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
	}
	else if (iLvl == 35)
	{
		X.texts.loadTextFromRes("CLEARBALL", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
	}else if (iLvl == 99){
		X.texts.loadTextFromRes("POINTER", sbTexts);
		callMode(GameDef.MODE_TUTORIAL);
	}else{
		callMode(GameDef.MODE_LEVEL_READY2);
	}
}



/**
 * Draws the horse and the chain counter only when a level exists and Level.unlockedFigures[2] is
 * set. The frame flips every 15 paints (iHorseFrame 0..29 divided by 15), and the bob adds 0..3
 * px.
 */
final void paintHorse(Graphics g, int frm){
	if (level != null && Level.unlockedFigures[2] != 0){
		if (++iHorseFrame > 29) iHorseFrame = 0;
		
		// vertical bounce
		if (horseBounce < 9) horseBounce++; else horseBounce = -9;
		
		// Vertical position: POSY_HORSE plus |horseBounce >> 2| (3 for -9, 2 for 9), minus half a
		// button height.
		iHorsePosY = def.POSY_HORSE + Math.abs(horseBounce>>2) - (Resources.iButtonsH>>1);
		Sprite spr = Resources.sprHor1;
		spr.setFrame(iHorseFrame/15);
		spr.setPosition(def.POSX_HORSE, iHorsePosY);
		spr.paint(g);
		
		// chain counter, shifted left for two digits
		if (level.perls.getChainCntInt() < 10){
			Texts.drawChain(g, level.perls.getChainCnt(), def.POSX_HORSE + Resources.iHorseTextX, iHorsePosY + (Resources.sprHor1Height>>1) + 5);
		}else{
			Texts.drawChain(g, level.perls.getChainCnt(), def.POSX_HORSE + Resources.iHorseTextX - 28, iHorsePosY + (Resources.sprHor1Height>>1) + 5);
		}
	}
} 

    /**
     * Computes menu and button metrics once, on the first call that finds menuTextHeight still 0;
     * later calls return at once. The row height ends up as the blue button sprite height, since
     * the second assignment replaces the first.
     */
    final void calculateMenuVars(Graphics g) {
        if (menuTextHeight == 0) {
            Texts.setFontSize(GameDef.FONT_MENU);
            menuTextHeight = Texts.iFontHeight;
            menuRectHeight = menuTextHeight + Resources.sprBtnYellow.getHeight() * 2;
            menuRectHeight = Resources.sprBtnBlue.getHeight();
            menuXPos = (GameDef._WIDTH / 8);
            menuWidth = GameDef._WIDTH - (menuXPos << 1);
            menuTextDspy = menuRectHeight - ((menuRectHeight - fontGraphic.iHeight) >> 1);
            // achievement vars..
            iAchievementCntX = ((GameDef._WIDTH - (Resources.sprBtnRed.getWidth() * 2)) / Resources.sprTrophiesWidth);
            // Grid for 12 trophies: the columns fit between the red frame edges and the rows round
            // up. With a 240 px width, 10 px edges and 40 px trophies, that is 220 / 40 = 5
            // columns and 12 / 5 + 1 = 3 rows, and the box is 5 * 40 + 20 = 220 px wide.
            iAchievementCntY = 12 / iAchievementCntX + (12 % iAchievementCntX > 0 ? 1 : 0);
            iAchievementsWidth = iAchievementCntX * Resources.sprTrophiesWidth + Resources.sprBtnRed.getWidth() * 2;
            Texts.setFontSize(GameDef.FONT_BUTTON);
            buttonTextHeight = Texts.iFontHeight;
            buttonRectHeight = buttonTextHeight + Resources.sprBtnYellow.getHeight() * 2;
            // Baseline for button text: the font height plus half the spare height.
            buttonTextDspy = fontGraphic.iHeight + ((buttonRectHeight - fontGraphic.iHeight) >> 1);
        }

    }

    /**
     * Draws a framed window from the 9-frame window sprite in a 3 x 3 layout: frames 0, 1, 2 on
     * top, 3 and 5 on the sides, 6, 7, 8 at the bottom. The inside is filled with a solid colour
     * rather than frame 4. Edges repeat every sprite width or height.
     */
    final void paintGuiTable(Graphics g, int x, int y, int w, int h, int iColor) {
        Sprite spr = Resources.sprWindow;
        int sw = spr.getWidth();
        int sh = spr.getHeight();

        g.setColor(12548278); // color behind window..
        // The clip runs from 3 px inside the left corner to 4 px past the start of the right
        // corner, so edge tiles and fill meet the corners without a gap.
        g.setClip(x + sw - 3, y, w - (sw << 1) + 7, h);
        g.fillRect(x, y, w, h);
        for (int xx = x + sw; xx <= x + w - sw; xx += sw) {
            spr.setFrame(1);
            spr.setPosition(xx, y);
            spr.paint(g);
            spr.setFrame(7);
            spr.setPosition(xx, y + h - sh);
            spr.paint(g);
        }
        // Side tiles are clipped to the height between the corners, so the last tile cannot cover
        // the bottom corners.
        g.setClip(x, y + sh, w, h - (sh << 1));
        for (int yy = y + sh; yy <= y + h - sh; yy += sh) {
            spr.setFrame(3);
            spr.setPosition(x, yy);
            spr.paint(g);
            spr.setFrame(5);
            spr.setPosition(x + w - sw, yy);
            spr.paint(g);
        }
        g.setClip(x, y, w, h);
        // corners
        spr.setFrame(0);
        spr.setPosition(x, y);
        spr.paint(g);
        spr.setFrame(2);
        spr.setPosition(x + w - sw, y);
        spr.paint(g);
        spr.setFrame(0);
        spr.setPosition(x, y);
        spr.paint(g);
        spr.setFrame(6);
        spr.setPosition(x, y + h - sh);
        spr.paint(g);
        spr.setFrame(8);
        spr.setPosition(x + w - sw, y + h - sh);
        spr.paint(g);
    }

    /**
     * Same 3 x 3 frame drawing as paintGuiTable, using the pink button sprite and its own fill
     * colour.
     */
    final void paintGuiRect(Graphics g, int x, int y, int w, int h) {
        Sprite spr = Resources.sprBtnPink;
        int sw = spr.getWidth();
        int sh = spr.getHeight();

        g.setColor(15631261); // color behind button..
        g.setClip(x + sw - 3, y, w - (sw << 1) + 7, h);
        g.fillRect(x, y, w, h);
        for (int xx = x + sw; xx <= x + w - sw; xx += sw) {
            spr.setFrame(1);
            spr.setPosition(xx, y);
            spr.paint(g);
            spr.setFrame(7);
            spr.setPosition(xx, y + h - sh);
            spr.paint(g);
        }
        g.setClip(x, y + sh, w, h - (sh << 1));
        for (int yy = y + sh; yy <= y + h - sh; yy += sh) {
            spr.setFrame(3);
            spr.setPosition(x, yy);
            spr.paint(g);
            spr.setFrame(5);
            spr.setPosition(x + w - sw, yy);
            spr.paint(g);
        }
        g.setClip(x, y, w, h);
        // corners
        spr.setFrame(0);
        spr.setPosition(x, y);
        spr.paint(g);
        spr.setFrame(2);
        spr.setPosition(x + w - sw, y);
        spr.paint(g);
        spr.setFrame(0);
        spr.setPosition(x, y);
        spr.paint(g);
        spr.setFrame(6);
        spr.setPosition(x, y + h - sh);
        spr.paint(g);
        spr.setFrame(8);
        spr.setPosition(x + w - sw, y + h - sh);
        spr.paint(g);
    }

    /**
     * Draws the top edge (frame 1) and the top corners (frames 0 and 2) of the blue button sprite
     * across the given box.
     */
    final void paintGuiRect(Graphics g, Sprite spr, int x, int y, int w, int h, int iColor) {
        Sprite sprBtnBlue = Resources.sprBtnBlue;
        int sw = sprBtnBlue.getWidth();
        int sh = sprBtnBlue.getHeight();

        g.setClip(x + sw - 3, y, w - (sw << 1) + 7, h);
        for (int xx = x + sw; xx <= x + w - sw; xx += sw) {
            sprBtnBlue.setFrame(1);
            sprBtnBlue.setPosition(xx, y);
            sprBtnBlue.paint(g);
        }
        g.setClip(x, y + sh, w, h - (sh << 1));
        g.setClip(x, y, w, h);
        // corners
        sprBtnBlue.setFrame(0);
        sprBtnBlue.setPosition(x, y);
        sprBtnBlue.paint(g);
        sprBtnBlue.setFrame(2);
        sprBtnBlue.setPosition(x + w - sw, y);
        sprBtnBlue.paint(g);
        sprBtnBlue.setFrame(0);
        sprBtnBlue.setPosition(x, y);
        sprBtnBlue.paint(g);
    }

    /**
     * Half-width left soft button with a text label, sliding in from the left during animation;
     * the text is drawn only once idle.
     */
    final void paintLeftButton(Graphics g, Sprite spr, String str, int iColor) {
        int width = (GameDef._WIDTH >> 1);
        int xpos = 0, ypos = GameDef._HEIGHT - menuRectHeight;
        if (menuState != GameDef.MSTATE_IDLE) {
            xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        g.setColor(15262930);
        paintGuiRect(g, spr, xpos, ypos, width, buttonRectHeight, iColor);

        if (menuState == GameDef.MSTATE_IDLE) {
            int left = spr.getWidth();
            g.setClip(left, 0, width - (left << 1), GameDef._HEIGHT);
            g.setColor(77105);
            Texts.setFontSize(GameDef.FONT_BUTTON);
            Texts.drawCenterString(str, buttonTextDspy + ypos, g, this, 0);
        }
    }

    /**
     * Single centred box sized to the text plus four sprite widths, dropping into place from the
     * top during animation.
     */
    final void paintCenteredText(Graphics g, Sprite spr, String str, int iColor) {
        int tmp;
        int width = Texts.strWidth(str, 0) + spr.getWidth() * 4;
        int xpos = (GameDef._WIDTH - width) / 2;
        int ypos = (GameDef._HEIGHT - menuRectHeight) / 2;
        if (menuState != GameDef.MSTATE_IDLE) {
            ypos -= (ypos - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, ypos));
        }
        g.setColor(15262930);
        paintGuiRect(g, spr, xpos, ypos, width, menuRectHeight, iColor);

        if (menuState == GameDef.MSTATE_IDLE) {
            tmp = spr.getWidth();
            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
            g.setColor(77105);
            Texts.setFontSize(GameDef.FONT_MENU);
            Texts.drawCenterString(str, menuTextDspy + ypos, g, this, 0);
        }
    }

    /**
     * Half-width right soft button with a label, sliding in from the right edge.
     */
    final void paintRightButton(Graphics g, Sprite spr, String str, int iColor) {
        int width = (GameDef._WIDTH >> 1);
        int xpos = width, ypos = GameDef._HEIGHT - menuRectHeight;
        if (menuState != GameDef.MSTATE_IDLE) {
            xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        g.setColor(15262930);
        paintGuiRect(g, spr, xpos, ypos, width, buttonRectHeight, iColor);

        if (menuState == GameDef.MSTATE_IDLE) {
            int tmp = spr.getWidth();
            int left = width + tmp;
            g.setClip(left, 0, width - (tmp << 1), GameDef._HEIGHT);
            g.setColor(77105);
            Texts.setFontSize(GameDef.FONT_BUTTON);
            Texts.drawCenterString(str, buttonTextDspy + ypos, g, this, 0);
        }
    }

    /**
     * Layered menu backdrop: base image, back hills scrolled at a third of the offset, bubbles,
     * front hills at the full offset, then looping fish. Each hill layer has a second image one
     * screen width to its right, so the pair covers the screen as the offset sweeps 0..-_WIDTH.
     */
    final void paintMenuBackground(Graphics g) {
        // background
        g.setColor(0xffffff);
        g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        if (Resources.imgBg != null) {
            g.drawImage(Resources.imgBg, 0, 0, Graphics.TOP | Graphics.LEFT);
        } else {
            // background
            g.setColor(0x0d3966);
            g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        }

        // back hills
        g.drawImage(Resources.imgBg1, iMenuScrollX / 3, Resources.iBgH - Resources.iBgH1 - def.BACKGROUND_POS_Y, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Resources.imgBg3, GameDef._WIDTH + iMenuScrollX / 3, Resources.iBgH - Resources.iBgH1 - def.BACKGROUND_POS_Y, Graphics.TOP | Graphics.LEFT);
        // bubbles
        paintBubles(g);

        // front hills
        g.drawImage(Resources.imgBg2, iMenuScrollX, GameDef._HEIGHT - Resources.iBgH2, Graphics.TOP | Graphics.LEFT);
        g.drawImage(Resources.imgBg4, GameDef._WIDTH + iMenuScrollX, GameDef._HEIGHT - Resources.iBgH2, Graphics.TOP | Graphics.LEFT);
// fish
        paintFishes(g, true);
    }

    /**
     * Steps -10, -9, ... 10, then jumps back to -10. This is a 21-step cycle whose absolute value
     * falls from 10 to 0 and rises again.
     */
    final void updateMenuBounce() {
        if (menuBounce < 10) {
            menuBounce++;
        } else {
            menuBounce = -10;
        }
    }

    /**
     * Draws one menu row. In a single slide, even rows come in from the right and odd rows from
     * the left; in a staggered slide each row moves by its own elastic index, and rows not yet
     * started sit off-screen. When idle the selected row pulses, widening by |menuBounce| while
     * shifting left by half that: a bounce of -6 moves it 3 px left and makes it 6 px wider.
     */
    final void paintMenuRect(Graphics g, int xpos, int ypos, Sprite spr, String str, int idx, int iColor) {
        int width = menuWidth;

        g.setColor(15262930);
// animation in
        if (menuState != GameDef.MSTATE_IDLE) {
            if (!bMenuAnimation) {
                if (idx % 2 == 0) {
                    xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                } else {
                    xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                }
            } else {
                if (iMenuElastic[idx] != -1) {
                    if (menuState == GameDef.MSTATE_OPENING) {
                        xpos -= width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    } else {
                        xpos += width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    }
                }
                if (idx > iTriger - 1) {
                    xpos = -width;
                }
            }
// bouncnuti..
        } else if (idx == selectedMenuItem) {
            updateMenuBounce();

            xpos -= Math.abs(menuBounce / 2); // posun doleva
            width = width + Math.abs(menuBounce); // nastavit vetsi sirku

            g.setColor(16710636); // zmenit barvu
        }
        paintGuiRect(g, spr, xpos, ypos, width, menuRectHeight, iColor);

        if (menuState == GameDef.MSTATE_IDLE) {
            g.setColor(77105);
            int left = menuXPos + Resources.sprBtnYellow.getWidth();
            g.setClip(left, 0, GameDef._WIDTH - (left << 1), GameDef._HEIGHT);
            Texts.setFontSize(GameDef.FONT_MENU);
            Texts.drawCenterString(str, menuTextDspy + ypos, g, this, 0);
        }
    }

    /**
     * Confirmation window: it slides in from the right, grows to fit the text, and once idle draws
     * the current hint page centred.
     */
    final void paintSimpleText(Graphics g, Sprite spr) {
        int dsp = 0;

        // animation in
        if (menuState != GameDef.MSTATE_IDLE) {
            dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, (GameDef._WIDTH - hintLeft));
        }
        g.setColor(15262930);
        int iWindowH = Resources.iWindowH * 3;
        // This grows the window only when the text is taller than it. The window then takes the
        // text height itself.
        if (iWindowH < (hintLines.size() * g.getFont().getHeight())) {
            iWindowH = (hintLines.size() * g.getFont().getHeight());
        }
        paintGuiTable(g, hintLeft + dsp, hintTop, GameDef._WIDTH - hintLeft, iWindowH, 5);

        g.setColor(0);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (menuState == GameDef.MSTATE_IDLE) {

            int dspx = spr.getWidth();
            // Vertical inset that centres the text lines, counting size() - 2 lines as prepareHint
            // does.
            int dspy = ((iWindowH - (((hintLines.size() - 2) * g.getFont().getHeight()))) >> 1);
            g.setColor(5261894);
            int startLine = (hintPage * hintLinesOnPage);
            customFontClass.bCentering = true;
            customFontClass.drawLineSeparatedText(hintLines, startLine, hintLeft + dspx, hintTop + dspy, hintWidth, hintHeight, g);
            customFontClass.bCentering = false;
        }
    }

    /**
     * Main menu: rows centred vertically, each with its own button sprite and colour number by
     * index (seven are defined), plus the exit button on the right.
     */
    final void paintMainMenu(Graphics g) {
        paintMenuBackground(g);
        calculateMenuVars(g);
        g.setColor(0xff0000);
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        int ypos, i, menuTop = (GameDef._HEIGHT - menuItemsMainSize * (menuRectHeight + menuGap)) / 2;
        int iColor = 0;
        for (i = 0; i < menuItemsMainSize; i++) {
            switch (i) {
                case 0: {
                    spr = Resources.sprBtnPurple;
                    iColor = 3;
                    break;
                }
                case 1: {
                    spr = Resources.sprBtnPink;
                    iColor = 2;
                    break;
                }
                case 2: {
                    spr = Resources.sprBtnYellow;
                    iColor = 5;
                    break;
                }
                case 3: {
                    spr = Resources.sprBtnBlue;
                    iColor = 0;
                    break;
                }
                case 4: {
                    spr = Resources.sprBtnRed;
                    iColor = 4;
                    break;
                }
                case 5: {
                    spr = Resources.sprBtnGreen;
                    iColor = 1;
                    break;
                }
                case 6: {
                    spr = Resources.sprBtnPurple;
                    iColor = 3;
                    break;
                }
            }
            ypos = menuTop + (menuRectHeight + menuGap) * i;
            paintMenuRect(g, menuXPos, ypos, spr, menuItemsMain.elementAt(i).toString(), i, iColor);
            paintRightButton(g, 4);
        }
    }

    /**
     * Filled line box; when bTwoSections is set, a lighter left part width - rwidth wide is drawn
     * over it, then a 1 px outline.
     */
    final void paintGuiTextLine(Graphics g, int xpos, int ypos, int width, int height, int rwidth, boolean bTwoSections) {
        g.setColor(0xd7cb96);
        g.fillRect(xpos, ypos, width, height);
        if (bTwoSections) {
            g.setColor(0xf4eac0);
            g.fillRect(xpos + 2, ypos + 2, width - rwidth, height - 3);
        }
        // outline
        g.setColor(0xffffff);
        g.drawRect(xpos, ypos, width, height);
        g.setColor(0x0);
    }

    /**
     * Continue or new-game screen. Row 0 reads Continue, or the story stats label once the story
     * is finished; row 1 starts over.
     */
    final void paintNewCont(Graphics g) {
        paintMenuBackground(g);

        g.setColor(0xff0000);
        int len = 2;
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        int ypos, menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2;
        ypos = menuTop;
        if (mode == GameDef.MODE_STORY_NEW_CONT && level.bStoryCompleted) {
            paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("STATS_STORY"), 0, 5);
        } else {
            paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("CONTINUE"), 0, 5);
        }
        ypos += menuRectHeight + menuGap;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("NEW_GAME"), 1, 5);
        paintLeftButton(g, 2);
    }

    final void paintProfileMenu(Graphics g) {
        paintMenuBackground(g);
        g.setColor(0xff0000);
        int len = menuItemsProfileSize;
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        int ypos, menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2;

        for (int i = 0; i < len; i++) {
            ypos = menuTop + (menuRectHeight + menuGap) * i;
            paintMenuRect(g, menuXPos, ypos, spr, menuItemsProfile.elementAt(i).toString(), i, 5);
        }
        paintRightButton(g, 2);
    }

    /**
     * Achievement pop-up: a box with title, trophy and wrapped text, sliding in from the top, with
     * page arrows when the text needs more than one page.
     */
    final void paintAchievementDetail(Graphics g) {
        paintMenuBackground(g);
        int iHeight = Resources.sprBtnRed.getHeight() * 2;
        int iTitleHeight = Texts.iFontHeight + 2;
        iHeight += iTitleHeight; // header
        iHeight += Resources.sprTrophiesHeight + 4; // trophy
        int iLineHeight = Txt.getSysFntH();
        int totalHeight = iLineHeight * Txt.getVecSize();
        int sz = Txt.getVecSize();
        int tmpHeight = 0;
        if (iHeight + totalHeight > GameDef._HEIGHT - buttonRectHeight) {
            // text does not fit, split it into pages
            do {
                // Shrinks the line count until the box fits above the buttons. Since sz drops
                // after each test, lines per page ends one below the count that fit. With a 100 px
                // base, 20 px lines, 15 lines and a 300 px limit, the loop stops after testing 10
                // lines: the box is 300 px, with 9 lines per page and 2 pages.
                tmpHeight = iHeight + iLineHeight * sz;
                sz--;
            } while (tmpHeight > GameDef._HEIGHT - buttonRectHeight);
            iHeight = tmpHeight;
            hintLinesOnPage = sz;
            hintPages = Txt.getVecSize() / hintLinesOnPage;
            hintPages += (Txt.getVecSize() % hintLinesOnPage > 0 ? 1 : 0);
        } else {
            iHeight += Txt.getVecSize() * iLineHeight;
        }
        int iLeft = 10;
        int iTop = (GameDef._HEIGHT - buttonRectHeight - iHeight) >> 1;
        int iWidth = GameDef._WIDTH - 20;
        int dsp = 0;

        if (menuState != GameDef.MSTATE_IDLE) {
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, (iTop + iHeight));
        }

        g.setColor(15128735);
        paintGuiTable(g, iLeft, iTop + dsp, iWidth, iHeight, 5);

        if (menuState == GameDef.MSTATE_IDLE) {
            int iiTop = iTop;
            int iw = Resources.sprBtnRed.getWidth();
            int ih = Resources.sprBtnRed.getHeight();
            g.setColor(0);
            Texts.drawCenterString(sAchievementTitle, iTop + ih + iTitleHeight - 1, g, this, 0);
            iTop += ih + iTitleHeight;
            int i = Resources.sprTrophiesHeight / 4;
            Sprite spr = Resources.sprTrophies;
            spr.setFrame(iAchievementIdx);
            spr.setPosition((GameDef._WIDTH - Resources.sprTrophiesWidth) / 2, iTop + 2);
            spr.paint(g);
            iTop += Resources.sprTrophiesHeight + 4;
// text
            g.setColor(5261894);
            int startLine = (hintPage * hintLinesOnPage);

            g.setClip(0, 0, 1000, 1000);
            Txt.drawText(g, iTop);

            if (hintPages > 1) {
                spr = Resources.sprArrowsY;
                if (hintPage > 0) {
                    spr.setFrame(0);
                    spr.setPosition(iLeft + iw + (hintWidth - spr.getWidth()) / 2, iiTop + dsp);
                    spr.paint(g);
                }

                if (hintPage < (hintPages - 1)) {
                    spr.setFrame(1);
                    spr.setPosition(iLeft + iw + (hintWidth - spr.getWidth()) / 2, iiTop + iHeight + dsp - spr.getHeight());
                    spr.paint(g);
                }
            }
        }
    }

    final int paintStatsLine(Graphics g, String strLeft, String strRight, int iLeft, int iTop, int iWidth, int iHeight) {
        return 0;
    }

    /**
     * Stats box height: two red frame edges plus, for each row, the line height and a 2 px gap;
     * medal rows use at least the line height too.
     */
    final int calcStatsHeight() {
        Texts.setFontSize(GameDef.FONT_MENU);
        int i, len = vecStatsLeft.size();
        int iHeight = Resources.sprBtnRed.getHeight() * 2;
        int iMedalHeight, iLineGap = 2;
        int iLineHeight = Texts.iFontHeight + 2;

        iMedalHeight = 2;
        if (iMedalHeight < iLineHeight) {
            iMedalHeight = iLineHeight;
        }
        for (i = 0; i < len; i++) {
            if (vecStatsLeft.elementAt(i).toString().indexOf("#m") > -1
                    || vecStatsRight.elementAt(i).toString().indexOf("#m") > -1) {
                iHeight += iMedalHeight + iLineGap;
            } else {
                iHeight += iLineHeight + iLineGap;
            }
        }
        return iHeight;
    }

    /**
     * Finds the widest left and right cells in the menu font, then pads them using the width of
     * Game: the left column gets one such width and the right column one and a half, for example
     * 40 and 60 px.
     */
    final void calculateStatsWidths() {
        Texts.setFontSize(GameDef.FONT_MENU);
        iStatsLnWidthLeft = 0;
        iStatsLnWidthRight = 0;
        int i, len = vecStatsLeft.size(), lw, rw;
        for (i = 0; i < len; i++) {
            lw = Texts.strWidth(vecStatsLeft.elementAt(i).toString(), 0);
            rw = Texts.strWidth(vecStatsRight.elementAt(i).toString(), 0);
            if (iStatsLnWidthLeft < lw) {
                iStatsLnWidthLeft = lw;
            }
            if (iStatsLnWidthRight < rw) {
                iStatsLnWidthRight = rw;
            }
        }
        int tmp = Texts.strWidth("Game", 0);
        iStatsLnWidthLeft += tmp;
        iStatsLnWidthRight += (tmp >> 1) + tmp;
    }

    /**
     * Story ending or arcade result text: a window sized to the prepared lines plus two
     * yellow-button heights, centred, sliding down from fully above the screen.
     */
    final void paintTextWindow(Graphics g) {
        int dsp = 0;
        int iWidth = GameDef._WIDTH - 20;
        int iLeft = (GameDef._WIDTH - iWidth) / 2;
        int iHeight = Txt.getVecSize() * Txt.getSysFntH() + (Resources.sprBtnYellow.getHeight() << 1);
        int iTop = ((GameDef._HEIGHT - iHeight) >> 1);
        if (menuState != GameDef.MSTATE_IDLE) {
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
        }

        paintMenuBackground(g);
        paintGuiTable(g, iLeft, iTop + dsp, iWidth, iHeight, 5);
        if (menuState == GameDef.MSTATE_IDLE) {
            g.setColor(0x0);
            Txt.drawText(g, iTop + dsp + Resources.sprBtnYellow.getHeight());
        }
    }

    /**
     * Level result: a window five award heights tall holding three awards in a row, with the first
     * iStarCnt lit (frame 0) and the rest dim (frame 1). The star text goes below and the header
     * above.
     */
    final void paintStats(Graphics g) {
        int dsp = 0;
        int iWidth = GameDef._WIDTH - 20;
        int iLeft = (GameDef._WIDTH - iWidth) / 2;
        int iHeight = Resources.iAwardH * 5;
        int iTop = ((GameDef._HEIGHT - iHeight) >> 1);

        if (menuState != GameDef.MSTATE_IDLE) {
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
        }

        int iPosXStar, iPosYStar;
        paintMenuBackground(g);

        paintGuiTable(g, iLeft, iTop + dsp, iWidth, iHeight, 4);
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        iPosYStar = ((GameDef._HEIGHT - Resources.iAwardH) >> 1) + dsp;
        iPosXStar = (GameDef._WIDTH - Resources.iAwardW * 3 - 20) >> 1;
        for (int i = 0; i < 3; i++) {
            if (i < iStarCnt) {
                Resources.sprAward.setFrame(0);
            } else {
                Resources.sprAward.setFrame(1);
            }
            Resources.sprAward.setPosition((Resources.iAwardW + 10) * i + iPosXStar, iPosYStar);
            Resources.sprAward.paint(g);
        }

        Txt.drawText(g, Resources.iAwardH + iPosYStar + (Txt.getBmpFntH() >> 1));

        Txt.paintBmpTextCenter(g, strHeader, 0, iPosYStar - Txt.getBmpFntH() - (Txt.getBmpFntH() >> 1));
    }

    /**
     * Trophy grid plus a detail box for the selected trophy. Unlocked trophies show their frame,
     * locked ones a grey square, and the selection gets a frame on top. A locked selection shows
     * only the locked label; an unlocked one shows paged text.
     */
    final void paintAchievements(Graphics g) {
        paintMenuBackground(g);
        Sprite spr;
        int iLineHeight = Resources.sprTrophiesHeight;
        int iHeight = Resources.sprBtnPink.getHeight() * 2 + iAchievementCntY * iLineHeight;
        int iLeft = (GameDef._WIDTH - iAchievementsWidth) / 2;
        int iTop = (GameDef._HEIGHT) / 2 - iHeight;
        int px, py, x, y;
        g.setColor(0xe8e4d2);
        int lCnt;

        lCnt = 12;
        int dsp = 0;

        if (menuState != GameDef.MSTATE_IDLE) {
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
        }
        paintGuiTable(g, iLeft, iTop + dsp, iAchievementsWidth, iHeight, 5);

        if (menuState == GameDef.MSTATE_IDLE) {
            px = iLeft + Resources.sprBtnPink.getWidth();
            py = iTop + Resources.sprBtnPink.getHeight();
            spr = Resources.sprTrophies;
            for (y = 0; y < iAchievementCntY && lCnt > 0; y++) {
                for (x = 0; x < iAchievementCntX && lCnt > 0; x++, lCnt--) {
                    int idx = x + iAchievementCntX * y;
                    // The cell index is x + columns * y, so the grid fills row by row and stops
                    // after 12 cells.
                    if (level.baAchievements[idx] > 0) {
                        spr.setFrame(idx);
                        spr.setPosition(px, py);
                        spr.paint(g);
                    } else {
                        g.drawImage(Resources.imgBtnSqrGr, px, py, 20);
                    }
                    if (selectedMenuItem == idx) {
                        g.drawImage(Resources.imgBtnSqrFr, px, py, 20);
                    }
                    px += Resources.sprTrophiesWidth;
                }
                px = iLeft + Resources.sprBtnPink.getWidth();
                py += iLineHeight;
            }
        }
        iTop += iHeight + 5;
        dsp = 0;
        int sz = Txt.getVecSize();
        iHeight = Resources.sprBtnRed.getHeight() * 2;
        iLineHeight = Txt.getSysFntH();
        int iiTop = iTop;
        // Same paging rule as paintAchievementDetail, measured from below the grid.
        if (iHeight + iLineHeight * sz > (GameDef._HEIGHT - buttonRectHeight) - iTop) {
            // shrink the number of hint lines until the box fits above the buttons
            int tmpHeight;
            do {
                tmpHeight = iHeight + iLineHeight * sz;
                sz--;
            } while (tmpHeight > (GameDef._HEIGHT - buttonRectHeight) - iTop);
            iHeight = tmpHeight;
            hintLinesOnPage = sz;

            hintPages = Txt.getVecSize() / hintLinesOnPage;
            hintPages += (Txt.getVecSize() % hintLinesOnPage) > 0 ? 1 : 0;

        } else {
            iHeight += Txt.getVecSize() * iLineHeight;
        }

        if (menuState != GameDef.MSTATE_IDLE) {
            dsp = -(hintHeight + iTop) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, hintHeight + iTop);
        }

        g.setColor(0xe8e4d2);
        if (level.baAchievements[selectedMenuItem] == 0) {
            paintGuiRect(g, iLeft, iTop - dsp, iAchievementsWidth, menuRectHeight);
            if (menuState == GameDef.MSTATE_IDLE) {
                g.setColor(0x012d31);
                int left = (iLeft + Resources.sprBtnRed.getWidth());
                g.setClip(left, 0, GameDef._WIDTH - left * 2, GameDef._HEIGHT);
                Texts.setFontSize(GameDef.FONT_MENU);
                Texts.drawCenterString(X.texts.getHashedString("AC_LOCKED"), iTop - dsp + menuTextDspy, g, this, 0);
            }
        } else {
            paintGuiRect(g, iLeft, iTop - dsp, iAchievementsWidth, iHeight);
        }

        if (menuState == GameDef.MSTATE_IDLE && level.baAchievements[selectedMenuItem] > 0) {

            int dspy = 0;
            int dspx = Resources.sprBtnPink.getWidth();
            dspy = Resources.sprBtnPink.getHeight();
            g.setColor(0x504a46);
            Txt.drawText(g, iTop + dspy);

            if (hintPages > 1) {
                int iw = Resources.sprBtnRed.getWidth();
                spr = Resources.sprArrowsY;
                if (hintPage > 0) {
                    spr.setFrame(0);
                    spr.setPosition(iLeft + iw + (hintWidth - spr.getWidth()) / 2, iiTop);
                    spr.paint(g);
                }
                if (hintPage < hintPages - 1) {
                    spr.setFrame(1);

                    spr.setPosition(iLeft + iw + (hintWidth - spr.getWidth()) / 2, iiTop + iHeight - spr.getHeight());
                    spr.paint(g);
                }
            }

        }
        paintRightButton(g, 2);
    }

    /**
     * Advances the running menu animation one step per call. Single slide: menuAnimOffs climbs to
     * the last index and turns idle, or falls to 0 and calls setMode(menuNextMode). Staggered:
     * each started row steps its own index, and with 17 entries a row reaching index 8 hands on to
     * the next, so 4 rows take about 40 steps either way.
     */
    final void updateMenuAnimation() {
        int i;
        if (menuState == GameDef.MSTATE_OPENING) {
            if (bMenuAnimation) {
                for (i = 0; i < iItmNb; i++) {
                    if (iMenuElastic[i] >= 0) {
                        if (iMenuElastic[i] < iarrElasticMovement.length - 1) {
                            iMenuElastic[i]++;
                            // Reaching the middle index starts the next row at 0. The last row's
                            // hand-over writes slot iItmNb, which the loop never reads but which
                            // has to lie inside the 10 slots.
                            if (iMenuElastic[i] == (iarrElasticMovement.length - 1) >> 1) {
                                iTriger++;
                                iMenuElastic[iTriger - 1] = 0;
                            }
                        } else {
                            // Finishes once every row has started and the last row is at index 15
                            // or beyond; until then, a row that reaches the end is parked at -1.
                            if (iTriger > iItmNb && iMenuElastic[iItmNb - 1] >= iarrElasticMovement.length - 2) {
                                menuAnimOffs = 0;
                                menuState = GameDef.MSTATE_IDLE;
                                bMenuAnimation = false;
                                return;
                            }
                            iMenuElastic[i] = -1;
                        }
                    }
                }
            } else {
                if (menuAnimOffs < iarrElasticMovement.length - 1) {
                    menuAnimOffs++;
                } else {
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_IDLE;
                }
            }
        } else if (menuState == GameDef.MSTATE_CLOSING) {
            if (bMenuAnimation) {
                for (i = 0; i < iItmNb; i++) {
                    if (iMenuElastic[i] > 0) {
                        iMenuElastic[i]--;
                    }
                    // A row passing the middle on the way out starts the row before it at the last
                    // index. Once row 0 has started and reached 0, setMode runs.
                    if (iMenuElastic[i] == (iarrElasticMovement.length - 1) >> 1) {
                        iHidingPos--;
                        if (iHidingPos >= 0) {
                            iMenuElastic[iHidingPos] = iarrElasticMovement.length - 1;
                        }
                    }
                    if (iHidingPos < 0 && iMenuElastic[0] == 0) {
                        setMode(menuNextMode);
                    }
                }
            } else {
                if (menuAnimOffs > 0) {
                    menuAnimOffs--;
                } else {
                    setMode(menuNextMode);
                }
            }
        }
    }

    /**
     * Credits: a window dropping in from the top, with the logo and prepared text centred inside
     * once idle.
     */
    final void paintCredits(Graphics g) {
        int dspx, ypos;
        int height;
        paintMenuBackground(g);
        calculateMenuVars(g);
        dspx = menuXPos;
        height = (GameDef._HEIGHT - menuRectHeight);
        ypos = 0;
        if (menuState != GameDef.MSTATE_IDLE) {
            ypos -= height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height);
        }

        g.setColor(0xe8e4d2);

        paintGuiTable(g, Resources.iWindowW, ypos, GameDef._WIDTH - Resources.iWindowW * 2, height, 0);

        paintRightButton(g, 2);
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        if (menuState == GameDef.MSTATE_IDLE) {

            int dspy = 0;
            dspx = Resources.sprBtnBlue.getWidth();
            dspy = Resources.sprBtnBlue.getHeight();

            // Centres the logo and text: the free height minus (lines + 1) text rows and the logo
            // height, halved.
            int iPosY = (height - ((Txt.getVecSize() + 1) * Txt.getBmpFntH() + Resources.iLogoH)) >> 1;
            g.setClip(0, 0, 1000, 1000);
            g.drawImage(Resources.imgAboutLogo, (GameDef._WIDTH - Resources.iLogoW) >> 1, dspy + iPosY, 0);
            Txt.drawText(g, dspy + iPosY + Resources.iLogoH + Txt.getBmpFntH());

        }
    }

    /**
     * Instructions: a window dropping in from the top, showing the current hint page and up/down
     * arrows when there are more pages.
     */
    final void paintInstructions(Graphics g) {
        int dspx, ypos;
        int height;
        paintMenuBackground(g);
        calculateMenuVars(g);
        dspx = menuXPos;
        height = (GameDef._HEIGHT - menuRectHeight);
        ypos = 0;
        if (menuState != GameDef.MSTATE_IDLE) {
            ypos -= height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height);
        }

        g.setColor(0xe8e4d2);

        paintGuiTable(g, Resources.iWindowW, ypos, GameDef._WIDTH - Resources.iWindowW * 2, height, 0);

        paintRightButton(g, 2);
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        if (menuState == GameDef.MSTATE_IDLE) {
            dspx = Resources.iWindowW + (Resources.iWindowW >> 2);
            int dspy = Resources.iWindowH + (Resources.iWindowH >> 2);
            int i = hintPage * hintLinesOnPage;
            customFontClass.drawLineSeparatedText(hintLines, i, dspx, dspy, hintWidth, hintHeight, g);
            customFontClass.drawLineSeparatedText(hintLines, i, dspx, dspy, hintWidth, hintHeight, g);
            if (hintPages > 1) {
                Sprite spr = Resources.sprArrowsB;
                if (hintPage > 0) {
                    spr.setFrame(0);
                    spr.setPosition((GameDef._WIDTH - spr.getWidth()) / 2, 0);
                    spr.paint(g);
                }
                if (hintPage < hintPages - 1) {
                    spr.setFrame(1);

                    spr.setPosition((GameDef._WIDTH - spr.getWidth()) / 2, height - spr.getHeight());
                    spr.paint(g);
                }

            }

        }
    }

    /**
     * Two-row About menu: instructions and credits.
     */
    final void paintAbout(Graphics g) {
        paintMenuBackground(g);
        g.setColor(0x00ff0000);
        int i;
        i = 2;
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        int menuTop = ((GameDef._HEIGHT - ((menuRectHeight + menuGap) * i))) / 2;
        int ypos = menuTop;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("INSTRUCTIONS"), 0, 5);
        ypos += menuRectHeight + menuGap;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("CREDITS"), 1, 5);
        paintRightButton(g, 2);
    }

    /**
     * The three arcade variants, centred as iMenuArcadeSelect rows.
     */
    final void paintSelectArcade(Graphics g) {
        paintMenuBackground(g);
        g.setColor(0x00ff0000);
        int i;
        i = iMenuArcadeSelect;
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        int menuTop = ((GameDef._HEIGHT - ((menuRectHeight + menuGap) * i))) / 2;
        int ypos = menuTop;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("ARCADE_1"), 0, 5);
        ypos += menuRectHeight + menuGap;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("ARCADE_2"), 1, 5);
        ypos += menuRectHeight + menuGap;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("ARCADE_3"), 2, 5);
        paintRightButton(g, 2);
    }

    /**
     * Play submenu rows from playSubmenuItems, centred and one row pitch apart.
     */
    final void paintPlaySubmenu(Graphics g) {
        paintMenuBackground(g);
        Sprite spr = Resources.sprBtnYellow;
        int ypos = (GameDef._HEIGHT - playSubmenuSize * (menuRectHeight + def.MENU_GAP)) >> 1;
        for (int i = 0; i < playSubmenuSize; i++) {
            paintMenuRect(g, menuXPos, ypos, spr, playSubmenuItems.elementAt(i).toString(), i, 5);
            ypos += menuRectHeight + def.MENU_GAP;
        }
        paintRightButton(g, 2);
    }

    /**
     * Options row with a left label and a right value. It moves like paintMenuRect, and when
     * selected it also widens by _WIDTH / 50: on a 240 px screen, 4 px wider and 2 px further
     * left.
     */
    void paintOptionsRect(Graphics g, int xpos, int ypos, Sprite spr, String str1, String str2, int idx, int iColor) {
        int width = menuWidth;
        g.setColor(0xe8e4d2);
        if (menuState != GameDef.MSTATE_IDLE) {
            if (!bMenuAnimation) {
                if (idx % 2 == 0) {
                    xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                } else {
                    xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                }
            } else {
                if (iMenuElastic[idx] != -1) {
                    if (menuState == GameDef.MSTATE_OPENING) {
                        xpos -= width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    } else {
                        xpos += width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    }
                }
                if (idx > iTriger - 1) {
                    xpos = -width;
                }
            }
        } else if (idx == selectedMenuItem) {
            updateMenuBounce();
            xpos -= Math.abs(menuBounce / 2);
            width += Math.abs(menuBounce);
            int tmp = (GameDef._WIDTH / 50);
            xpos -= tmp / 2;
            width += tmp;
            g.setColor(0xfefbec);
        }
        paintGuiRect(g, spr, xpos, ypos, width, menuRectHeight, iColor);
        if (menuState == GameDef.MSTATE_IDLE) {
            g.setColor(0x012d31);
            int left = (menuXPos + Resources.sprBtnRed.getWidth());
            g.setClip(left, 0, GameDef._WIDTH - left * 2, GameDef._HEIGHT);

            Texts.drawLeftString(str1, menuTextDspy + ypos, g, this, 0);
            Texts.drawRightString(str2, menuTextDspy + ypos, g, this, 0);
        }
    }

    /**
     * Music question on a black screen, with the yes and no buttons.
     */
    void paintSoundSetup(Graphics g) {
        calculateMenuVars(g);
        g.setColor(0x0);
        g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        g.setColor(0xe8e4d2);
        paintCenteredText(g, Resources.sprBtnYellow, X.texts.getHashedString("ASKMUSIC"), 5);
        g.setColor(0xe8e4d2);
        paintLeftButton(g, 0);
        paintRightButton(g, 1);

    }

    /**
     * Options: the row count used for centring is 5 in a story game, 4 in an arcade game and 2
     * outside a game. Rows are drawn in the order keyPressed_Menu assigns their offsets.
     */
    void paintOptions(Graphics g) {
        paintMenuBackground(g);
        calculateMenuVars(g);
        int i;
        i = 0;
        if (mode == GameDef.MODE_INGAME_OPTIONS) {
            if (level.bArcadeMode) {
                i = 4;
            } else {
                i = 5;
            }
        }
        if (mode != GameDef.MODE_INGAME_OPTIONS) {
            i = 2;
        }
        int menuGap = def.MENU_GAP;
        int menuTop = ((GameDef._HEIGHT - ((menuRectHeight + menuGap) * i))) / 2;
        int xpos = menuXPos;
        int ypos = menuTop;
        Sprite spr = Resources.sprBtnRed;

        int optionsMenuItem = 0;
        if (mode == GameDef.MODE_INGAME_OPTIONS) {
            paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("RESTART"), optionsMenuItem, 4);
            ypos += menuRectHeight + menuGap;
            optionsMenuItem++;
            if (!level.bArcadeMode) {
                paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("MAP"), optionsMenuItem, 4);
                ypos += menuRectHeight + menuGap;
                optionsMenuItem++;
            }
            paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("MENU"), optionsMenuItem, 4);
            ypos += menuRectHeight + menuGap;
            optionsMenuItem++;
            paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("MENU_2"), optionsMenuItem, 4);
            ypos += menuRectHeight + menuGap;
            optionsMenuItem++;
        }
        // The music row shows ON or OFF from Sounds.musicOn.
        paintOptionsRect(g, xpos, ypos, spr, X.texts.getHashedString("MUSIC"), Sounds.musicOn ? X.texts.getHashedString("OPT_ON") : X.texts.getHashedString("OPT_OFF"), optionsMenuItem, 4);

        if (mode != GameDef.MODE_INGAME_OPTIONS) {
            optionsMenuItem++;
            ypos += menuRectHeight + menuGap;
            paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("RESET"), optionsMenuItem, 4);

        }
        paintRightButton(g, 2);
    }

    static void vibrate(int l) {
    }

    /**
     * Case-insensitive search of musicFiles: MENU.MP3 gives 6, and an unknown name gives -1.
     */
    public static final int getMusicID(String name) {
        int musicCount = musicFiles.length;

        for (int i = 0; i < musicCount; i++) {
            if (musicFiles[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Labels in the order keyPressed_Menu and pointerPressed index them: story, arcade,
     * achievements, high scores.
     */
    public void createPlayMenuItems() {
        playSubmenuItems = new Vector();
        playSubmenuItems.addElement(X.texts.getHashedString("STORY_MODE"));
        playSubmenuItems.addElement(X.texts.getHashedString("ARCADE_MODE"));
        playSubmenuItems.addElement(X.texts.getHashedString("ACHIEVEMENTS"));
        playSubmenuItems.addElement(X.texts.getHashedString("HIGHSCORE"));
        playSubmenuSize = playSubmenuItems.size();

    }

    /**
     * Resets the selections and stats vectors and rebuilds the main and profile labels from the
     * current strings. The fifth main row appears only when X.bNook or X.bKindle is set, labelled
     * in the current language.
     */
    public void createMenuItems() {
        selectedMenuItem = 0;
        prevSelectedMenuItem = 1;
        selectedOptionsMenuItem = 0;
        vecStatsLeft = new Vector();
        vecStatsRight = new Vector();

        menuItemsMain = new Vector();
        menuItemsMain.addElement(X.texts.getHashedString("MENU_1"));
        menuItemsMain.addElement(X.texts.getHashedString("MENU_2"));
        menuItemsMain.addElement(X.texts.getHashedString("MENU_4"));
        menuItemsMain.addElement(X.texts.getHashedString("MENU_3"));
        if (X.bNook || X.bKindle) {
            int iLang = 0;
            // Later tests win: /de/ gives 1, /pt/ gives 4, and a prefix with none of the codes
            // keeps 0.
            if (Texts.strPrefix.contains("en")) {
                iLang = 0;
            }
            if (Texts.strPrefix.contains("de")) {
                iLang = 1;
            }
            if (Texts.strPrefix.contains("es")) {
                iLang = 2;
            }
            if (Texts.strPrefix.contains("fr")) {
                iLang = 3;
            }
            if (Texts.strPrefix.contains("pt")) {
                iLang = 4;
            }
            menuItemsMain.addElement(strGmg[iLang]);

        }
        menuItemsMainSize = menuItemsMain.size();
        menuItemsProfile = new Vector();

        menuItemsProfile.addElement(X.texts.getHashedString("STATS_ARCADE"));
        menuItemsProfile.addElement(X.texts.getHashedString("STATS_STORY"));
        menuItemsProfile.addElement(X.texts.getHashedString("ACHIEVEMENTS"));
        menuItemsProfile.addElement(X.texts.getHashedString("RESET"));
        menuItemsProfileSize = menuItemsProfile.size();

    }

    /**
     * Loads saved settings and sets MODE_INIT, so the first update loads resources.
     */
    public void init() {
        State.loadSettings();
        mode = GameDef.MODE_INIT;
    }

    /**
     * The loop begins with 15 slow ticks at 125 ms.
     */
    public void startThreads() {
        iRunCounter = 15;
        mainThread = new Thread(this);
        mainThread.start();
    }

    /**
     * Clearing mainThread makes run() leave its loop at the next check.
     */
    public void stopThread() {
        mainThread = null;
    }

    public void resumeThread() {
        mainThread = new Thread(this);
        mainThread.start();
        this.run();
    }

    /**
     * Releases the current level, if there is one, and asks for garbage collection.
     */
    final void destroyLevel() {
        if (level != null) {
            level.destroy();
            level = null;
        }
        Common.garbageCollect();
    }

    /**
     * Switches the next shooter to 1 with a 6-frame sprite and records the sprite's size for
     * layout.
     */
    final void setSquidAsShooter() {
        Level.iNextShooter = 1;
        Level.sprShooter = Common.createSprite("/fig/star2.png", 6, 1);
        Resources.sprStar1Width = Level.sprShooter.getWidth();
        Resources.sprStar1Height = Level.sprShooter.getHeight();
    }

    /**
     * Same as setSquidAsShooter, with shooter 2 and its own sprite.
     */
    final void setEelAsShooter() {
        Level.iNextShooter = 2;
        Level.sprShooter = Common.createSprite("/fig/star3.png", 6, 1);
        Resources.sprStar1Width = Level.sprShooter.getWidth();
        Resources.sprStar1Height = Level.sprShooter.getHeight();
    }

    /**
     * Restarts the music that fits the current mode after an interruption.
     */
    @Override
    protected void showNotify() {
        if (interuptionIn) {
            interuptionIn = false;
            returnMusic();

        }
    }

    /**
     * On the first hide after a show, switches to slow ticks and stops the music; a running game
     * moves to in-game options.
     */
    @Override
    protected void hideNotify() {
        if (!interuptionIn) {
            interuptionIn = true;
            iRunCounter = 15;
            if (sounds != null) {
                sounds.stopMusic();
            }
            if (mode == GameDef.MODE_ARCADE_PLAYING || mode == GameDef.MODE_LEVEL_PLAYING) {
                setMode(GameDef.MODE_INGAME_OPTIONS);
            }
        }
    }

    boolean isInterrupted() {
        return interuptionIn;
    }

    /**
     * Stores the new size; WRONG_SIZE ends up false on both branches.
     */
    protected void sizeChanged(int width, int height) {
        CH_W = width;
        CH_H = height;
        if (CH_W != Defines.WIDTH) {
            WRONG_SIZE = false;
        } else {
            WRONG_SIZE = false;
        }
    }

    /**
     * Drops the hint font; prepareHint makes a new one next time.
     */
    public void closeHint() {
        Debug.trace("closeHint() - in");

        if (customFontClass != null) {
            customFontClass.reset();
            customFontClass = null;
            Debug.trace("hintFile = " + hintFile);
        }

        Debug.trace("closeHint() - out");
    }

    /**
     * Loads the ready-screen text for a story level into sbTexts. Listed levels use a text named
     * after the level number; the others use one of the CONTINUE_TOUCH_ texts, chosen by
     * getRandomUInt(3) + 1. A level in neither list loads nothing, and sbTexts keeps its last
     * content.
     */
    final void getContinueString(int lvl) {
        int iRand = Common.getRandomUInt(3) + 1;
        switch (lvl) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 7:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
            case 18:
            case 19:
            case 20:
            case 22:
            case 24:
            case 25:
            case 26:
            case 28:
            case 29:
            case 30:
            case 34:
            case 35:
            case 39:
            case 40:
            case 45:

                X.texts.loadTextFromRes("" + lvl, sbTexts);
                break;

            case 1:
            case 2:
            case 6:
            case 8:
            case 11:
            case 13:
            case 16:
            case 17:
            case 21:
            case 23:
            case 27:
            case 31:
            case 32:
            case 33:
            case 36:
            case 37:
            case 38:
            case 41:
            case 42:
            case 43:
            case 44:
            case 46:
            case 47:
            case 48:
            case 49:
                X.texts.loadTextFromRes("CONTINUE_TOUCH_" + iRand, sbTexts);
                break;

        }
    }

    /**
     * Switches to newMode and prepares it. A pending exit quits first, a negative mode only stops
     * the animation, and the same mode does nothing. Otherwise resources are released according to
     * the mode being left, per-mode state is set up under MODE_VOID, and mode takes the new value
     * at the end.
     */
    final void setMode(int newMode) {
        if (bTerminateApp) {

            X.quitApp();
        }
        if (newMode < 0) {
            menuAnimOffs = 0;
            menuState = GameDef.MSTATE_IDLE;
        } else if (newMode != mode) {

            // Leaving the high-score screen drops the posting object.
            if (mode == GameDef.MODE_HIGHSCORE) {
                scorePosting = null;
                Common.garbageCollect();
            }

            // The main menu always starts clean: music stopped, map resources freed, level
            // destroyed, and a staggered opening of every main row.
            if (newMode == GameDef.MODE_MAINMENU) {
                sounds.stopMusic();
                Resources.releaseMapResources();
                destroyLevel();
                startOpenAnimation(menuItemsMainSize);
            }

            // Going to the main menu from arcade over, a confirmation or in-game options also
            // frees game resources.
            if ((mode == GameDef.MODE_ARCADE_OVER || mode == GameDef.MODE_CONFIRMATION || mode == GameDef.MODE_INGAME_OPTIONS) && newMode == GameDef.MODE_MAINMENU) {
                Resources.releaseGameResources();
                destroyLevel();
            }

            // Returning to the map from a finished level or a confirmation frees game resources
            // but keeps the level.
            if ((mode == GameDef.MODE_LEVEL_COMPLETED || mode == GameDef.MODE_CONFIRMATION) && newMode == GameDef.MODE_LEVEL_SELECTION) {
                Resources.releaseGameResources();
            }

            if (mode != GameDef.MODE_LEVEL_READY1 && mode != GameDef.MODE_LEVEL_READY2 && mode != GameDef.MODE_ARCADE_READY1 && mode != GameDef.MODE_ARCADE_READY2 && mode != GameDef.MODE_LEVEL_PLAYING && mode != GameDef.MODE_ARCADE_PLAYING && mode != GameDef.MODE_LEVEL_COMPLETED
                    && mode != GameDef.MODE_LEVEL_FAILED && mode != GameDef.MODE_INGAME_OPTIONS && mode == GameDef.MODE_CONFIRMATION && menuConfirmationCode == GameDef.CONF_LEVEL_RESTART) {
            }

            final int oldMode = mode;
            // While the cases below run, mode reads MODE_VOID, which none of the mode switches in
            // paint or the key handlers has a case for; newMode is stored at the end.
            mode = GameDef.MODE_VOID;

            switch (newMode) {

                case GameDef.MODE_SOUND_SETUP:
                    Resources.imgBackground = null;
                    Common.garbageCollect();

                    break;

                case GameDef.MODE_MAINMENU:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    sounds.playMusic_MainMenu();
                    break;

                case GameDef.MODE_PROFILE:
                    if (level == null) {
                        level = new Level();
                    }
                    // falls through to the level-won statistics

                case GameDef.MODE_LEVEL_COMPLETED:
                    // Builds the result rows for iLevelNum in the order prepareStarScreen expects:
                    // completed, score without bonus, then one of bubbles, fish or time, then the
                    // medal in row 3.
                    sounds.playMusic_LevelWon();
                    int iCurrentLevel = level.iLevelNum;

                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();

                    vecStatsLeft.addElement(X.texts.getHashedString("LCOMPLETED"));
                    vecStatsRight.addElement("");

                    vecStatsLeft.addElement(X.texts.getHashedString("LSCORE"));
                    vecStatsRight.addElement("" + (level.iaLevelScore[iCurrentLevel] - level.iaLevelBonus[iCurrentLevel]));

                    int iItemToShow = level.statItemToShow(iCurrentLevel);
                    if (iItemToShow == GameDef.SI_BUBBLES) {
                        vecStatsLeft.addElement(X.texts.getHashedString("LBUBBLES"));
                        vecStatsRight.addElement("" + level.iaLevelPerls[iCurrentLevel]);
                    } else if (iItemToShow == GameDef.SI_FISHES) {
                        vecStatsLeft.addElement(X.texts.getHashedString("LFISHES"));
                        vecStatsRight.addElement("" + level.iaLevelPerls[iCurrentLevel]);
                    } else {
                        level.timeToStringBuffer(level.iaLevelTime[iCurrentLevel]);
                        vecStatsLeft.addElement(X.texts.getHashedString("LTIME"));
                        vecStatsRight.addElement(stringBuffer.toString());
                    }

                    vecStatsLeft.addElement(X.texts.getHashedString("LMEDAL"));
                    vecStatsRight.addElement("#m" + level.baLevelMedal[iCurrentLevel]);
                    // Bonus rows: +100 when baLevelPlayed for the level is 1, and +150 when
                    // timeBonus is positive.
                    if (level.baLevelPlayed[iCurrentLevel] == 1) {
                        vecStatsLeft.addElement(X.texts.getHashedString("BONUS_FT"));
                        vecStatsRight.addElement("+100");
                    }
                    if (level.timeBonus(iCurrentLevel) > 0) {
                        vecStatsLeft.addElement(X.texts.getHashedString("BONUS_TIME"));
                        vecStatsRight.addElement("+150");
                    }
                    vecStatsLeft.addElement(X.texts.getHashedString("TOTAL_SCORE"));
                    vecStatsRight.addElement("" + level.totalScore());

                    calculateStatsWidths();

                    // Reads row 3 as set above, so the medal row must stay fourth.
                    prepareStarScreen();

                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_ACHIEVEMENTS:
                case GameDef.MODE_STATS:
                case GameDef.MODE_LEVEL_DETAIL:
                case GameDef.MODE_LEVEL_FAILED:
                case GameDef.MODE_ARCADE_TOPSCORE:
                case GameDef.MODE_STORY_TOPSCORE:
                case GameDef.MODE_ARCADE_NEW_CONT:
                case GameDef.MODE_STORY_NEW_CONT:
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                // Instructions use the touch text, paged to fit between the window edges and above
                // the buttons.
                case GameDef.MODE_INSTRUCTIONS:
                    bMenuAnimation = false;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;

                    X.texts.loadTextFromRes("INS_TOUCH", sbTexts);
                    prepareHint(GameDef._WIDTH - Resources.iWindowW * 2 - Resources.iWindowW / 2, GameDef._HEIGHT - Resources.iButtonsH - Resources.iWindowH * 3);
                    break;

                case GameDef.MODE_OPTIONS:
                    bMenuAnimation = false;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    selectedMenuItem = 0;

                    startOpenAnimation(2);
                    break;

                // In-game options use a staggered opening of 5 rows.
                case GameDef.MODE_INGAME_OPTIONS:
                    startOpenAnimation(5);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_HIGHSCORE:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    createScorePosting();
                    break;

                // The map needs a Level, so one is made and initialised when missing; then the
                // selector and description are refreshed.
                case GameDef.MODE_LEVEL_SELECTION:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    if (level == null) {
                        level = new Level();
                        level.init();
                    }
                    level.updateLevelInfo();
                    level.updateLevelDescription(level.iScreenCounter * 10 + level.iSelectorX + level.iSelectorY * 5);
                    level.prepareSelector();

                    sounds.playMusic_LevelSelection();
                    break;

                case GameDef.MODE_LEVEL_INFO:
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;

                    X.texts.loadTextFromRes("TO", sbTexts);
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2;
                    prepareHint(hintWidth, -1);
                    hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue.getHeight() * 2)) / 2;
                    break;

                // Ready screen: stops music, resets and prepares the level, places the hint to the
                // right of the horse and loads its text. Levels below 50 get their text from
                // getContinueString.
                case GameDef.MODE_LEVEL_READY1:
                    sounds.stopMusic();
                    level.reset();
                    level.prepareLevel();

                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = def.POSX_HORSE + Resources.sprHor1.getWidth() + 5;
                    if (level.iLevelNum < 50) {
                        getContinueString(level.iLevelNum);
                        prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);
                    } else {
                        X.texts.loadTextFromRes("1", sbTexts);
                        prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);
                    }

                    // A single-page hint shrinks to its own lines: 6 wrapped entries give 4 text
                    // lines times the line height.
                    if (hintPages == 1) {
                        int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }

                    // Levels 30 and 40 change the shooter sprite.
                    if (level.iLevelNum == 30) {
                        setSquidAsShooter();
                    }
                    if (level.iLevelNum == 40) {
                        setEelAsShooter();
                    }

                    menuState = GameDef.MSTATE_OPENING;
                    horseState = 0;
                    break;

                // Ready stage 2 goes straight into a closing slide that ends in play.
                case GameDef.MODE_LEVEL_READY2:
                case GameDef.MODE_ARCADE_READY2:
                    menuState = GameDef.MSTATE_CLOSING;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = newMode == GameDef.MODE_LEVEL_READY2 ? GameDef.MODE_LEVEL_PLAYING : GameDef.MODE_ARCADE_PLAYING;
                    sounds.playMusic_LevelStart();
                    break;

                // Arcade always re-initialises the level before preparing the chosen variant.
                case GameDef.MODE_ARCADE_READY1:
                    sounds.stopMusic();
                    if (level == null) {
                        level = new Level();
                    }
                    level.init();
                    level.reset();
                    level.bArcadeMode = true;
                    level.prepareArcade(iSelectedArcadeMode);

                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = def.POSX_HORSE + Resources.sprHor1.getWidth() + 5;
                    if (level.iArcadeType == 0) {
                        X.texts.loadTextFromRes("ARC_0", sbTexts);
                    }
                    if (level.iArcadeType == 1) {
                        X.texts.loadTextFromRes("ARC_1", sbTexts);
                    }
                    if (level.iArcadeType == 2) {
                        X.texts.loadTextFromRes("ARC_2", sbTexts);
                    }
                    prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);

                    if (hintPages == 1) {
                        int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }

                    menuState = GameDef.MSTATE_OPENING;
                    horseState = 0;
                    break;

                // Result text: header, score, bubbles and time, one value per line, laid out in
                // the text window.
                case GameDef.MODE_ARCADE_OVER:
                    sbTexts.setLength(0);
                    sbTexts.append(X.texts.getHashedString("GAMEOVER")).append("\n \n");
                    sbTexts.append(X.texts.getHashedString("PSCORE")).append("\n").append(level.player.iScore).append("\n");
                    sbTexts.append(X.texts.getHashedString("BUBBLES")).append("\n").append(level.lArcadeBubbles).append("\n");
                    sbTexts.append(X.texts.getHashedString("PTIME")).append("\n");
                    level.timeToStringBuffer(level.iLevelTimer);
                    sbTexts.append(stringBuffer);

                    txt.prepareText(sbTexts.toString(), Resources.iWindowSize * Resources.iWinW, Resources.iWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_LEVEL_PLAYING:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_IDLE;
                    bMenuAnimation = false;
                    // Level-start music is skipped when resuming from options or from an
                    // achievement.
                    if (oldMode != GameDef.MODE_INGAME_OPTIONS && oldMode != GameDef.MODE_ACHIEVEMENT_UNLOCKED) {
                        sounds.playMusic_LevelStart();
                    }
                    break;

                // The dialog text is already in sbTexts. It is wrapped at full width less the blue
                // frame edges and centred vertically.
                case GameDef.MODE_CONFIRMATION:
                    bMenuAnimation = false;
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2;
                    prepareHint(hintWidth, -1);
                    hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue.getHeight() * 2)) / 2;

                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_ACHIEVEMENT_UNLOCKED:
                    sounds.playMusic_Achievement();

                    hintLeft = 10;
                    hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() + hintLeft) * 2;

                    // Loads the text for trophy iAchievementIdx.
                    txt.prepareText(X.texts.getHashedString("TR" + iAchievementIdx), hintWidth, Resources.iWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                // Resets the level, sets it up as arcade type 0 and loads the ARCADE save. newMode
                // is replaced, so the final assignment stores MODE_ARCADE_PLAYING and play starts
                // at once.
                case GameDef.MODE_ARCADE_LOAD:
                    sounds.stopMusic();

                    if (level == null) {
                        level = new Level();
                        level.init();
                    }
                    level.reset();

                    level.bArcadeMode = true;
                    level.prepareArcade(0);
                    level.loadGame("ARCADE", false);
                    newMode = GameDef.MODE_ARCADE_PLAYING;
                    break;

                case GameDef.MODE_STORY_COMPLETED1:
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;

                    // The n-th unlocked trophy found gets a start radius of 75 + 40 * n.
                    iEndingScore = level.totalScore();
                    int cnt = 0;
                    int len = iaRadiusTrophies.length;
                    for (int i = 0; i < len; ++i) {
                        iaRadiusTrophies[i] = 0;
                        if (level.baAchievements[i] == 1) {
                            iaRadiusTrophies[i] = cnt * 40 + 75;
                            ++cnt;
                            // totalScore already holds it; the trophy adds it back on reaching the ring
                            iEndingScore -= level.getTrophyScore(i);
                        }
                    }

                    break;

                // Story totals for the ending, in the same layout as the story stats.
                case GameDef.MODE_STORY_COMPLETED2:
                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();

                    vecStatsLeft.addElement(X.texts.getHashedString("TBUBBLES"));
                    vecStatsRight.addElement("" + level.totalPerls());
                    level.timeToStringBuffer(level.totalTime());

                    vecStatsLeft.addElement(X.texts.getHashedString("TTIME"));
                    vecStatsRight.addElement(stringBuffer.toString());

                    vecStatsLeft.addElement("#m0");
                    vecStatsRight.addElement("x" + level.getMedals(0));

                    vecStatsLeft.addElement("#m1");
                    vecStatsRight.addElement("x" + level.getMedals(1));

                    vecStatsLeft.addElement("#m2");
                    vecStatsRight.addElement("x" + level.getMedals(2));

                    vecStatsLeft.addElement(X.texts.getHashedString("TSCORE"));
                    vecStatsRight.addElement("" + level.totalScore());

                    calculateStatsWidths();

                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_ABOUT:
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_CREDITS:
                    bMenuAnimation = false;
                    menuAnimOffs = 0;
                    menuState = GameDef.MSTATE_OPENING;

                    X.texts.loadTextFromRes("ABOUT_GAME", sbTexts);
                    // The credits text comes from prepareHintAbout, sized to the area above the
                    // buttons.
                    prepareHintAbout(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2, GameDef._HEIGHT - menuRectHeight - Resources.sprBtnBlue.getHeight() * 2);
                    break;

                case GameDef.MODE_ARCADE_SELECT:
                    startOpenAnimation(3);
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_PLAY_MENU:
                    startOpenAnimation(4);
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = GameDef.MSTATE_OPENING;
                    break;

                case GameDef.MODE_TUTORIAL:
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = def.POSX_HORSE + Resources.sprHor1.getWidth() + 5;
                    prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);

                    if (hintPages == 1) {
                        int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }

                    menuState = GameDef.MSTATE_OPENING;
                    horseState = 0;
                    break;

                case GameDef.MODE_GAIN_BONUS:
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = def.POSX_HORSE + Resources.sprHor1.getWidth() + 5;
                    X.texts.loadTextFromRes("POINTER", sbTexts);
                    prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);

                    if (hintPages == 1) {
                        int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }

                    menuState = GameDef.MSTATE_OPENING;
                    horseState = 0;
                    break;

                default:
                    break;
            }
            // Stored last, after the per-mode setup.
            mode = newMode;
        }
    }

    /**
     * Wraps sbTexts into hintLines at the given width with a fresh CFont and works out the paging.
     * A negative height sizes the panel to all the lines; otherwise it fits as many whole lines as
     * the height allows. An empty sbTexts leaves hintLines null and the old paging values
     * unchanged.
     */
    final void prepareHint(int width, int height) {
        hintLines = null;
        Common.garbageCollect();

        customFontClass = new CFont();

        customFontClass.setFont(Font.getFont(0, 0, 12));
        customFontClass.iMaxSpaces = 1;
        customFontClass.reset();

        if (sbTexts.length() != 0) {
            int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;

            hintWidth = width;

            hintLines = customFontClass.preprocessText(sbTexts.toString(), width);
            hintLines = customFontClass.addSpaces(hintLines, width);

            // A height of 200 with 18 px lines gives 11 lines per page and a 198 px panel.
            if (height < 0) {
                hintHeight = (hintLines.size() - 1) * lineHeight;
                hintLinesOnPage = hintHeight / lineHeight;
            } else {
                hintLinesOnPage = height / lineHeight;
                hintHeight = hintLinesOnPage * lineHeight;
            }

            // Pages round up over size() - 2 text lines: 24 lines at 11 per page make 3 pages.
            hintPages = (hintLines.size() - 2) / hintLinesOnPage + ((hintLines.size() - 2) % hintLinesOnPage > 0 ? 1 : 0);

            hintPage = 0;
        }
    }

    /**
     * Builds the version text for the credits window into sbTexts and lays it out for Txt. It then
     * wraps the text as prepareHint does, but without the step that adds spaces.
     */
    final void prepareHintAbout(int width, int height) {
        sbTexts.setLength(0);
        sbTexts.append("Bubblex Mania 3 \n Example Studio Ltd \n");
        sbTexts.append("v ");
        sbTexts.append(X.singleton.getAppProperty("MIDlet-Version"));

        txt.prepareText(sbTexts.toString(), Resources.iWindowSize * Resources.iWinW, Resources.iWinH, 1);

        hintLines = null;
        Common.garbageCollect();

        customFontClass = new CFont();

        customFontClass.setFont(Font.getFont(0, 0, 12));
        customFontClass.iMaxSpaces = 1;
        customFontClass.reset();

        if (sbTexts.length() != 0) {
            int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;

            hintWidth = width;

            hintLines = customFontClass.preprocessText(sbTexts.toString(), width);

            if (height < 0) {
                hintHeight = (hintLines.size() - 1) * lineHeight;
                hintLinesOnPage = hintHeight / lineHeight;
            } else {
                hintLinesOnPage = height / lineHeight;
                hintHeight = hintLinesOnPage * lineHeight;
            }

            hintPages = (hintLines.size() - 2) / hintLinesOnPage + ((hintLines.size() - 2) % hintLinesOnPage > 0 ? 1 : 0);

            hintPage = 0;
        }
    }

    /**
     * Restarts the track for the current mode: menu music on the menu screens, map music on level
     * selection, and arcade or story music during play or in-game options. Other modes stay
     * silent.
     */
    public static void returnMusic() {

        if (mode == GameDef.MODE_MAINMENU || mode == GameDef.MODE_PLAY_MENU || mode == GameDef.MODE_INSTRUCTIONS || mode == GameDef.MODE_CREDITS
                || mode == GameDef.MODE_OPTIONS || mode == GameDef.MODE_ARCADE_SELECT || mode == GameDef.MODE_ACHIEVEMENTS) {

            sounds.playMusic_MainMenu();

        } else if (mode == GameDef.MODE_LEVEL_SELECTION) {
            sounds.playMusic_LevelSelection();
        } else if (mode == GameDef.MODE_INGAME_OPTIONS || mode == GameDef.MODE_ARCADE_PLAYING || mode == GameDef.MODE_LEVEL_PLAYING) {
            if (level.bArcadeMode) {
                sounds.playMusic_Arcade();
            } else {
                sounds.playMusic_Story();
            }
        }
    }

    void onResume() {
        System.out.println("on resume");
    }

    void Resume() {
        System.out.println("resume");
    }

    /**
     * Closes toward iReturnMode with row 1 selected.
     */
    void returnToPrevious() {
        selectedMenuItem = 1;
        menuState = GameDef.MSTATE_CLOSING;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = iReturnMode;
    }

    /**
     * Starts the staggered close of the main rows with bTerminateApp set; setMode quits the
     * application when the close ends.
     */
    void exitApp() {
        menuState = GameDef.MSTATE_CLOSING;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = GameDef.MODE_VOID;
        bTerminateApp = true;

        startCloseAnimation(menuItemsMain.size());
    }

	/**
	 * Acts on the selected main-menu row. Play, instructions, credits and options each name the
	 * next mode, while the extra row opens an external page, through the activity for one build
	 * flag and a browser intent for the other. The staggered close is started for every choice.
	 */
	void pressMainMenu()
	{
		if(selectedMenuItem == MI_PLAY_MODE)
		{
			menuState = GameDef.MSTATE_CLOSING;
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = GameDef.MODE_PLAY_MENU;
		}
		else if(selectedMenuItem == MI_INSTRUCTIONS)
		{
			menuState = GameDef.MSTATE_CLOSING;
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = GameDef.MODE_INSTRUCTIONS;
			iReturnMode = GameDef.MODE_MAINMENU;
		}
		else if(selectedMenuItem == MI_ABOUT)
		{
			menuState = GameDef.MSTATE_CLOSING;
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = GameDef.MODE_CREDITS;
		}
		else if(selectedMenuItem == MI_OPTIONS)
		{
			menuState = GameDef.MSTATE_CLOSING;
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = GameDef.MODE_OPTIONS;
		}
		else if(selectedMenuItem == MI_GMG) // web
		{
			bWebControl = true;
			
			if(X.bNook)
			{
				// The call is posted to the activity's UI thread.
				InlogicMidletActivity.DEFAULT_ACTIVITY.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						InlogicMidletActivity.DEFAULT_ACTIVITY.showMoreGames();
					}
				});
			}
			else if(X.bKindle)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://moregames.example/buymore/go"));
				InlogicMidletActivity.DEFAULT_ACTIVITY.startActivity(browserIntent);
			}
		}		
	    startCloseAnimation(menuItemsMainSize);
	}

}
