/*
 * Holds the play state of the bubble game for story and arcade runs, the level-selection screens
 * and the saved progress. Each frame update() checks failure first, then completion, and otherwise
 * advances the player, perls, the figure slots, timed actions, the clock, the border bubbles and
 * the shooter swap, while paint() picks the selection or game painters by WholeGame.mode. Figures
 * live in slot arrays indexed alongside figType, several of them shared with GameDef fields set up
 * in createObjects, and painting changes their state as well as updating does. Progress goes to
 * the "STATS" record store and an arcade run to another store through saveGame and loadGame, whose
 * write and read orders must match field for field.
 */
package sk.minotra.bublexmania2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Mixes static state, shared by every Level and kept when a new one is built, with per-instance
 * state. The constructor loads the saved stats before any other method can read them.
 */
class Level {

	/**
	 * Milliseconds between new rows on story levels that getTimeToAction has no case for. Each
	 * updateActions call removes 20, so 20000 lasts 1000 calls.
	 */
	static int					TIME_TO_NEXT_ROW			= 20000;


	/**
	 * Interval returned for any level whose perls.iLevelType is LTYPE_ANCHOR; on levels 24, 29, 40
	 * and 41 updateActions slides the board down across this span.
	 */
	static int					TIME_TO_MOVE_ANCHOR			= 18000;


	/**
	 * Sizes every per-level array. Level numbers run 0 to 49, laid out as five selection screens
	 * of ten, so a level is screen * 10 + row * 5 + column.
	 */
	static int					MAX_NUBERS_OF_LEVELS		= 50;

	static boolean				bInfinityLoop				= false;

	/**
	 * Ten entries refilled with random values by prepareLevelScreen each time the level grid is
	 * laid out.
	 */
	static int					iRiasy[]					= new int[10];

	/**
	 * Static, so every Level shares it; 1 marks a level as open in the selection grid. It is saved
	 * and loaded with the stats record, and resetStory and getActualLevelImg force entries 0 to 2
	 * to 1.
	 */
	static int					unlockedLevels[]			= new int[MAX_NUBERS_OF_LEVELS];
	/**
	 * Star count drawn under each unlocked shell by paintLevels. paintStars fills the first cnt of
	 * three stars, so any value of 3 or more draws all three filled.
	 */
	static int					levelStars[]				= new int[MAX_NUBERS_OF_LEVELS];

	/**
	 * Flags set by unlockFigures as play passes levels 9, 19, 29 and 39. Index 1 shows the star's
	 * prepared pearl and allows swapBubbles, index 2 enables chain bombs and the 11-shot counter
	 * reset, index 0 allows shooter 1 and index 3 allows shooter 2.
	 */
	static int					unlockedFigures[]			= new int[5];
	int							iTypeOfBackground			= 0;

	static final int			MAX_FIGURES					= 25;
	static final int			MAX_BORDER_BUBBLES			= 10;
	static final int			MAX_BUBBLES					= 15;
	static final int			MAX_LOOPS					= 14;
	/**
	 * Type of the figure in each slot, NONE when the slot is empty. The index is shared with
	 * figState and all figRes arrays, so every value for slot i sits at [i] in each of them.
	 */
	int							figType[]					= new int[MAX_FIGURES];
	/**
	 * Static per-slot animation state (idle, sliding, throwing, afraid), saved with an arcade run.
	 */
	static byte					figState[];
	/**
	 * Horizontal slide offset added to the shooter's normal x during a swap; it runs from 0 up to
	 * the sprite width and back to 0.
	 */
	private static int			iFigPosX;
	/**
	 * True while updateSwitchingFig is animating; callFigure refuses to start another swap until
	 * it clears.
	 */
	private static boolean		bSwitchFig					= false;

	/**
	 * Pixels moved per frame by the swap slide: +10 on the way out, negated to -10 at the far end.
	 */
	private static int			iSwitchSide					= 10;
	static int					iIdxShooter					= 0;
	/**
	 * Shooter the swap loads: 0 is star1, 1 is star2, 2 is star3. The value 0 also means the star
	 * is current, as isStar reads it.
	 */
	static int					iNextShooter				= 0;

	/**
	 * Set when updateShooterChange calls in a special shooter and cleared by returnStar, so only
	 * one special shooter is called until the star is back.
	 */
	private static boolean		bSwapped					= false;
	/**
	 * Shooter sprite drawn by paintFiguresForeground; updateSwitchingFig replaces it half-way
	 * through each swap.
	 */
	static Sprite				sprShooter					= null;
	static final int			OCTOPUS						= 0;
	static final int			STARFISH					= 1;
	static final int			SEAHORSE					= 2;

	/**
	 * Current level: 0 to 49 in story mode; in arcade it starts at 0 and counts level-ups with no
	 * upper bound.
	 */
	int							iLevelNum;
	static int					iSelectedLvl				= 0;
	static int					iSpacesW					= 10;
	static int					iSpacesH					= 10;
	static int

	iPosX							= 0,
			iPosY						= 0,
			iShellW,
			iShellH,

			iStartPosX,
			iStarDiffX,

			iWindowPosY		= 0,
			iTablePosX,
			iTablePosY,
			iTextTableW;

	static final int			FIG_OCT						= 1,
			FIG_STR						= 0,
			FIG_EEL						= 2,
			OCT_CNT						= 8,
			EEL							= 3,
			EEL_CNT						= 11;
	/**
	 * Raw per-slot storage allocated in createObjects and published under GameDef names. As bytes
	 * they hold only -128 to 127, which bounds figFrame, figOffs, figCol and figRow.
	 */
	static byte					figRes1[];
	static byte					figRes2[];
	static byte					figRes3[];
	static byte					figRes4[];

	/**
	 * Int per-slot storage, also exposed through GameDef. figRes5 serves as both figStateTimer and
	 * figDepth and figRes6 as both figAngle and figPerl, so each of those pairs shares one value
	 * per slot.
	 */
	static int					figRes5[];
	static int					figRes6[];
	static int					figRes7[];
	static int					figRes8[];

	/**
	 * Layout and colours of the in-game bars, all set by prepareBackround.
	 */
	int


	iBottomBarPosY, iStatusTop, iStatusColor1, iStatusColor2, iStatusColor3, iStatusColor4;

	Player						player;
	Perls						perls;
	// marks an empty figure slot
	private static final int	NONE						= -1979;

	/**
	 * Copied from Resources.sprPerlsWidth in reset; the half width sets the hit tolerances in
	 * testFigureHit and the column offsets used when painting.
	 */
	int							iPerlWidth, iPerlWidth2;
	int							iActualSelectedLevel;
	String						strDescription;
	String						strLevels;
	int							iLevelW						= 30;
	int							iLevelH						= 30;
	/**
	 * Border bubbles: the first MAX_BORDER_BUBBLES slots rise at a fixed speed and even spacing,
	 * and the rest get a random speed, size frame and x offset each time they wrap.
	 */
	int[]						iBubblePosY					= new int[MAX_BUBBLES];
	int[]						iBubbleSpeed				= new int[MAX_BUBBLES];
	int[]						iBubblePosX					= new int[MAX_BUBBLES];
	int[]						iBubbleSizeX				= new int[MAX_BUBBLES];
	/**
	 * Taken from X.canvas in the constructor; paintLevelDetails pairs the two lists by index, so
	 * they must have the same size.
	 */
	Vector						vecStatsLeft;
	Vector						vecStatsRight;
	/**
	 * Picks arcade rules over story rules for timing, scoring, achievements and saving; while it
	 * is true testAchievement ignores every unlock.
	 */
	boolean						bArcadeMode;

	/**
	 * The stats arrays are allocated before loadGame because loading, or the resetStats fallback
	 * when no store can be read, writes straight into them. On a first run with no STATS store
	 * that fallback leaves default progress and writes a fresh record.
	 */
	Level() {
		iaLevelScore = new int[MAX_NUBERS_OF_LEVELS];
		iaLevelBonus = new int[MAX_NUBERS_OF_LEVELS];
		iaLevelTime = new int[MAX_NUBERS_OF_LEVELS];
		iaLevelPerls = new int[MAX_NUBERS_OF_LEVELS];
		baLevelLock = new byte[MAX_NUBERS_OF_LEVELS];
		baLevelMedal = new byte[MAX_NUBERS_OF_LEVELS];
		baLevelPlayed = new byte[MAX_NUBERS_OF_LEVELS];
		baAchievements = new byte[12];
		vecStatsLeft = X.canvas.vecStatsLeft;
		vecStatsRight = X.canvas.vecStatsRight;
		createObjects();
		prepareBorders();
		bArcadeMode = false;
		loadGame("STATS", true);
		updateLevelLocks();
	}

	/**
	 * Only sets flags and never clears them, so replaying an early level keeps later unlocks;
	 * resetStory is the place that clears them. Example: level 25 is above 9 and 19, so it sets
	 * indexes 1 and 2.
	 */
	void unlockFigures(int iLevel) {
		if (iLevel > 9) {
			unlockedFigures[1] = 1;
		}
		if (iLevel > 19) {
			unlockedFigures[2] = 1;
		}
		if (iLevel > 29) {
			unlockedFigures[0] = 1;
		}
		if (iLevel > 39) {
			unlockedFigures[3] = 1;
		}
	}

	/**
	 * Moves the selection to the slot after the current one and opens it: column 0 to 4, then row
	 * 0 to 1, then the next screen. Example: column 4, row 1 on screen 0 becomes column 0, row 0
	 * on screen 1, which setCurrentLevel turns into level 10. unlockFigures sees the level number
	 * from before the move, because it runs first.
	 */
	void updateLevelStatus() {
		unlockFigures(iLevelNum);
		iSelectorX++;
		if (iSelectorX > 4) {
			iSelectorX = 0;
			iSelectorY++;
			if (iSelectorY > 1) {
				iSelectorY = 0;
				iScreenCounter++;
			}
		}
		setCurrentLevel();
		// Opening the new level also drops any star count it had.
		unlockedLevels[iLevelNum] = 1;
		levelStars[iLevelNum] = 0;
		iSelectedLvl = iSelectorY * 5 + iSelectorX;
	}

	int

	iLastPerlsTop;

	/**
	 * Lifetime arcade totals kept in the stats record; lArcadeBubbles counts only the current run
	 * and is not saved.
	 */
	long				lArcadeTotalTime, lArcadeTotalBubbles, lArcadeBubbles;
	int					iArcadePerlsLeft, iArcadeTopScore, iArcadePlayedTimes, iShrimpHits;
	boolean				bStoryCompleted;
	long				lStoryTotalTime;
	int					iSelectedLevel, iSelectedFlag;
	int[]				iaLevelScore				= null;
	int[]				iaLevelBonus				= null;
	int[]				iaLevelTime					= null;
	int[]				iaLevelPerls				= null;
	byte[]				baLevelLock					= null;
	byte[]				baLevelMedal				= null;
	/**
	 * Per-level completion count: 0 never finished, 1 and above the number of completions, 100 a
	 * failed attempt, as onStoryRestart and update set it.
	 */
	byte[]				baLevelPlayed				= null;
	byte[]				baAchievements				= null;
	RecordStore			rsobj_loadsave				= null;
	int					iSwapCnt					= 0;
	int					iChainCount					= 0;
	boolean				bAchievmentOpen				= false;
	/**
	 * Timed-action interval in ms: iTimeToAction counts down, iTimeToActionInit keeps the full
	 * length and iTimeToActionDelay pauses the count while positive.
	 */
	int					iTimeToActionInit, iTimeToActionDelay, iTimeToAction;
	/**
	 * Slot numbers in figType of the star, the octopus and the current row fish; idx_fish is NONE
	 * while no row fish swims.
	 */
	int					idx_star, idx_hedgegog, idx_octopus, idx_fish;
	int					iLevelTimer, iLevelFontX;
	int					iArcadeLevel;
	/**
	 * Scratch copies used by swapBubbles to exchange the loaded and the prepared pearl.
	 */
	int					iPlayerPerl, iNextPerl;
	int					iArcadeType					= 0;
	int					iLastCalled					= 0;

	public boolean bPrepareBomb = false;

	/**
	 * Writes the stats record in the fixed order loadGameStats reads back: arcade totals, story
	 * fields, then for each level from index 49 down to 0 nine values, then the achievements from
	 * 11 down to 0. Adding a field means changing both methods at the same place. An exception
	 * stops writing and leaves a short stream, which saveGame still stores.
	 */
	void saveGameStats(DataOutputStream data) {
		try {
			data.writeLong(lArcadeTotalTime);
			data.writeLong(lArcadeTotalBubbles);
			data.writeInt(iArcadePlayedTimes);
			data.writeInt(iArcadeTopScore);
			data.writeLong(lStoryTotalTime);
			data.writeBoolean(bStoryCompleted);
			data.writeInt(iSelectedFlag);
			data.writeInt(iSelectedLevel);
			int i;
			for (i = iaLevelScore.length - 1; i >= 0; i--) {
				data.writeInt(iaLevelScore[i]);
				data.writeInt(iaLevelBonus[i]);
				data.writeInt(iaLevelTime[i]);
				data.writeInt(iaLevelPerls[i]);
				data.writeByte(baLevelLock[i]);
				data.writeByte(baLevelMedal[i]);
				data.writeByte(baLevelPlayed[i]);
				data.writeInt(unlockedLevels[i]);
				data.writeInt(levelStars[i]);
			}
			for (i = baAchievements.length - 1; i >= 0; i--) {
				data.writeByte(baAchievements[i]);
			}
		} catch (Throwable ex) {
			Debug.trace(ex.toString());
		}
	}

	/**
	 * Writes a resumable arcade run: timers, then for each of the MAX_FIGURES slots the type,
	 * state and all eight figRes values, which covers every GameDef per-figure array because
	 * createObjects aliases them. The idx_ slots, top snapshot and shrimp hits follow, then perls
	 * and player in that order; loadGameArcade must read exactly the same sequence.
	 */
	void saveGameArcade(DataOutputStream data) {
		try {
			data.writeInt(iLevelNum);
			data.writeInt(iLevelTimer);
			data.writeInt(iTimeToActionInit);
			data.writeInt(iTimeToAction);
			data.writeInt(iTimeToActionDelay);
			for (int i = 0; i < MAX_FIGURES; i++) {
				data.writeInt(figType[i]);
				data.writeByte(figState[i]);
				data.writeByte(figRes1[i]);
				data.writeByte(figRes2[i]);
				data.writeByte(figRes3[i]);
				data.writeByte(figRes4[i]);
				data.writeInt(figRes5[i]);
				data.writeInt(figRes6[i]);
				data.writeInt(figRes7[i]);
				data.writeInt(figRes8[i]);
			}
			data.writeInt(idx_star);
			data.writeInt(idx_hedgegog);
			data.writeInt(idx_octopus);
			data.writeInt(idx_fish);
			data.writeInt(iLastPerlsTop);
			data.writeInt(iShrimpHits);
			perls.save(data);
			player.save(data);
		} catch (Throwable ex) {
			Debug.trace(ex.toString());
		}
	}

	/**
	 * Reads the layout written by saveGameArcade back into the existing arrays. If the stream ends
	 * early, the fields already read keep their new values until the catch below rebuilds the run.
	 */
	void loadGameArcade(DataInputStream data) {
		try {
			iLevelNum = data.readInt();
			iLevelTimer = data.readInt();
			iTimeToActionInit = data.readInt();
			iTimeToAction = data.readInt();
			iTimeToActionDelay = data.readInt();
			for (int i = 0; i < MAX_FIGURES; i++) {
				figType[i] = data.readInt();
				figState[i] = data.readByte();
				figRes1[i] = data.readByte();
				figRes2[i] = data.readByte();
				figRes3[i] = data.readByte();
				figRes4[i] = data.readByte();
				figRes5[i] = data.readInt();
				figRes6[i] = data.readInt();
				figRes7[i] = data.readInt();
				figRes8[i] = data.readInt();
			}
			idx_star = data.readInt();
			idx_hedgegog = data.readInt();
			idx_octopus = data.readInt();
			idx_fish = data.readInt();
			iLastPerlsTop = data.readInt();
			iShrimpHits = data.readInt();
			perls.load(data);
			player.load(data);
		} catch (Throwable ex) {
			Debug.trace(ex.toString());
			// A short or older record starts a fresh run, as the caller prepared it; the stats
			// stay.
			reset();
			prepareArcade(iArcadeType);
		}
	}

	/**
	 * Mirror of saveGameStats in the same order. A short or damaged record falls to resetStats,
	 * which clears story and arcade progress and saves the cleared record.
	 */
	void loadGameStats(DataInputStream data) {
		try {
			lArcadeTotalTime = data.readLong();
			lArcadeTotalBubbles = data.readLong();
			iArcadePlayedTimes = data.readInt();
			iArcadeTopScore = data.readInt();
			lStoryTotalTime = data.readLong();
			bStoryCompleted = data.readBoolean();
			iSelectedFlag = data.readInt();
			iSelectedLevel = data.readInt();
			int i;
			for (i = iaLevelScore.length - 1; i >= 0; i--) {
				iaLevelScore[i] = data.readInt();
				iaLevelBonus[i] = data.readInt();
				iaLevelTime[i] = data.readInt();
				iaLevelPerls[i] = data.readInt();
				baLevelLock[i] = data.readByte();
				baLevelMedal[i] = data.readByte();
				baLevelPlayed[i] = data.readByte();
				unlockedLevels[i] = data.readInt();
				levelStars[i] = data.readInt();
			}
			for (i = baAchievements.length - 1; i >= 0; i--) {
				baAchievements[i] = data.readByte();
			}
		} catch (Throwable ex) {
			Debug.trace(ex.toString());
			resetStats();
		}
	}

	/**
	 * Replaces the whole store: it is deleted first and recreated with create set, so it ends up
	 * holding one record. The payload is built in memory by saveGameStats or saveGameArcade and
	 * added with one addRecord call; on an exception the partly written store is deleted again.
	 */
	public void saveGame(String rstoreName, boolean bStats) {
		Debug.trace("Level.saveGame(" + (bStats ? "STATS" : "") + ") - in");
		deleteSavedGame(rstoreName);
		try {
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, true);
			ByteArrayOutputStream array = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(array);
			if (bStats) {
				saveGameStats(data);
			} else {
				saveGameArcade(data);
			}
			rsobj_loadsave.addRecord(array.toByteArray(), 0, array.toByteArray().length);
			rsobj_loadsave.closeRecordStore();
		} catch (Exception ex) {
			Debug.trace(ex.toString());
			deleteSavedGame(rstoreName);
		} finally {
			if (rsobj_loadsave != null) {
				try {
					rsobj_loadsave.closeRecordStore();
				} catch (Exception e) {
				}
			}
		}
		Debug.trace("Level.saveGame() - out");
	}

	/**
	 * Static so it can run without an instance. Deleting a store that does not exist throws, which
	 * is logged and ignored, so callers may delete unconditionally.
	 */
	public static void deleteSavedGame(String rstoreName) {
		Debug.trace("Level.deleteSavedGame(boolean) - in");
		try {
			RecordStore.deleteRecordStore(rstoreName);
		} catch (Exception ex) {
			Debug.trace(ex.toString());
		}
		Debug.trace("Level.deleteSavedGame(boolean) - out");
	}

	/**
	 * Opens the store without creating it and reads the first record the enumeration returns, the
	 * only one since saveGame rebuilds the store each time. Any record-store exception, a missing
	 * store included, is logged and resetStats runs, which also writes a fresh STATS record.
	 */
	public boolean loadGame(String rstoreName, boolean bStats) {
		Debug.trace("Level.loadGame(" + (bStats ? "STATS" : "") + ") - in");
		boolean bLoaded = false;
		try {
			rsobj_loadsave = RecordStore.openRecordStore(rstoreName, false);
			RecordEnumeration enumr = rsobj_loadsave.enumerateRecords(null, null, false);
			int i = enumr.nextRecordId();
			byte[] record = rsobj_loadsave.getRecord(i);
			DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
			if (bStats) {
				loadGameStats(data);
			} else {
				loadGameArcade(data);
			}
			rsobj_loadsave.closeRecordStore();
		} catch (Exception ex) {
			Debug.trace(ex.toString());
			resetStats();
		} finally {
			if (rsobj_loadsave != null) {
				try {
					rsobj_loadsave.closeRecordStore();
				} catch (Exception e) {
				}
			}
			rsobj_loadsave = null;
		}
		Debug.trace("Level.loadGame(" + (bStats ? "STATS" : "") + ") - out");
		return bLoaded;
	}

	/**
	 * Points each achievement adds to totalScore once the story is complete; any index not listed
	 * gives 0.
	 */
	int getTrophyScore(int iTrophy) {
		switch (iTrophy) {
			case GameDef.ACH_ON_THE_WAY:
			case GameDef.ACH_RELEASE_CHAIN:
			case GameDef.ACH_SCHRIMP_KILLER:
			case GameDef.ACH_ANGLE_MASTER:
				return 100;
			case GameDef.ACH_COLOR_MASTER:
				return 500;
			case GameDef.ACH_BUBBLE_MASTER:
				return 200;
			case GameDef.ACH_CHAIN_MASTER:
				return 200;
			case GameDef.ACH_UNDER_BOMBER:
				return 500;
			case GameDef.ACH_HALF_GAME:
				return 250;
			case GameDef.ACH_DEMOLATOR:
				return 500;
			case GameDef.ACT_FISH_KILLER:
				return 500;
			case GameDef.ACT_GOLDMEDALS:
				return 1000;
			default:
				return 0;
		}
	}

	/**
	 * Sums the scores of levels 0 to 39 only. Trophy points are added only after bStoryCompleted,
	 * for each baAchievements entry equal to 1, over as many entries as X.canvas.iaRadiusTrophies
	 * has, which must not exceed the 12 allocated here.
	 */
	int totalScore() {
		int iTotalScore = 0;
		int i;
		for (i = 39; i >= 0; i--) {
			iTotalScore += iaLevelScore[i];
		}
		if (bStoryCompleted) {
			int len = X.canvas.iaRadiusTrophies.length;
			for (i = 0; i < len; i++) {
				if (baAchievements[i] == 1) {
					iTotalScore += getTrophyScore(i);
				}
			}
		}
		return iTotalScore;
	}

	/**
	 * Adds the stored times of levels 0 to 39, in milliseconds.
	 */
	int totalTime() {
		int iTotalTime = 0;
		for (int i = 39; i >= 0; i--) {
			iTotalTime += iaLevelTime[i];
		}
		return iTotalTime;
	}

	/**
	 * Adds the popped-pearl counts of levels 0 to 39.
	 */
	int totalPerls() {
		int iTotalPerls = 0;
		for (int i = 39; i >= 0; i--) {
			iTotalPerls += iaLevelPerls[i];
		}
		return iTotalPerls;
	}

	/**
	 * Counts levels whose stored medal equals bMedal: 0, 1 or 2 as getMedal returns them, or -1
	 * for levels without a medal.
	 */
	int getMedals(int bMedal) {
		int iTotalMedals = 0;
		for (int i = MAX_NUBERS_OF_LEVELS - 1; i >= 0; i--) {
			if (baLevelMedal[i] == bMedal) {
				iTotalMedals++;
			}
		}
		return iTotalMedals;
	}

	/**
	 * Counts levels 0 to 39 whose play count lies from 1 to 99; 100 is the failed-attempt mark
	 * from onStoryRestart, so those levels are not counted.
	 */
	int getFinishedLevels() {
		int iTotalCompleted = 0;
		for (int i = 39; i >= 0; i--) {
			if ((baLevelPlayed[i] > 0) && (baLevelPlayed[i] < 100)) {
				iTotalCompleted++;
			}
		}
		return iTotalCompleted;
	}

	/**
	 * Percentage of levels 0 to 39 with a positive score, since count * 10 / 4 equals count * 100
	 * / 40. Example: 18 scored levels give 180 / 4 = 45.
	 */
	int getCompletition() {
		int iTotalCompleted = 0;
		for (int i = 39; i >= 0; i--) {
			if (iaLevelScore[i] > 0) {
				iTotalCompleted++;
			}
		}
		return iTotalCompleted * 10 / 4;
	}

	/**
	 * Unlocks achievement iType once. It returns false in arcade mode or when already set;
	 * otherwise it marks the flag, saves the stats at once, fills the popup fields and returns
	 * true. Callers may test every frame because repeats return early.
	 */
	boolean testAchievement(int iType) {
		Debug.trace("Level.testAchievement() - in");
		if (bArcadeMode) {
			return false;
		}
		if (baAchievements[iType] == 1) {
			Debug.trace("Level.testAchievement() - out 2");
			return false;
		}
		baAchievements[iType] = 1;
		saveGame("STATS", true);
		X.canvas.iAchievementDelay = 1000;
		X.canvas.iAchievementIdx = iType;
		X.canvas.sAchievementTitle = X.texts.getString("AC_UNLOCKED");
		strDescription = "TEST";
		// While this flag is set, update() holds back the level-completed step and the level keeps
		// running.
		bAchievmentOpen = true;
		Debug.trace("Level.testAchievement() - out 1");
		return true;
	}

	/**
	 * Zeroes the run's bubble count and iTimeToActionInit, so paintStatusBar draws the plain
	 * number box for the clock until a level sets a time span; perls.init runs before reset, which
	 * then calls perls.reset.
	 */
	void init() {
		Debug.trace("Level.init() - in");
		lArcadeBubbles = 0;
		iTimeToActionInit = 0;
		perls.init();
		reset();
		Debug.trace("Level.init() - out");
	}

	/**
	 * Clears player, perls, score labels and particles and re-reads the pearl width. Setting
	 * bRefreshStatusBar makes the next paintStatusBar redraw the whole bar background.
	 */
	void reset() {
		perls.reset();
		player.reset();
		iPerlWidth = Resources.sprPerlsWidth;
		iPerlWidth2 = Resources.sprPerlsWidth / 2;
		X.canvas.resetScoreLabels();
		WholeGame.particles.resetParticles();
		bRefreshStatusBar = true;
	}

	/**
	 * Sets the level clock and the first timed-action interval. In arcade the clock starts at 0
	 * and counts up. In story mode iTimeToActionInit starts at 1000, so paintStatusBar always uses
	 * paintStatusBarTime; levels 4, 9, 14, 19, 25 to 28 and 44 get a starting time that updateTime
	 * counts down, and 25 to 28 and 44 add rows every 5000 ms at first.
	 */
	void initTime() {
		if (bArcadeMode) {
			iLevelTimer = 0;
			setTimeToAction(getTimeToAction());
		} else {
			iTimeToActionInit = 1000;
			switch (iLevelNum) {

				case 0:
					iLevelTimer = 1000 * 30;
					setTimeToAction(getTimeToAction());
					break;
				case 4:
				case 9:
				case 14:
					iLevelTimer = 1000 * 30;
					setTimeToAction(getTimeToAction());
					break;
				case 10:
				case 11:
				case 12:
				case 17:
				case 18:
				case 22:
					iLevelTimer = 0;
					setTimeToAction(getTimeToAction());
					break;
				case 19:
					iLevelTimer = 1000 * 60;
					setTimeToAction(getTimeToAction());
					break;
				case 24:
				case 29:
				case 40:
				case 41:
				case 42:
				case 43:
					iLevelTimer = 0;
					setTimeToAction(getTimeToAction());
					break;
				case 25:
					iLevelTimer = 1000 * 60;
					setTimeToAction(5000);
					break;
				case 26:
					iLevelTimer = 1000 * 90;
					setTimeToAction(5000);
					break;
				case 27:
					iLevelTimer = 1000 * 120;
					setTimeToAction(5000);
					break;
				case 28:
					iLevelTimer = 1000 * 150;
					setTimeToAction(5000);
					break;
				case 44:
					iLevelTimer = 1000 * 180;
					setTimeToAction(5000);
					break;
				default:
					iLevelTimer = 0;
			}
		}
	}

	/**
	 * Rebuilds the figure slots for a level: clears figType, adds the star and the octopus first
	 * and keeps their slots in idx_star and idx_octopus, then adds the level's extra figures.
	 * Levels 4 and 9 get rows of bonus fish spread over the offset range -100 to 100, level 9 adds
	 * hedgegogs to them, and levels 7, 8 and 18 get four rotating hedgegogs.
	 */
	void initFigures() {
		Debug.trace("Level.initFigures() - in");

		Arrays.resetIntsArray(figType);
		idx_fish = NONE;
		idx_star = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_STAR);
		idx_octopus = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_OCTOPUS);
		GameDef.figAngle[idx_star] = 0;
		GameDef.figFrame[idx_star] = 0;
		figState[idx_star] = GameDef.FSTATE_IDLE;
		figState[idx_octopus] = GameDef.FSTATE_IDLE;
		GameDef.figFrame[idx_octopus] = 0;
		if ((iLevelNum == 4) || (iLevelNum == 9)) {
			// cnt is how many fish fit across twice the screen width with a fifth of a fish as
			// gap, and iStep spreads them over the 200 offset units. Example: width 240 and fish
			// width 40 give cnt = 480 / 48 = 10 and iStep = 20, so offsets -100, -80 up to 80,
			// each with one blue and one red fish.
			int cnt = (2 * GameDef._WIDTH) / (Resources.sprFishBlueWidth + (Resources.sprFishBlueWidth / 5));

			int iStep = 200 / cnt;

			for (int i = -100; i < 100; i += iStep) {
				int fidx = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_BONUS_FISH_BLUE);

				GameDef.figOffs[fidx] = (byte) i;
				GameDef.figDepth[fidx] = 10;
				GameDef.figSpeed[fidx] = 2;
				GameDef.figFrame[fidx] = 0;

				fidx = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_BONUS_FISH_RED);
				GameDef.figOffs[fidx] = (byte) i;
				// Red fish swim one and a half fish heights plus 10 lower than the blue ones, at
				// half their speed.
				GameDef.figDepth[fidx] = ((Resources.sprFishBlueHeight * 3) / 2) + 10;
				GameDef.figSpeed[fidx] = 1;
				GameDef.figFrame[fidx] = 0;

				if ((iLevelNum == 14) || (iLevelNum == 9)) {
					fidx = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_BONUS_HEDGEGOG);
					GameDef.figFrame[fidx] = 0;
					GameDef.figOffs[fidx] = (byte) i;
					// The hedgegog row sits four fish heights plus 10 down and moves the other way
					// at speed -1, which updateFigures wraps from -100 back to 100.
					GameDef.figDepth[fidx] = ((Resources.sprFishBlueHeight * 4)) + 10;
					GameDef.figSpeed[fidx] = -1;

				}

			}
		}

		if ((iLevelNum == 7) || (iLevelNum == 8) || (iLevelNum == 18)) {

			// Angles 0, 90, 180 and 270 space the four hedgegogs evenly on the circle that
			// paintFiguresForeground and testFigureHit compute from figAngle.
			for (int i = 0; i < 360; i += 90) {
				int fidx = Arrays.addIntToArray(figType, GameDef.FTYPE_ROTATE_HEDGEGOG);
				GameDef.figOffs[fidx] = (byte) i;
				GameDef.figAngle[fidx] = i;
				GameDef.figSpeed[fidx] = 1;
				GameDef.figFrame[fidx] = 0;

			}
		}

		Debug.trace("Level.initFigures() - out");
	}

	/**
	 * Picks the plant set and the /l<n>.png image by iScreenCounter, centres the image
	 * horizontally and keeps its bottom 20 pixels above the screen edge; the status bar colours
	 * are fixed.
	 */
	void prepareBackround(int iBackNum) {
		Resources.loadPlants(iScreenCounter);
		iBottomBarPosY = GameDef._HEIGHT - Resources.iBgH2;
		Resources.levelImage = Common.createImage("/l" + iScreenCounter + ".png");
		Resources.iActualImagePosX = (GameDef._WIDTH - Resources.levelImage.getWidth()) >> 1;
		Resources.iActualImagePosY = (GameDef._HEIGHT - (Resources.levelImage.getHeight() + 20));
		iStatusTop = Resources.iStatusHeight + 1;
		iStatusColor1 = 0x97db04;
		iStatusColor2 = 0x8fb500;
		iStatusColor3 = 0x598200;
		iStatusColor4 = 0xfefbfb;
	}

	/**
	 * Sets up story level iLevelNum. perls.prepareLevel runs before initTime because
	 * getTimeToAction reads perls state and setTimeToAction snapshots perls.iTop. The level's
	 * stored score, bonus, time, pearls and medal are cleared here, so they hold only what the
	 * coming attempt records.
	 */
	void prepareLevel() {
		Debug.trace("Level.prepareLevel() - in");
		sprShooter = Resources.sprStar1;
		iShrimpHits = 0;

		bFinaleNextRow = false;
		prepareBackround(iLevelNum / 10);
		// The tens digit of the level: 0 for levels 0 to 9, up to 4 for levels 40 to 49.
		iTypeOfBackground = iLevelNum / 10;

		perls.prepareLevel(iLevelNum);
		initTime();
		initFigures();


		X.canvas.resetScoreLabels();
		X.canvas.resetCongratLabels();

		iaLevelScore[iLevelNum] = 0;
		iaLevelBonus[iLevelNum] = 0;
		iaLevelTime[iLevelNum] = 0;
		iaLevelPerls[iLevelNum] = 0;
		// -1 means no medal yet, which getMedals counts apart from 0, 1 and 2.
		baLevelMedal[iLevelNum] = -1;

		unlockFigures(iLevelNum);
		returnStar();
		iLastCalled = 0;
		perls.iDropDownSpeed = 4;
		perls.iDropDownSpeedRand = 3;
		perls.iDropDownTime = GameDef.TIME_DROPDOWN;

		// Picks one of the two story tracks at random.
		if (Common.getRandomUInt(100) > 50) {
			WholeGame.sounds.playMusic_Story();
		} else {
			WholeGame.sounds.playMusic_Story2();
		}
		Debug.trace("Level.prepareLevel() - out");
	}

	/**
	 * Starts arcade run iType: 0 classic, 1 zuma, 2 bonus, each with its own perls preparation.
	 * Every type starts at level 0 with a quota of 50 pearls before the first level-up. Each
	 * branch then replaces the background with its own screen's image placed flush with the right
	 * edge, and the shooter sprite is reloaded as star1 at the end.
	 */
	void prepareArcade(int iType) {
		Debug.trace("Level.prepareArcade() - in");
		iArcadeType = iType;
		iLevelNum = 0;

		iShrimpHits = 0;
		bFinaleNextRow = false;

		iArcadePerlsLeft = 50;
		iArcadeLevel = 0;
		prepareBackround(0);

		if (iArcadeType == 0) {
			iScreenCounter = 0;
			Resources.loadPlants(iScreenCounter);
			Resources.levelImage = Common.createImage("/l0.png");

			Resources.iActualImagePosX = GameDef._WIDTH - Resources.levelImage.getWidth();
			Resources.iActualImagePosY = GameDef._HEIGHT - (Resources.levelImage.getHeight() + 20);
			perls.prepareArcadeClassic();
		}
		if (iArcadeType == 1) {

			iScreenCounter = 2;
			Resources.loadPlants(iScreenCounter);
			Resources.levelImage = Common.createImage("/l2.png");

			Resources.iActualImagePosX = GameDef._WIDTH - Resources.levelImage.getWidth();
			Resources.iActualImagePosY = GameDef._HEIGHT - (Resources.levelImage.getHeight() + 20);
			perls.setZumaToBase();
			perls.prepareArcadeZuma();
		}
		if (iArcadeType == 2) {
			iScreenCounter = 4;
			Resources.loadPlants(iScreenCounter);
			Resources.levelImage = Common.createImage("/l4.png");

			Resources.iActualImagePosX = GameDef._WIDTH - Resources.levelImage.getWidth();
			Resources.iActualImagePosY = (GameDef._HEIGHT - (Resources.levelImage.getHeight() + 20));
			perls.prepareArcadeBonus();
			iLevelTimer = 1000 * 60;
		}

		WholeGame.sounds.playMusic_Arcade();
		initTime();
		initFigures();


		X.canvas.resetScoreLabels();
		X.canvas.resetCongratLabels();


		sprShooter = Common.createSprite("/fig/star1.png", 6, 1);

		Debug.trace("Level.prepareArcade() - out");
	}

	/**
	 * Chooses the next timed-action interval in ms. In arcade, if fewer pearls remain than iMul1
	 * rows hold and perls.getLastRowForAdd() is below iTotalLines - iLineDec, it returns 100 to
	 * refill quickly; otherwise 15000 less 300 per full ten levels and 150 per remaining level.
	 * Story levels use TIME_TO_MOVE_ANCHOR on anchor type, fixed values for some levels and
	 * TIME_TO_NEXT_ROW for the rest.
	 */
	int getTimeToAction() {
		if (bArcadeMode) {
			// Example for arcade level 12: iMul1 = 2 + 13 / 2 = 8, iLineDec = 4 - 13 / 5 = 2, and
			// the normal interval is 15000 - 300 - 2 * 150 = 14400 ms. iLineDec never drops below
			// 2.
			int iMul1 = 2;
			iMul1 += ((iLevelNum + 1) / 2);

			int iLineDec = 4;
			iLineDec -= ((iLevelNum + 1) / 5);
			if (iLineDec < 2) {
				iLineDec = 2;
			}

			if ((perls.iPerlsLeft < (perls.iPerlsInLine * iMul1)) && (perls.getLastRowForAdd() < (perls.iTotalLines - iLineDec))) {
				return 100;
			} else {
				return 15000 - ((iLevelNum / 10) * 300) - ((iLevelNum % 10) * 150);
			}
		} else if (perls.iLevelType == GameDef.LTYPE_ANCHOR) {
			return TIME_TO_MOVE_ANCHOR;
		} else {
			switch (iLevelNum) {
				case 3:
					return 10000;
				case 15:
					return 10000;
				case 16:
					return 10000;
				case 17:
					return 10000;
				case 18:
					return 10000;
				case 19:
					return 10000;
				case 4:
					return 15000;
				case 5:
					return 15000;
				case 6:
					return 15000;
				case 7:
					return 15000;
				case 10:
					return 15000;
				case 11:
					return 15000;
				case 12:
					return 25000;
				case 13:
					return 25000;
				// Levels 38, 39, 44 and 45 use 200 ms while the board is sparse and far from full,
				// and 20000 ms once perls.bFailed is set. Example for 38 with 12 lines of 8: the
				// pearl limit is (12 / 6) * 5 * 8 = 80 and the last addable row must be below 9.
				case 38:
					if (perls.bFailed) {
						return 20000;
					} else if ((perls.getLastRowForAdd() < (perls.iTotalLines - 3)) && (perls.iPerlsLeft < (((perls.iTotalLines / 6) * 5) * perls.iPerlsInLine))) {

						return 200;
					} else {
						return 12000;
					}
				case 39:
					if (perls.bFailed) {
						return 20000;
					} else if ((perls.getLastRowForAdd() < (perls.iTotalLines - 2)) && (perls.iPerlsLeft < (((perls.iTotalLines / 5) * 4) * perls.iPerlsInLine))) {

						return 200;
					} else {
						return 18000;
					}
				case 44:
					if (perls.bFailed) {
						return 20000;
					} else if ((perls.getLastRowForAdd() < (perls.iTotalLines - 3)) && (perls.iPerlsLeft < (((perls.iTotalLines / 6) * 5) * perls.iPerlsInLine))) {

						return 200;
					} else {
						return 12000;
					}
				case 45:
					if (perls.bFailed) {
						return 20000;
					} else if ((perls.getLastRowForAdd() < (perls.iTotalLines - 2)) && (perls.iPerlsLeft < (((perls.iTotalLines / 5) * 4) * perls.iPerlsInLine))) {

						return 200;
					} else {
						return 18000;
					}
				default:
					return TIME_TO_NEXT_ROW;
			}
		}
	}

	/**
	 * Starts a new interval: iTimeToActionInit keeps its full length for the status bar and for
	 * the cap in incTimeToAction, iLastPerlsTop records perls.iTop so anchor levels move from
	 * there, and any pause in iTimeToActionDelay is cancelled.
	 */
	void setTimeToAction(int iTime) {
		iTimeToAction = iTime;
		iTimeToActionInit = iTimeToAction;
		iLastPerlsTop = perls.iTop;
		iTimeToActionDelay = 0;
	}

	/**
	 * Adds time back to the running interval but never past its full length; a negative inc
	 * shortens it with no lower bound.
	 */
	void incTimeToAction(int inc) {
		iTimeToAction += inc;
		if (iTimeToAction > iTimeToActionInit) {
			iTimeToAction = iTimeToActionInit;
		}
	}

	/**
	 * Per-frame movement of each occupied slot, last slot first. Offsets live in the byte array
	 * figOffs, so each motion here stays inside -128 to 127: bonus fish wrap at 100 and shrimps
	 * stop at 125 with a speed of at most 3, so they top out at 127.
	 */
	void updateFigures() {
		for (int i = MAX_FIGURES - 1; i >= 0; i--) {
			if (figType[i] == NONE) {
				continue;
			}

			switch (figType[i]) {

				case GameDef.FTYPE_OCTOPUS:

					// The octopus reads its own slot idx_octopus; the sad sound plays only on the
					// change from idle to afraid, not every frame.
					if (perls.bDangerousState) {
						if (figState[idx_octopus] == GameDef.FSTATE_IDLE) {
							WholeGame.sounds.playSound(1, GameDef.SND_SAD1, 10);
							figState[idx_octopus] = GameDef.FSTATE_AFRAID;
							GameDef.figStateTimer[idx_octopus] = 1000;
						}
					} else {
						if (figState[idx_octopus] == GameDef.FSTATE_AFRAID) {
							figState[idx_octopus] = GameDef.FSTATE_IDLE;
						}
					}
					break;
				case GameDef.FTYPE_SHRIMP:
					// A shrimp crosses until its offset reaches 125, then its slot is freed, which
					// lets addPerlOnBottom send the next one.
					if (GameDef.figOffs[i] < 125) {
						GameDef.figOffs[i] += GameDef.figSpeed[i];
						break;
					}
					figType[i] = NONE;
					break;
				case GameDef.FTYPE_FISH_BLUE:
				case GameDef.FTYPE_FISH_RED:
					// While the board has not failed, each frame adds a pearl at the column under
					// the fish, which paintFiguresForeground stores in figCol; levels above 37 add
					// two per frame.
					if (perls.bFailed == false) {
						perls.addPerlOnTop(GameDef.figCol[i]);

						if (iLevelNum > 37) {
							perls.addPerlOnTop(GameDef.figCol[i]);
						}
					}

					// The fish moves 3 offset units a frame, so from 0 it passes 100 after about
					// 34 frames. Then shaken pearls score nothing, the slot and idx_fish are freed
					// and addPerlRowOnTop may send the next row.
					if (GameDef.figOffs[i] < 100) {
						GameDef.figOffs[i] += 3;
					} else {
						perls.bNoScoreForShakenPerls = true;
						perls.shakePerls();
						figType[i] = NONE;
						idx_fish = NONE;
						break;
					}

					break;
				// The bonus hedgegog moves down to -100 and then jumps back to 100.
				case GameDef.FTYPE_BONUS_HEDGEGOG:
					if (GameDef.figOffs[i] > -100) {
						GameDef.figOffs[i] += GameDef.figSpeed[i];
						break;
					} else {
						GameDef.figOffs[i] = 100;
					}
					break;
				// Bonus fish wrap from 100 back to -100, so they keep crossing until shot or the
				// level ends.
				case GameDef.FTYPE_BONUS_FISH_BLUE:
				case GameDef.FTYPE_BONUS_FISH_RED:
					if (GameDef.figOffs[i] < 100) {
						GameDef.figOffs[i] += GameDef.figSpeed[i];
					} else {
						GameDef.figOffs[i] = -100;
					}
					break;
				// Rotating hedgegogs turn by figSpeed degrees a frame and restart at 0 after 360.
				case GameDef.FTYPE_ROTATE_HEDGEGOG:
					if (GameDef.figAngle[i] < 360) {
						GameDef.figAngle[i] += GameDef.figSpeed[i];
						break;
					} else {
						GameDef.figAngle[i] = 0;
					}
					break;
			}

		}


	}

	/**
	 * Tests a shot point (x, y) against each occupied slot, last slot first, and returns the first
	 * slot hit or -1. Fish and bonus hedgegog boxes use figPosX, which only paintFiguresForeground
	 * sets, so those figures must have been painted at least once. A hit applies its score,
	 * particles and slot change at once.
	 */
	int testFigureHit(int x, int y) {
		int xpos;
		int ypos;

		for (int i = MAX_FIGURES - 1; i >= 0; i--) {
			if (figType[i] == NONE) {
				continue;
			}
			switch (figType[i]) {
				case GameDef.FTYPE_FISH_BLUE:
				case GameDef.FTYPE_BONUS_FISH_RED:
				case GameDef.FTYPE_FISH_RED:
				case GameDef.FTYPE_BONUS_HEDGEGOG:
				case GameDef.FTYPE_BONUS_FISH_BLUE:
					ypos = GameDef.figDepth[i];

					if (figType[i] == GameDef.FTYPE_BONUS_HEDGEGOG) {
						ypos += Math.abs(GameDef.figFrame[i] / 3);
					}

					int height, width;
					height = Resources.sprFishBlueHeight;
					width = Resources.sprFishBlueWidth;

					if (figType[i] == GameDef.FTYPE_BONUS_HEDGEGOG) {
						width = Resources.sprHed1Width;
						height = Resources.sprHed1Height;
					}

					int h2, w2, dx, dy;

					h2 = height / 2;
					w2 = width / 2;

					// Fish hit box: within half a pearl vertically of the sprite's centre line and
					// within half the sprite width horizontally.
					dy = y - (ypos + h2);
					if ((dy > iPerlWidth2) || (dy < -iPerlWidth2)) {
						continue;
					}
					xpos = GameDef.figPosX[i];
					dx = (x - (xpos + w2));

					if ((dx > w2) || (dx < -w2)) {
						continue;
					}
					WholeGame.particles.createBubbles(x, y);

					// Bonus hedgegogs cost 5 points and stay in play.
					if (figType[i] == GameDef.FTYPE_BONUS_HEDGEGOG) {
						player.incScore(-5);
						X.canvas.createScoreLabel(x, y, -5);
						return i;
					}
					incPoppedBubbles(1);
					perls.incMultiplier();

					int ii;

					for (ii = 0; ii < width; ii += 4) {
						WholeGame.particles.createBubbles(x + ii, y + Common.getRandomInt(4));
					}

					// Blue fish are worth 5 and red ones 2, multiplied by perls.iMultiplierVal
					// after incMultiplier; example: multiplier 3 on a blue fish adds 15.
					int iScore = 2;
					if ((figType[i] == GameDef.FTYPE_FISH_BLUE) || (figType[i] == GameDef.FTYPE_BONUS_FISH_BLUE)) {
						iScore = 5;
					}

					if (perls.iMultiplierVal > 1) {
						X.canvas.createScoreLabel(x, y, perls.iMultiplierVal, iScore);
					} else {
						X.canvas.createScoreLabel(x, y, iScore );
					}

					player.incScore(perls.iMultiplierVal * iScore);

					figType[i] = NONE;

					int cnt = 0;
					int len = figType.length;

					for (ii = len - 1; (ii >= 0) && (cnt == 0); ii--) {
						if (figType[ii] == NONE) {
							continue;
						}
						if ((figType[ii] == GameDef.FTYPE_BONUS_FISH_RED) || (figType[ii] == GameDef.FTYPE_BONUS_FISH_BLUE)) {
							cnt++;
						}
					}

					return i;
				case GameDef.FTYPE_ROTATE_HEDGEGOG:
					w2 = Resources.sprHed1Width;
					h2 = Resources.sprHed1Height;
					// Same circle position as paintFiguresForeground: centred on the screen, x
					// radius half the width left beside the sprite, y radius half the screen
					// width, each COS or SIN product shifted right by 8.
					xpos = (GameDef._WIDTH / 2) + (((Common.COS(GameDef.figAngle[i]) * ((GameDef._WIDTH - Resources.sprHed1Width) / 2)) >> 8) - Resources.sprHed1Width / 2);
					ypos = (Common.SIN(GameDef.figAngle[i]) * (GameDef._WIDTH / 2)) >> 8;

					dx = (x - xpos);

					// The point must lie at least half a pearl inside the sprite box on each axis.
					if ((dx < iPerlWidth2) || (dx > w2 - iPerlWidth2)) {
						continue;
					}
					dy = y - ypos;
					if ((dy < iPerlWidth2) || (dy > h2 - iPerlWidth2)) {
						continue;
					}
					WholeGame.particles.createBubbles(x, y);

					player.incScore(-5);
					X.canvas.createScoreLabel(x, y, -5);
					return i;
				case GameDef.FTYPE_SHRIMP:
					width = Resources.sprShrimpWidth;
					height = Resources.sprShrimpHeight;
					// pxpos is where the carried pearl is drawn; xpos then moves to the sprite's
					// left edge using the same offset paintFiguresForeground applies.
					xpos = GameDef.barValue(GameDef.figOffs[i], 100, Defines.WIDTH);

					int pxpos = xpos - iPerlWidth2;
					xpos -= (width - (iPerlWidth / 4 * 3));

					dx = (x - xpos);

					if ((dx < iPerlWidth2) || (dx > width - iPerlWidth2)) {
						continue;
					}

					ypos = GameDef.figDepth[i];
					dy = y - ypos;

					if ((dy < iPerlWidth2) || (dy > height - iPerlWidth2)) {
						continue;
					}

					// A hit scores 20, doubled to 40 when the shrimp still carries a pearl, which
					// is released as a pearl particle. The fifth hit of the level unlocks the
					// shrimp achievement, and the hit shrimp speeds up to 3.
					int scoreinc = 20;
					if (GameDef.figPerl[i] != NONE) {
						WholeGame.particles.createBubbles(pxpos, y);
						WholeGame.particles.createBubbles(pxpos, y);

						GameDef.figPerl[i] = NONE;
						int pidx = WholeGame.particles.createParticle(pxpos, y, 0, 4, 0, 1, 0, 0);

						if (pidx != -1) {
							WholeGame.particles.partSprite[pidx] = Resources.sprPerls;
							WholeGame.particles.partFrame[pidx] = 16;
							WholeGame.particles.partLife[pidx] = 14;
						}

						scoreinc *= 2;
					}

					iShrimpHits++;

					if (iShrimpHits == 5) {
						testAchievement(GameDef.ACH_SCHRIMP_KILLER);
					}

					GameDef.figSpeed[i] = 3;
					WholeGame.sounds.playSound(1, GameDef.SND_SAD2, 10);
					player.incScore(scoreinc);
					X.canvas.createScoreLabel(x, y, scoreinc);
					return i;

			}
		}
		return -1;
	}

	Sprite getShooter() {
		return sprShooter;
	}

	/**
	 * The star is current exactly when the next shooter is 0.
	 */
	boolean isStar() {
		return iNextShooter == 0;
	}

	/**
	 * Starts the shooter swap to nxt unless one is running, in which case it returns false and
	 * changes nothing. The sprite itself changes half-way through, in updateSwitchingFig.
	 */
	boolean callFigure(int nxt) {
		if (bSwitchFig == true) {
			return false;
		}

		bSwitchFig = true;
		iFigPosX = 0;
		iSwitchSide = 10;
		iNextShooter = nxt;
		return true;
	}

	/**
	 * Brings the star back when another shooter is active and clears bSwapped, so a later shot
	 * count can call a special shooter again.
	 */
	void returnStar() {
		if (isStar()) {
			return;
		}
		callFigure(0);
		bSwapped = false;
	}

	/**
	 * Runs after each throw once unlockedFigures[2] is set. Each time the chain count is a
	 * positive multiple of 8 a bomb is prepared; the fifth such bomb unlocks the chain-release
	 * achievement and iChainCount stops at 5. A chain of 16 or more unlocks the chain-master
	 * achievement.
	 */
	void updateHorsie() {
		if (unlockedFigures[2] == 0) {
			return;
		}
		int iChainCnt = perls.getChainCntInt();
		if ((iChainCnt != 0) && (iChainCnt % 8 == 0)) {
			perls.prepareBomb();
			if (iChainCount < 5) {
				iChainCount++;
				if (iChainCount == 5) {
					testAchievement(GameDef.ACH_RELEASE_CHAIN);
				}
			}
		}

		if (iChainCnt >= 16) {
			testAchievement(GameDef.ACH_CHAIN_MASTER);
		}

	}

	/**
	 * Calls a special shooter from the shot count: on positive multiples of 8 with
	 * unlockedFigures[0] set, shooter 1; on multiples of 11 with unlockedFigures[3] set, shooter
	 * 2. Runs every frame, so iLastCalled stops one count from calling twice; it waits while a
	 * special shooter is out and does nothing on zuma levels.
	 */
	void updateShooterChange() {
		if (bSwapped == true) {
			return;
		}
		if (perls.iLevelType == GameDef.LTYPE_ZUMA) {
			return;
		}
		// A chain count on a multiple of 8 is the turn updateHorsie prepares a bomb, so no shooter
		// change is called then.
		if ((perls.getChainCntInt() != 0) && (perls.getChainCntInt() % 8 == 0)) {
			return;
		}
		int iPlayerShoot = player.getPlayerShootCount();

		if ((iPlayerShoot != 0) && (iPlayerShoot % 8 == 0) && (unlockedFigures[0] != 0)) {
			if (iPlayerShoot == iLastCalled) {
				return;
			}

			iLastCalled = iPlayerShoot;
			callFigure(1);

			bSwapped = true;
		}

		if ((iPlayerShoot != 0) && (iPlayerShoot % 11 == 0) && (unlockedFigures[3] != 0)) {
			if (iPlayerShoot == iLastCalled) {
				return;
			}
			iLastCalled = iPlayerShoot;
			callFigure(2);

			bSwapped = true;
		}
		// The shot counter is reset in the same frame the calls above were tested.
		releaseCounter(iPlayerShoot);

	}

	/**
	 * Restarts the shot cycle: at 11 shots when unlockedFigures[2] is set, otherwise at 8 when
	 * unlockedFigures[0] is set. Example: with index 2 set, shot 8 can call shooter 1 and shot 11
	 * shooter 2 before the reset.
	 */
	void releaseCounter(int cnt) {
		if (unlockedFigures[2] != 0) {
			if (cnt >= 11) {
				player.resetShootCounter();
				iLastCalled = 0;
			}
		} else if (unlockedFigures[0] != 0) {
			if (cnt >= 8) {
				player.resetShootCounter();
				iLastCalled = 0;
			}
		}

	}

	/**
	 * Slides the shooter out by iSwitchSide per frame; once the offset reaches the sprite width
	 * the new sprite is loaded, the direction flips and it slides back to 0, which ends the swap.
	 * Example: a 60-pixel sprite takes 6 frames out and 6 back. Resources.sprStar1Width and Height
	 * are updated to the new sprite, so every layout using them follows.
	 */
	void updateSwitchingFig() {
		if (bSwitchFig == false) {
			return;
		}
		iFigPosX += iSwitchSide;

		if (iFigPosX >= Resources.sprStar1Width) {
			iSwitchSide *= -1;

			if (iNextShooter == 0) {
				sprShooter = Common.createSprite("/fig/star1.png", 6, 1);
			}
			if (iNextShooter == 1) {
				sprShooter = Common.createSprite("/fig/star2.png", 6, 1);
			}
			if (iNextShooter == 2) {
				sprShooter = Common.createSprite("/fig/star3.png", 6, 1);
			}

			Resources.sprStar1Width = sprShooter.getWidth();
			Resources.sprStar1Height = sprShooter.getHeight();
			iFigPosX += iSwitchSide;
		} else if (iFigPosX <= 0) {
			iFigPosX = 0;
			bSwitchFig = false;
		}
	}

	/**
	 * True when the point falls in the bottom-right box where the shooter is drawn; also stores
	 * that box's corner in iPointerX and iPointerY.
	 */
	boolean bTouchShooter(int x, int y) {
		iPointerX = GameDef._WIDTH - Resources.sprStar1Width;
		iPointerY = GameDef._HEIGHT - Resources.sprStar1Height;
		return (x > iPointerX) && (y > iPointerY);
	}

	int iPointerX, iPointerY;

	/**
	 * Exchanges the loaded pearl with the prepared next one. Allowed only with the star as
	 * shooter, player.perlSpd at 0 and, in story mode, unlockedFigures[1] set; the pearls trade
	 * places only when neither is NONE. The 20th call that passes the guard unlocks the
	 * colour-master achievement.
	 */
	void swapBubbles() {
		if (((!bArcadeMode) && (unlockedFigures[1] == 0)) || (!isStar()) || (player.perlSpd != 0)) {
			return;
		}

		iPlayerPerl = player.perlType;
		iNextPerl = perls.iPreparedPerl;
		if ((perls.iPreparedPerl != NONE) && (player.perlType != NONE)) {
			player.initPerl(iNextPerl);
			perls.iPreparedPerl = iPlayerPerl;
		}

		if (iSwapCnt < 20) {
			iSwapCnt++;
			if (iSwapCnt == 20) {
				System.out.println("tu cekujeme achievement");
				testAchievement(GameDef.ACH_COLOR_MASTER);
			}
		}


	}

	/**
	 * Draws each occupied slot and also drives state, so it must run every frame: the star's slide
	 * and throw advance here, and fish figCol and figPosX are computed here for updateFigures and
	 * testFigureHit. Shrimps also put down their carried pearl from this method.
	 */
	void paintFiguresForeground(Graphics g) {
		for (int i = MAX_FIGURES - 1; i >= 0; i--) {
			if (figType[i] == NONE) {
				continue;
			}

			Sprite spr;

			switch (figType[i]) {
				case GameDef.FTYPE_STAR:
					// figFrame counts 0 to 11 while sliding, so frame is 0 to 5, matching the six
					// offset pairs below and the six-frame shooter sprite.
					int frame = GameDef.figFrame[i] / 2;
					int xpos = GameDef._WIDTH - Resources.sprStar1Width;
					int ypos = GameDef._HEIGHT - Resources.sprStar1Height;

					spr = getShooter();
					spr.setPosition(iFigPosX + xpos, ypos);
					spr.setFrame(frame);

					if ((bArcadeMode) || (unlockedFigures[1] != 0)) {
						spr.paint(g);
					}

					perls.updatePreparedPerl();

					spr = Resources.sprPerls;
					int v = WholeGame.level.perls.iPreparedPerl;

					// special pearl kinds are coded in blocks of one hundred
					boolean bPointer = (v >= 600) && (v < 700);
					boolean bBomb = (v >= 700) && (v < 800);
					boolean bStop = (v >= 800) && (v < 900);

					// From here v is the value perls.getPerlVal gives for the prepared pearl, used
					// as the sprite frame and to pick the special painters.
					v = WholeGame.level.perls.getPerlVal(WholeGame.level.perls.iPreparedPerl);

					// While idle or sliding, the prepared pearl sits at the offset that matches
					// the star's current frame.
					if ((figState[i] == GameDef.FSTATE_IDLE) || (figState[i] == GameDef.FSTATE_SLIDING_PERL)) {
						if ((bArcadeMode) || (unlockedFigures[1] != 0)) {
							switch (frame) {
								case 0:
									xpos += WholeGame.def.DSPX_STAR_PERL0;
									ypos += WholeGame.def.DSPY_STAR_PERL0;
									break;
								case 1:
									xpos += WholeGame.def.DSPX_STAR_PERL1;
									ypos += WholeGame.def.DSPY_STAR_PERL1;
									break;
								case 2:
									xpos += WholeGame.def.DSPX_STAR_PERL2;
									ypos += WholeGame.def.DSPY_STAR_PERL2;
									break;
								case 3:
									xpos += WholeGame.def.DSPX_STAR_PERL3;
									ypos += WholeGame.def.DSPY_STAR_PERL3;
									break;
								case 4:
									xpos += WholeGame.def.DSPX_STAR_PERL4;
									ypos += WholeGame.def.DSPY_STAR_PERL4;
									break;
								case 5:
									xpos += WholeGame.def.DSPX_STAR_PERL5;
									ypos += WholeGame.def.DSPY_STAR_PERL5;
									break;
							}

						}
						if (v == GameDef.PTYPE_CANNON) {
							WholeGame.level.perls.paintInk(g, xpos, ypos);
						}
						if (v == GameDef.PTYPE_INK) {
							WholeGame.level.perls.paintElectric(g, xpos, ypos);
						}
						if (((v != GameDef.PTYPE_CANNON) && (v != GameDef.PTYPE_INK)) && ((bArcadeMode) || (unlockedFigures[1] != 0))) {
							spr.setFrame(v);
							spr.setPosition(xpos, ypos);
							spr.paint(g);
						}
						if (bPointer) {
							Sprite sprP = Resources.sprPtr;

							sprP.setPosition(xpos, ypos);
							sprP.setFrame(Math.abs((int) (WholeGame.lRunCounter % 12) / 4));
							sprP.paint(g);
						}
						if (bBomb) {
							spr.setFrame(14);
							spr.paint(g);
						}

						if (bStop) {
							spr.setFrame(12);
							spr.paint(g);
						}
					}
					// Throwing moves the pearl along an arc by STAR_ANGLE_SPEED each frame until
					// STAR_ANGLE_END. Then the star goes idle, the prepared pearl becomes the
					// player's, the next one is prepared, a special shooter's pearl is set up and
					// updateHorsie runs.
					if (figState[i] == GameDef.FSTATE_THROWING_PERL) {
						xpos = WholeGame.def.DSPX_STAR_PERL_CENTER + ((Common.COS(GameDef.figAngle[i]) * WholeGame.def.RADX_STAR_PERL) >> 8);
						ypos = WholeGame.def.DSPY_STAR_PERL_CENTER + ((Common.SIN(GameDef.figAngle[i]) * WholeGame.def.RADY_STAR_PERL) >> 8);
						spr.setPosition(xpos, ypos);

						if ((bArcadeMode) || (unlockedFigures[1] != 0)) {
							spr.paint(g);
							WholeGame.particles.createBubbles(iPerlWidth2 + xpos, iPerlWidth2 + ypos);
						}

						if (GameDef.figAngle[i] < WholeGame.def.STAR_ANGLE_END) {
							GameDef.figAngle[i] += WholeGame.def.STAR_ANGLE_SPEED;
						} else {
							GameDef.figFrame[i] = 0;
							figState[i] = GameDef.FSTATE_IDLE;
							returnStar();
							WholeGame.level.player.initPerl(WholeGame.level.perls.iPreparedPerl);
							WholeGame.level.perls.prepareNextPerl();

							if (iNextShooter == 1 && unlockedFigures[0] != 0) {
								perls.prepareCannon();
							}
							if (iNextShooter == 2 && unlockedFigures[3] != 0) {
								perls.prepareInk();
							}
							updateHorsie();
						}
					}

					// Sliding counts figFrame up to 11, about twelve frames, before throwing
					// starts.
					if (figState[i] == GameDef.FSTATE_SLIDING_PERL) {
						if ((bArcadeMode) || (unlockedFigures[1] != 0)) {
							WholeGame.particles.createBubbles(iPerlWidth2 + xpos, iPerlWidth2 + ypos);
						}

						if (GameDef.figFrame[i] < 11) {
							GameDef.figFrame[i]++;
						} else {
							figState[i] = GameDef.FSTATE_THROWING_PERL;
						}
					}

					break;
				case GameDef.FTYPE_BONUS_HEDGEGOG:
				case GameDef.FTYPE_FISH_BLUE:
				case GameDef.FTYPE_FISH_RED:
				case GameDef.FTYPE_BONUS_FISH_RED:
				case GameDef.FTYPE_BONUS_FISH_BLUE:
					// Blue fish are mirrored, with x taken from the right and shifted back by one
					// sprite width, so they cross the other way from red ones.
					boolean bBlueFish = (figType[i] == GameDef.FTYPE_FISH_BLUE) || (figType[i] == GameDef.FTYPE_BONUS_FISH_BLUE);

					int x = GameDef.barValue(GameDef.figOffs[i], 100, GameDef._WIDTH);
					int y = GameDef.figDepth[i];

					if (bBlueFish) {
						x = GameDef._WIDTH - x;
					}

					// Column under the fish, counted from half a pearl left of perls.iLeft.
					// Example: iLeft 20, pearl width 16 and x 60 give (60 - 12) / 16 = 3.
					int dspx = WholeGame.level.perls.iLeft - iPerlWidth2;

					GameDef.figCol[i] = (byte) ((x - dspx) / iPerlWidth);
					if (figType[i] == GameDef.FTYPE_BONUS_HEDGEGOG) {
						spr = Resources.sprHed1;
						spr.setFrame(0);
						y += Math.abs(GameDef.figFrame[i] / 3);
					} else {
						if (bBlueFish) {
							spr = Resources.sprFishBlue;
						} else {
							spr = Resources.sprFishRed;
						}

						spr.setFrame(Math.abs(GameDef.figFrame[i] / 3));
					}
					x -= bBlueFish ? Resources.sprFishBlueWidth : 0;
					GameDef.figPosX[i] = x;
					spr.setPosition(x, y);
					spr.paint(g);


					// figFrame swings from -5 to 5 and wraps; abs(frame / 3) is 1 while |frame| is
					// at least 3 and 0 otherwise, so the sprite switches between two frames.
					if (GameDef.figFrame[i] < 5) {
						GameDef.figFrame[i]++;
					} else {
						GameDef.figFrame[i] = -5;
					}

					break;
				case GameDef.FTYPE_SHRIMP:
					x = GameDef.barValue(GameDef.figOffs[i], 100, GameDef._WIDTH);
					dspx = WholeGame.level.perls.iLeft - iPerlWidth2;

					int col = (x - dspx) / iPerlWidth;

					// When the shrimp reaches the column chosen at creation while still carrying a
					// pearl, it places it one row below figRow if perls allows; otherwise it tries
					// again on later frames in that column.
					if ((col == GameDef.figCol[i]) && (GameDef.figPerl[i] != NONE)) {
						g.setColor(0xff0000);
						if (WholeGame.level.perls.canAddPerl(GameDef.figRow[i] + 1, GameDef.figCol[i])) {
							WholeGame.level.perls.addPerl(GameDef.figRow[i] + 1, GameDef.figCol[i], GameDef.figPerl[i]);
							GameDef.figPerl[i] = NONE;
						}
					}

					spr = Resources.sprShrimp;
					spr.setFrame(Math.abs(GameDef.figFrame[i] / 2));
					spr.setPosition(x - Resources.sprShrimpWidth + ((iPerlWidth / 4) * 3), GameDef.figDepth[i]);
					spr.paint(g);

					// Bubbles trail on every fourth offset value.
					if (GameDef.figOffs[i] % 4 == 0) {
						WholeGame.particles.createBubbles(x - (Resources.sprShrimpWidth / 2), GameDef.figDepth[i] + 30);
					}

					if (GameDef.figPerl[i] != NONE) {
						spr = Resources.sprPerls;
						spr.setFrame(GameDef.figPerl[i]);

						spr.setPosition(x - iPerlWidth2, GameDef.figDepth[i]);
						spr.paint(g);
					}



					// figFrame swings from -7 to 7, so abs(frame / 2) cycles through 0 to 3.
					if (GameDef.figFrame[i] < 7) {
						GameDef.figFrame[i]++;
					} else {
						GameDef.figFrame[i] = -7;
					}

					break;
				case GameDef.FTYPE_ROTATE_HEDGEGOG:
					spr = Resources.sprHed1;

					xpos = (GameDef._WIDTH / 2) + (((Common.COS(GameDef.figAngle[i]) * ((GameDef._WIDTH - Resources.sprHed1Width) / 2)) >> 8) - Resources.sprHed1Width / 2);
					ypos = (Common.SIN(GameDef.figAngle[i]) * (GameDef._WIDTH / 2)) >> 8;

					spr.setPosition(xpos, ypos);

					spr.paint(g);
					break;
			}
		}
	}

	/**
	 * Which statistic the level screen shows: fish for levels 13 and 14, bubbles for 25 to 28 and
	 * 44, time for all others.
	 */
	int statItemToShow(int iLevel) {
		switch (iLevel) {
			case 13:
			case 14:
				return GameDef.SI_FISHES;
			case 25:
			case 26:
			case 27:
			case 28:
			case 44:
				return GameDef.SI_BUBBLES;
			default:
				return GameDef.SI_TIME;

		}
	}

	/**
	 * Decides if the running level is won. Arcade classic and bonus never end by winning, and zuma
	 * ends a wave when no zuma or stacked pearls remain and every score label has finished. Story
	 * levels are time-limit levels, clear-the-board levels that must not have failed, zuma-style
	 * levels 45 to 49 and the bonus-fish levels 4 and 9; any other number logs and returns false.
	 */
	boolean objectiveCompleted() {
		if (bArcadeMode) {
			if (iArcadeType == 0) {
				return false;
			} else if (iArcadeType == 1) {
				return (perls.iZumaPerlsCount == 0) && (perls.iStackedPerlsCount == 0) && (X.canvas.iActiveScoreLabels == 0);
			} else if (iArcadeType == 2) {
				return false;
			}
		}
		switch (iLevelNum) {

			case 14:
			case 19:
			case 25:
			case 26:
			case 27:
			case 28:
			case 44:
				return (iLevelTimer <= 0);
			case 0:
			case 1:
			case 3:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 10:
			case 11:
			case 12:
			case 13:
			case 15:
			case 16:
			case 17:
			case 18:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 29:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 42:
			case 43:
				return (perls.iActivePerlsCount == 0) && (perls.iStackedPerlsCount == 0) && (X.canvas.iActiveScoreLabels == 0) && (perls.bFailed == false);
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
				return (perls.iZumaPerlsCount == 0) && (perls.iStackedPerlsCount == 0) && (X.canvas.iActiveScoreLabels == 0);
			case 4:
			case 9:
				// The loop stops at the first remaining bonus fish, so cnt is 0 or 1; the level
				// ends when time runs out or none are left.
				int cnt = 0;
				int len = figType.length;

				for (int ii = len - 1; (ii >= 0) && (cnt == 0); ii--) {
					if (figType[ii] == NONE) {
						continue;
					}
					if ((figType[ii] == GameDef.FTYPE_BONUS_FISH_RED) || (figType[ii] == GameDef.FTYPE_BONUS_FISH_BLUE)) {
						cnt++;
					}
				}
				return ((iLevelTimer <= 0) || (cnt == 0));
			default:
				Debug.trace("level " + iLevelNum + " -> Level.objectiveCompleted() not defined");
				return false;

		}
	}

	/**
	 * Moves the clock by 20 ms a call. Arcade and most story levels count up; the levels listed
	 * count down toward the zero that objectiveCompleted checks.
	 */
	void updateTime() {
		if (bArcadeMode) {
			iLevelTimer += 20;
			return;
		}
		switch (iLevelNum) {
			case 4:
			case 9:
			case 14:
			case 19:
			case 25:
			case 26:
			case 27:
			case 28:
			case 44:

				iLevelTimer -= 20;
				break;
			default:
				iLevelTimer += 20;
				break;
		}
	}

	/**
	 * Counts the interval down 20 ms a call and fires the level's action when it drops below 0
	 * while player.perlSpd is 0; a positive iTimeToActionDelay pauses the count. Arcade adds a row
	 * (not on zuma or drop-down types) and handles level-ups; levels 15 to 17 send a shrimp,
	 * anchor levels move the board and levels 25 to 28 and 44 add rows.
	 */
	void updateActions() {
		if (iTimeToActionDelay > 0) {
			iTimeToActionDelay -= 20;
			return;
		}

		if (bArcadeMode) {

			iTimeToAction -= 20;

			if ((iTimeToAction < 0) && (player.perlSpd == 0)) {
				setTimeToAction(getTimeToAction());
				if ((perls.iLevelType != GameDef.LTYPE_ZUMA) && (perls.iLevelType != GameDef.LTYPE_DROPDOWN)) {
					addPerlRowOnTop();
				}
			}

			// When the pearl quota is used up the next quota is 50 + 10 * old level, so leaving
			// level 0 needs 50 and leaving level 3 for level 4 sets 80.
			if ((iArcadePerlsLeft <= 0) && (perls.bFailed == false)) {
				iArcadePerlsLeft = 50 + (iLevelNum) * 10;
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelLevelUp);

				iLevelNum++;
				WholeGame.level.bRefreshStatusPerls = true;

				// Number of pearl kinds for the new level, ((level % 10) / 3) + 4: levels 1 and 2
				// use 4, 3 to 5 use 5, 6 to 8 use 6, 9 uses 7 and level 10 drops back to 4. Both
				// pearl lists are refilled with 0 to iCnt - 1.
				int iCnt = ((iLevelNum % 10) / 3) + 4;
				Arrays.resetIntsArray(perls.iaPerlsInGame);
				Arrays.resetIntsArray(perls.iaPerlsOnStart);

				for (int i = 0; i < iCnt; i++) {
					sk.minotra.bublexmania2.Arrays.addIntToArray(perls.iaPerlsInGame, i);
					sk.minotra.bublexmania2.Arrays.addIntToArray(perls.iaPerlsOnStart, i);
				}

			}
			return;
		}

		switch (iLevelNum) {
			case 15:
			case 16:
			case 17:
				iTimeToAction -= 20;

				if ((iTimeToAction < 0) && (player.perlSpd == 0)) {
					setTimeToAction(getTimeToAction());
					addPerlOnBottom();
				}
				break;
			case 24:
			case 29:
			case 40:
			case 41:
				iTimeToAction -= 20;

				if ((iTimeToAction < 0) && (player.perlSpd == 0)) {

					setTimeToAction(getTimeToAction());

				} else {
					// Between moves the board top is set from the stored iLastPerlsTop plus an
					// offset GameDef.barValue derives from the elapsed part of the interval and
					// perls.iPerlWidth; danger is re-checked every third frame.
					perls.iTop = iLastPerlsTop
							+ GameDef.barValue(getTimeToAction() - iTimeToAction, getTimeToAction(), perls.iPerlWidth);

					if ((WholeGame.lRunCounter % 3) == 0) {
						perls.updateDangerousState();
					}
				}
				break;

			case 25:
			case 26:
			case 27:
			case 28:
			case 44:

				iTimeToAction -= 20;

				if ((iTimeToAction < 0) && (player.perlSpd == 0)) {
					setTimeToAction(getTimeToAction());
					addPerlRowOnTop();
				}

				break;

		}

	}

	/**
	 * Fails only once perls.bFailed is set and every particle has died, so the losing effects
	 * finish before the mode changes.
	 */
	boolean objectiveFailed() {
		return perls.bFailed && (WholeGame.particles.activeParticles() == 0);
	}

	/**
	 * Medal code from the raw score: at or above the level's upper mark gives 0, at or above its
	 * lower mark 1, otherwise 2. Example for level 0: 1250 gives 0, 1100 gives 1 and 900 gives 2.
	 * update() calls it before adding the first-clear and time bonuses, so bonuses do not count.
	 */
	byte getMedal(int iLevel) {
		int iMedal;
		switch (iLevel) {
			default:
				iMedal = 2;
				break;
			case 0:
				if (iaLevelScore[iLevel] < 1200) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 1:
				if (iaLevelScore[iLevel] < 1050) {
					iMedal = iaLevelScore[iLevel] >= 900 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 2:
				if (iaLevelScore[iLevel] < 1850) {
					iMedal = iaLevelScore[iLevel] >= 1350 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 3:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 4:
				if (iaLevelScore[iLevel] < 100) {
					iMedal = iaLevelScore[iLevel] >= 70 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 5:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 6:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 7:
				if (iaLevelScore[iLevel] < 1200) {
					iMedal = iaLevelScore[iLevel] >= 900 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 8:
				if (iaLevelScore[iLevel] < 900) {
					iMedal = iaLevelScore[iLevel] >= 700 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 9:

				if (iaLevelScore[iLevel] < 70) {
					iMedal = iaLevelScore[iLevel] >= 35 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 10:
				if (iaLevelScore[iLevel] < 1400) {
					iMedal = iaLevelScore[iLevel] >= 1200 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 11:
				if (iaLevelScore[iLevel] < 900) {
					iMedal = iaLevelScore[iLevel] >= 800 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 12:
				if (iaLevelScore[iLevel] < 1200) {
					iMedal = iaLevelScore[iLevel] >= 800 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 13:
				if (iaLevelScore[iLevel] < 2000) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 14:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 15:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 16:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 17:
				if (iaLevelScore[iLevel] < 850) {
					iMedal = iaLevelScore[iLevel] >= 800 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 18:
				if (iaLevelScore[iLevel] < 500) {
					iMedal = iaLevelScore[iLevel] >= 400 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 19:
				if (iaLevelScore[iLevel] < 2500) {
					iMedal = iaLevelScore[iLevel] >= 2000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 20:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 21:
				if (iaLevelScore[iLevel] < 1600) {
					iMedal = iaLevelScore[iLevel] >= 1200 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 22:
				if (iaLevelScore[iLevel] < 1050) {
					iMedal = iaLevelScore[iLevel] >= 850 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 23:
				if (iaLevelScore[iLevel] < 2000) {
					iMedal = iaLevelScore[iLevel] >= 1500 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 24:
				if (iaLevelScore[iLevel] < 1250) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 25:
				if (iaLevelScore[iLevel] < 2500) {
					iMedal = iaLevelScore[iLevel] >= 2000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 26:
				if (iaLevelScore[iLevel] < 2000) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 27:
				if (iaLevelScore[iLevel] < 2250) {
					iMedal = iaLevelScore[iLevel] >= 1750 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 28:
				if (iaLevelScore[iLevel] < 2500) {
					iMedal = iaLevelScore[iLevel] >= 1500 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 29:
				if (iaLevelScore[iLevel] < 2000) {
					iMedal = iaLevelScore[iLevel] >= 1500 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 30:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 31:
				if (iaLevelScore[iLevel] < 2000) {
					iMedal = iaLevelScore[iLevel] >= 1500 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 32:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 33:
				if (iaLevelScore[iLevel] < 900) {
					iMedal = iaLevelScore[iLevel] >= 800 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 34:
				if (iaLevelScore[iLevel] < 900) {
					iMedal = iaLevelScore[iLevel] >= 600 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 35:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 36:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 37:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 38:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 39:
				if (iaLevelScore[iLevel] < 1400) {
					iMedal = iaLevelScore[iLevel] >= 1000 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 40:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 41:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 42:
				if (iaLevelScore[iLevel] < 2000) {
					iMedal = iaLevelScore[iLevel] >= 1500 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 43:
				if (iaLevelScore[iLevel] < 1750) {
					iMedal = iaLevelScore[iLevel] >= 1250 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 44:
				if (iaLevelScore[iLevel] < 15000) {
					iMedal = iaLevelScore[iLevel] >= 12500 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 45:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1200 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 46:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1200 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 47:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1200 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 48:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1200 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
			case 49:
				if (iaLevelScore[iLevel] < 1500) {
					iMedal = iaLevelScore[iLevel] >= 1200 ? 1 : 2;
				} else {
					iMedal = 0;
				}
				break;
		}
		return (byte) iMedal;
	}

	/**
	 * 150 extra points when the stored time in ms is below the level's limit; level 0 needs under
	 * 50000, that is 50 s. Levels 4 to 7, 24, 36 and 38 to 49 have no time bonus.
	 */
	int timeBonus(int iLevel) {
		switch (iLevel) {
			default:
				return 0;
			case 0:
				return iaLevelTime[iLevel] < 50000 ? 150 : 0;

			case 1:
				return iaLevelTime[iLevel] < 80000 ? 150 : 0;

			case 2:
				return iaLevelTime[iLevel] < 80000 ? 150 : 0;

			case 3:
				return iaLevelTime[iLevel] < 90000 ? 150 : 0;

			case 8:
				return iaLevelTime[iLevel] < 55000 ? 150 : 0;

			case 9:
				return iaLevelTime[iLevel] < 65000 ? 150 : 0;

			case 10:
				return iaLevelTime[iLevel] < 60000 ? 150 : 0;

			case 11:
				return iaLevelTime[iLevel] < 60000 ? 150 : 0;

			case 12:
				return iaLevelTime[iLevel] < 120000 ? 150 : 0;

			case 13:
				return iaLevelTime[iLevel] < 90000 ? 150 : 0;

			case 14:
				return iaLevelTime[iLevel] < 90000 ? 150 : 0;

			case 15:
				return iaLevelTime[iLevel] < 60000 ? 150 : 0;

			case 16:
				return iaLevelTime[iLevel] < 65000 ? 150 : 0;

			case 17:
				return iaLevelTime[iLevel] < 70000 ? 150 : 0;

			case 18:
				return iaLevelTime[iLevel] < 60000 ? 150 : 0;

			case 19:
				return iaLevelTime[iLevel] < 50000 ? 150 : 0;

			case 20:
				return iaLevelTime[iLevel] < 200000 ? 150 : 0;

			case 21:
				return iaLevelTime[iLevel] < 120000 ? 150 : 0;

			case 22:
				return iaLevelTime[iLevel] < 120000 ? 150 : 0;

			case 23:
				return iaLevelTime[iLevel] < 50000 ? 150 : 0;

			case 25:
				return iaLevelTime[iLevel] < 100000 ? 150 : 0;

			case 26:
				return iaLevelTime[iLevel] < 60000 ? 150 : 0;

			case 27:
				return iaLevelTime[iLevel] < 50000 ? 150 : 0;

			case 28:
				return iaLevelTime[iLevel] < 50000 ? 150 : 0;

			case 29:
				return iaLevelTime[iLevel] < 50000 ? 150 : 0;

			case 30:
				return iaLevelTime[iLevel] < 60000 ? 150 : 0;

			case 31:
				return iaLevelTime[iLevel] < 140000 ? 150 : 0;

			case 32:
				return iaLevelTime[iLevel] < 110000 ? 150 : 0;

			case 33:
				return iaLevelTime[iLevel] < 90000 ? 150 : 0;

			case 34:
				return iaLevelTime[iLevel] < 120000 ? 150 : 0;

			case 35:
				return iaLevelTime[iLevel] < 120000 ? 150 : 0;

			case 37:
				return iaLevelTime[iLevel] < 50000 ? 150 : 0;

		}
	}

	/**
	 * Ends an arcade run: adds its time to the lifetime total, counts the play, saves the stats
	 * and deletes the "ARCADE" store so the finished run cannot be resumed.
	 */
	void onArcadeRestart() {
		Debug.trace("Level.onArcadeRestart() - in");
		lArcadeTotalTime += iLevelTimer;
		iArcadePlayedTimes++;
		saveGame("STATS", true);
		deleteSavedGame("ARCADE");
		Debug.trace("Level.onArcadeRestart() - out");
	}


	/**
	 * Clears the level's score and pearl count. baLevelPlayed becomes 100 on failure and otherwise
	 * counts up, with a restart after a failure mark going straight to 2; the change is saved at
	 * once.
	 */
	void onStoryRestart(boolean bFailed) {
		Debug.trace("Level.onStoryRestart() - in");
		iaLevelPerls[iLevelNum] = 0;
		iaLevelScore[iLevelNum] = 0;
		if (bFailed) {
			baLevelPlayed[iLevelNum] = 100;
		} else {
			if (baLevelPlayed[iLevelNum] == 100) {
				baLevelPlayed[iLevelNum] = 2;
			} else {
				baLevelPlayed[iLevelNum]++;
			}
		}
		saveGame("STATS", true);
		Debug.trace("Level.onStoryRestart() - out");
	}

	/**
	 * Per-frame step. Failure is tested before completion, so a board that fails and clears in the
	 * same frame counts as lost. On completion the method returns without the per-frame updates;
	 * otherwise player, perls, figures, actions, time, border bubbles, the shooter slide and the
	 * shooter change run in that order.
	 */
	void update() {
		if (objectiveFailed()) {
			WholeGame.sounds.playMusic_LevelLost();
			if (bArcadeMode) {
				if (player.iScore > iArcadeTopScore) {
					iArcadeTopScore = player.iScore;
				}
				onArcadeRestart();
				X.canvas.setMode(GameDef.MODE_ARCADE_OVER);
			} else {
				onStoryRestart(true);
				X.canvas.setMode(GameDef.MODE_LEVEL_FAILED);
			}
		} else {
			if (objectiveCompleted()) {
				// Arcade zuma completion only starts the next wave and play goes on.
				if (bArcadeMode) {
					if (iArcadeType == 1) {
						iArcadeLevel++;
						X.canvas.createCongratLabel(0, 0, Resources.sprLabelLevelUp);
						perls.prepareArcadeZuma();
					}
					return;
				}

				if (iLevelNum == 4) {
					testAchievement(GameDef.ACH_ON_THE_WAY);
				}
				if (iLevelNum == 24) {
					testAchievement(GameDef.ACH_HALF_GAME);
				}

				// while an achievement popup is open the level keeps running
				if (!bAchievmentOpen) {
					// Stores the attempt: score and time from this run, the medal from the raw
					// score, then each bonus added to both the score and iaLevelBonus.
					int iTimeBonus;
					iaLevelBonus[iLevelNum] = 0;
					iaLevelScore[iLevelNum] = player.iScore;
					iaLevelTime[iLevelNum] = iLevelTimer;
					baLevelMedal[iLevelNum] = getMedal(iLevelNum);
					// A failed attempt's mark (100) counts as never played, as its score was cleared.
					if (baLevelPlayed[iLevelNum] == 100) {
						baLevelPlayed[iLevelNum] = 0;
					}
					baLevelPlayed[iLevelNum]++;
					// Only the first completion of a level adds the 100 points.
					if (baLevelPlayed[iLevelNum] == 1) {
						iaLevelScore[iLevelNum] += 100;
						iaLevelBonus[iLevelNum] += 100;
					}
					if ((iTimeBonus = timeBonus(iLevelNum)) > 0) {
						iaLevelScore[iLevelNum] += iTimeBonus;
						iaLevelBonus[iLevelNum] += iTimeBonus;
					}


					updateLevelLocks();
					// Finishing level 49 marks the story complete, which lets totalScore add
					// trophy points.
					if (iLevelNum >= 49) {
						bStoryCompleted = true;
					}
					saveGame("STATS", true);
					// Level 9 goes to the bonus mode instead of the usual completion mode.
					if (iLevelNum == 9) {
						X.canvas.setMode(GameDef.MODE_GAIN_BONUS);
					} else {
						X.canvas.setMode(GameDef.MODE_LEVEL_COMPLETED);
					}
					return;
				}
			}
			player.update();
			perls.update();
			updateFigures();
			updateActions();
			updateTime();

			updateBorders();
			updateSwitchingFig();
			updateShooterChange();

		}
	}

	/**
	 * Starts the star's pearl animation: angle to its start, state sliding, frame 0.
	 * paintFiguresForeground then runs the slide and the throw, and the next pearl stays marked
	 * not ready meanwhile.
	 */
	void nextPerl() {
		player.playerBounces = 0;
		GameDef.figAngle[idx_star] = WholeGame.def.STAR_ANGLE_START;
		figState[idx_star] = GameDef.FSTATE_SLIDING_PERL;
		GameDef.figFrame[idx_star] = 0;
		WholeGame.level.perls.bNextPerlReady = false;
	}

	/**
	 * Alternates the row fish on levels above 37; prepareLevel and prepareArcade clear it, so each
	 * run starts with a red fish.
	 */
	boolean bFinaleNextRow;

	/**
	 * Sends a row fish that drops pearls along the top and returns at once while one is still
	 * swimming, so rows never overlap. Levels above 37 alternate blue and red, others pick at
	 * random. figCol stays -1 until the fish is first painted.
	 */
	void addPerlRowOnTop() {
		Debug.trace("addPerlRowOnTop() - in");
		for (int i = MAX_FIGURES - 1; i >= 0; i--) {
			if (figType[i] == NONE) {
				continue;
			}
			if ((figType[i] == GameDef.FTYPE_FISH_BLUE) || (figType[i] == GameDef.FTYPE_FISH_RED)) {
				return;
			}

		}

		if (iLevelNum > 37) {

			if (bFinaleNextRow) {
				idx_fish = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_FISH_BLUE);
			} else {
				idx_fish = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_FISH_RED);
			}
			bFinaleNextRow = !bFinaleNextRow;
		} else {
			idx_fish = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, Common.getRandomUInt(100) % 2 != 0 ? GameDef.FTYPE_FISH_RED : GameDef.FTYPE_FISH_BLUE);
		}

		Debug.trace("created : " + idx_fish);

		GameDef.figOffs[idx_fish] = 0;

		GameDef.figCol[idx_fish] = -1;
		GameDef.figFrame[idx_fish] = 0;
		GameDef.figDepth[idx_fish] = Resources.sprFishBlueHeight / 4;

		WholeGame.level.perls.resetPerlAdd();
		Debug.trace("addPerlRowOnTop() - out");
	}

	/**
	 * Sends one shrimp carrying a pearl to the last addable row and does nothing while a shrimp is
	 * out. If perls reports a negative row, the new slot is freed again. Its depth is one row
	 * below that row, measured from perls.iTop.
	 */
	void addPerlOnBottom() {
		Debug.trace("addPerlOnBottom() - in");

		for (int i = MAX_FIGURES - 1; i >= 0; i--) {
			if (figType[i] == NONE) {
				continue;
			}
			if (figType[i] == GameDef.FTYPE_SHRIMP) {
				return;
			}
		}

		int fidx = sk.minotra.bublexmania2.Arrays.addIntToArray(figType, GameDef.FTYPE_SHRIMP);

		GameDef.figFrame[fidx] = 0;
		GameDef.figOffs[fidx] = 0;
		GameDef.figRow[fidx] = (byte) WholeGame.level.perls.getLastRowForAdd();

		if (GameDef.figRow[fidx] < 0) {
			figType[fidx] = NONE;
			return;
		}
		GameDef.figDepth[fidx] = (GameDef.figRow[fidx] + 1) * iPerlWidth + WholeGame.level.perls.iTop;

		GameDef.figCol[fidx] = (byte) WholeGame.level.perls.getColForAdd(GameDef.figRow[fidx]);
		// Carries a random kind from iaPerlsInGame; on levels 25 to 28 it carries a shell instead
		// when Common.getRandomUInt(100) is below 60.
		GameDef.figPerl[fidx] = sk.minotra.bublexmania2.Arrays.intInArray(perls.iaPerlsInGame, Common.getRandomUInt(sk.minotra.bublexmania2.Arrays.intsInArray(perls.iaPerlsInGame)));

		if (((iLevelNum == 25) || (iLevelNum == 26) || (iLevelNum == 27) || (iLevelNum == 28)) && (Common.getRandomUInt(100) < 60)) {
			GameDef.figPerl[fidx] = GameDef.PTYPE_SHELL;
		}

		GameDef.figSpeed[fidx] = 1;

		Debug.trace("addPerlOnBottom() - out");
	}

	/**
	 * Draws WholeGame.stringBuffer, which the caller fills first, in a padded box at the top and
	 * returns the box width. Width is the text plus one glyph each side, less 2: six characters at
	 * glyph width 8 give (6 + 2) * 8 - 2 = 62. With bAlignRight, xpos is the right edge.
	 */
	int paintStatusBarNumbers(Graphics g, int xpos, boolean bAlignRight) {

		int width = (((WholeGame.stringBuffer.length()) + 2) * Resources.imgScoreFontWidth) - 2;
		if (bAlignRight) {
			xpos -= width;
		}
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		g.setColor(0xfffbed);
		g.fillRect(xpos, 1, width, Resources.imgScoreFontHeight + 1);
		g.setColor(iStatusColor3);
		g.drawRect(xpos, 1, 1, Resources.imgScoreFontHeight + 1);
		g.drawRect(xpos + width - 1, 1, 1, Resources.imgScoreFontHeight + 1);
		Texts.drawNumbers(g, Resources.imgScoreFont, WholeGame.stringBuffer.toString(), xpos + Resources.imgScoreFontWidth, 2);
		return width;
	}

	/**
	 * Same box as paintStatusBarNumbers with the timed-action state behind the digits: a full fill
	 * while iTimeToActionDelay pauses the count, or on classic-type levels a bar whose length
	 * follows iTimeToAction out of iTimeToActionInit. The bar colour comes from iaTimeBarColors
	 * only for intervals over 3000 ms, its index clamped to 0 to 2.
	 */
	int paintStatusBarTime(Graphics g, int xpos, boolean bAlignRight) {
		int width = (((WholeGame.stringBuffer.length()) + 2) * Resources.imgScoreFontWidth) - 2;

		if (bAlignRight) {
			xpos -= width;
		}

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		g.setColor(0xfffbed);
		g.fillRect(xpos, 1, width, Resources.imgScoreFontHeight + 1);
		if (iTimeToActionDelay > 0) {
			g.setColor(0x00ff00);
			g.fillRect(xpos, 1, width, Resources.imgScoreFontHeight + 1);
		} else if (perls.iLevelType == GameDef.LTYPE_CLASSIC) {
			if (iTimeToActionInit > 3000) {
				int idx = GameDef.barValue(iTimeToAction, iTimeToActionInit, 2);

				if (idx < 0) {
					idx = 0;
				}
				if (idx > 2) {
					idx = 2;
				}

				g.setColor(iaTimeBarColors[idx]);
			}

			g.fillRect(xpos, 1, GameDef.barValue(iTimeToAction, iTimeToActionInit, width),
					Resources.imgScoreFontHeight + 1);
		}
		g.setColor(iStatusColor3);
		g.drawRect(xpos, 1, 1, Resources.imgScoreFontHeight + 1);
		g.drawRect(xpos + width - 1, 1, 1, Resources.imgScoreFontHeight + 1);

		Texts.drawNumbers(g, Resources.imgScoreFont, WholeGame.stringBuffer.toString(), xpos + Resources.imgScoreFontWidth, 2);
		return width;

	}

	/**
	 * Three bar colours, picked by paintStatusBarTime from how much of the interval remains.
	 */
	int[] iaTimeBarColors = { 0xdd6930, 0xf37941, 0xf9966f };

	/**
	 * Formats a non-negative ms timer as mm:ss. 125000 becomes "02:05".
	 */
	void timeToStringBuffer(long timer) {
		long time = timer / 1000;
		long mins = (time / 60);
		time = time % 60;
		// The text is built back to front with insert(0, ...): seconds, a padding zero, the colon,
		// minutes, then a leading zero for minutes below 10; 100 minutes or more print with three
		// digits.
		WholeGame.stringBuffer.setLength(0);
		WholeGame.stringBuffer.append(time);
		if (WholeGame.stringBuffer.length() < 2) {
			WholeGame.stringBuffer.insert(0, '0');
		}

		WholeGame.stringBuffer.insert(0, ':');
		WholeGame.stringBuffer.insert(0, mins);
		if (mins < 10) {
			WholeGame.stringBuffer.insert(0, '0');
		}

	}

	/**
	 * Dirty flags for paintStatusBar: bRefreshStatusScore redraws the score box,
	 * bRefreshStatusPerls the arcade counters and bRefreshStatusBar everything, background
	 * included.
	 */
	boolean bRefreshStatusScore;
	boolean bRefreshStatusPerls;
	boolean bRefreshStatusBar;
	boolean bRefreshStatusBarOverride = true;
	int buoyDepth = 0;

	/**
	 * Draws the top bar in partial updates: the background only when bRefreshStatusBar is set, the
	 * score when flagged, the clock every fifth frame, the arcade counters when flagged, and the
	 * multiplier with its timer bar on every call. xpos carries the right edge of each box to the
	 * next one.
	 */
	void paintStatusBar(Graphics g) {
		if (bRefreshStatusBar) {
			g.setClip(0, 0, GameDef._WIDTH, Resources.iStatusHeight + 1);
			g.setColor(0x558800);
			g.fillRect(0, 0, GameDef._WIDTH, Resources.iStatusHeight + 1);

			g.setColor(0x99DD00);
			g.fillRect(0, 1, GameDef._WIDTH, Resources.iStatusHeight);

			g.setColor(0x88BB00);
			g.fillRect(0, (Resources.iStatusHeight >> 1), GameDef._WIDTH, (Resources.iStatusHeight >> 1));
		}

		int xpos = 0;
		if ((bRefreshStatusScore) || (bRefreshStatusBar)) {
			WholeGame.stringBuffer.setLength(0);
			WholeGame.stringBuffer.append(player.iScore);

			// The score is left-padded with the letter O to six characters, and Texts.NUMBERS is
			// set to the score digit set before drawing.
			while (WholeGame.stringBuffer.length() < 6) {
				WholeGame.stringBuffer.insert(0, 'O');
			}
			Texts.NUMBERS = GameDef.SCORE_NUMS;
			xpos = paintStatusBarNumbers(g, 4, false) + 4;

			bRefreshStatusScore = false;
		}

		if ((bRefreshStatusBar) || ((WholeGame.lRunCounter % 5) == 0)) {
			timeToStringBuffer(iLevelTimer);
			if (iTimeToActionInit > 0) {
				xpos += paintStatusBarTime(g, xpos + 4, false) + 4;
			} else {
				xpos += paintStatusBarNumbers(g, xpos + 4, false) + 4;
			}
		}

		if ((bArcadeMode) && ((bRefreshStatusPerls) || (bRefreshStatusBar))) {
			WholeGame.stringBuffer.setLength(0);
			WholeGame.stringBuffer.append(iArcadePerlsLeft);

			while (WholeGame.stringBuffer.length() < 5) {
				WholeGame.stringBuffer.insert(0, 'O');
			}
			Texts.NUMBERS = GameDef.SCORE_NUMS;
			xpos += paintStatusBarNumbers(g, xpos + 4, false) + 4;

			WholeGame.stringBuffer.setLength(0);
			WholeGame.stringBuffer.append((iLevelNum + 1));
			while (WholeGame.stringBuffer.length() < 2) {
				WholeGame.stringBuffer.insert(0, 'O');
			}
			Texts.NUMBERS = GameDef.SCORE_NUMS;
			xpos += paintStatusBarNumbers(g, xpos + 4, false) + 4;
			bRefreshStatusPerls = false;
		}

		int iMultiplierLeft = xpos + 4;

		WholeGame.stringBuffer.setLength(0);
		WholeGame.stringBuffer.append(perls.iMultiplierVal);
		if (WholeGame.stringBuffer.length() < 2) {
			WholeGame.stringBuffer.insert(0, '0');
		}
		// The multiplier box is right-aligned 4 pixels from the edge; xpos becomes its left edge
		// less 4, and the timer bar fills the space from the last left box up to there.
		xpos = (GameDef._WIDTH - 8) - paintStatusBarNumbers(g, GameDef._WIDTH - 4, true);
		if (perls.iLevelType != GameDef.LTYPE_ZUMA) {
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

			int width = xpos - iMultiplierLeft;
			int height = Resources.imgScoreFontHeight;
			int ypos = 2;

			xpos -= width;
			g.setColor(0x695d);

			g.fillRect(xpos, ypos, width, height);

			// The filled length follows perls.iMultiplierTime against perls.getMultiplierTime().
			int wb = GameDef.barValue(perls.iMultiplierTime, perls.getMultiplierTime(), width);

			g.setColor(0x6dffe7);
			g.fillRect(xpos, ypos, wb, height);

			g.setColor(0xfefbec);
			g.fillRect(xpos, 4, wb, height - 2);

			g.setColor(iStatusColor3);
			g.drawRect(xpos, ypos, width, height - 1);
		}
	}

	/**
	 * Draws one game frame back to front: background and screen decoration clipped below the
	 * status bar, then player, perls, the player's pearl, figures, particles and labels, and the
	 * status bar last so nothing covers it.
	 */
	void paintGame(Graphics g) {

		g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT - iStatusTop);


		paintBackground(g, 0);

		// iScreenCounter 0 to 4 picks the decoration set; each paintLevelN checks it again and
		// draws only for its own screen.
		if (iScreenCounter == 0) {
			paintLevel1(g);
		} else if (iScreenCounter == 1) {
			paintLevel2(g);
		} else if (iScreenCounter == 2) {
			paintLevel3(g);
		} else if (iScreenCounter == 3) {
			paintLevel4(g);
		} else if (iScreenCounter == 4) {
			paintLevel5(g);
		}

		player.paint(g);
		perls.paint(g);
		player.paintPerl(g);
		paintFiguresForeground(g);
		WholeGame.particles.paintParticles(g);
		X.canvas.paintScoreLabels(g);
		X.canvas.paintCongratLabels(g);

		paintStatusBar(g);
	}

	/**
	 * Two plants go behind the border bubbles and the level image, and one in front.
	 */
	void paintLevel1(Graphics g) {
		if (iScreenCounter == 0) {
			g.drawImage(Resources.imgPlant1, Resources.iPlant1X, Resources.iPlant1Y, 0);
			g.drawImage(Resources.imgPlant1, Resources.iPlant2X, Resources.iPlant2Y, 0);

			paintBorders(g);
			paintLevelImageInGame(g);
			g.drawImage(Resources.imgPlant1, Resources.iPlant3X, Resources.iPlant3Y, 0);
		}
	}

	void paintLevel2(Graphics g) {
		if (iScreenCounter == 1) {

			g.drawImage(Resources.imgPlant1, Resources.iPlant1X, Resources.iPlant1Y, 0);
			paintBorders(g);
			paintLevelImageInGame(g);
			g.drawImage(Resources.imgPlant1, Resources.iPlant2X, Resources.iPlant2Y, 0);
			g.drawImage(Resources.imgPlant2, Resources.iPlant3X, Resources.iPlant3Y, 0);
		}
	}

	void paintLevel3(Graphics g) {
		if (iScreenCounter == 2) {
			paintBorders(g);
			g.drawImage(Resources.imgPlant1, Resources.iPlant1W >> 1, GameDef._HEIGHT - Resources.iPlant1H - Resources.iBgH2 + 10, 0);

			g.drawImage(Resources.imgPlant2, 0, GameDef._HEIGHT - Resources.iBgH2 - ((Resources.iPlant2H * 3) / 5), 0);
			g.drawImage(Resources.imgPlant2, GameDef._WIDTH - (Resources.iPlant2W / 2), GameDef._HEIGHT - Resources.iBgH2 - ((Resources.iPlant2H * 3) / 5), 0);
			paintLevelImageInGame(g);
		}
	}

	void paintLevel4(Graphics g) {
		if (iScreenCounter == 3) {
			g.drawImage(Resources.imgPlant1, -Resources.iPlant1H >> 2, GameDef._HEIGHT - ((Resources.iPlant1H * 5) / 4), 0);
			g.drawImage(Resources.imgPlant1, GameDef._WIDTH - (Resources.iPlant1W >> 1) + 10, GameDef._HEIGHT - ((Resources.iPlant1H * 5) / 4), 0);

			paintBorders(g);
			paintLevelImageInGame(g);
			g.drawImage(Resources.imgPlant2, -Resources.iPlant2H >> 2, GameDef._HEIGHT - ((Resources.iPlant2H * 5) / 4), 0);
		}
	}

	void paintLevel5(Graphics g) {
		if (iScreenCounter == 4) {
			paintBorders(g);
			paintLevelImageInGame(g);
			g.drawImage(Resources.imgPlant1, Resources.iPlant1W / 3, GameDef._HEIGHT - Resources.iPlant1H - Resources.iBgH2 + Resources.iBgH2 / 3, 0);
			g.drawImage(Resources.imgPlant2, -Resources.iPlant2W >> 1, GameDef._HEIGHT - ((Resources.iPlant2H / 2) * 3), 0);
			g.drawImage(Resources.imgPlant2, GameDef._WIDTH - (Resources.iPlant2W >> 1), GameDef._HEIGHT - ((Resources.iPlant2H / 2) * 3), 0);
		}
	}

	void paintLeveleSelectionBottom(Graphics g) {
		g.setColor(0x00ff00);
		g.fillRect(0, GameDef._HEIGHT - 50, GameDef._WIDTH, 50);
	}

	/**
	 * Maps a touch to a shell in the 5 by 2 grid, selects it and refreshes its description; it
	 * returns true when the same shell was the last one selected, so a second tap confirms. After
	 * prepareSelector, a first tap on the shell already selected confirms at once; touches outside
	 * the grid return false.
	 */
	boolean selectSelectedLvl(int x, int y) {
		if ((y > iPosY) && (y < (iPosY + (iShellH * 2))) && (x > iStartPosX) && (x < (iStartPosX + iShellW * 5))) {
			iSelectorX = (x - iStartPosX) / iShellW;
			iSelectorY = (y - iPosY) / iShellH;

			iSelectedLvl = iSelectorY * 5 + iSelectorX;
			updateLevelDescription(iSelectedLvl + (iScreenCounter * 10));
			if (((iSelectorX == iOldSelectedX) && (iSelectorY == iOldSelectedY)) || ((iSelectorX == iOldSelectedX) && (iSelectorY == iOldSelectedY))) {
				return true;
			}

			iOldSelectedX = iSelectorX;
			iOldSelectedY = iSelectorY;
		}
		return false;

	}

	/**
	 * Marks the current selection as last picked, so one tap on it counts as confirming.
	 */
	void prepareSelector() {
		iOldSelectedX = iSelectorX;
		iOldSelectedY = iSelectorY;
	}

	/**
	 * Moves the selection one column; stepping past column 4 or below 0 starts a scroll to the
	 * next or previous screen and preloads its image into Resources.levelImage2. On the last or
	 * first screen the scroll is cancelled and the selection stays at the edge. Ignored while a
	 * scroll runs.
	 */
	void updateSelectorRL(boolean bLeft) {
		if (!bScroll) {
			bScrollL = false;
			if (bLeft) {
				iSelectorX--;
			} else {
				iSelectorX++;
			}
			if (iSelectorX > 4) {
				iSelectorX = 4;

				bScrollL = false;
				bScroll = true;
				if (iScreenCounter != 4) {
					Resources.levelImage2 = Common.createImage("/l" + (iScreenCounter + 1) + ".png");
					Resources.iNextImageX = GameDef._WIDTH - Resources.levelImage2.getWidth();
					Resources.iNextImageY = GameDef._HEIGHT - (Resources.levelImage2.getHeight() + 20);
				}

				if (iScreenCounter >= 4) {
					iScreenCounter = 4;
					bScrollL = false;
					bScroll = false;
				}
			}
			if (iSelectorX < 0) {
				iSelectorX = 0;

				bScrollL = true;
				bScroll = true;
				if (iScreenCounter != 0) {
					Resources.levelImage2 = Common.createImage("/l" + (iScreenCounter - 1) + ".png");
					Resources.iNextImageX = GameDef._WIDTH - Resources.levelImage2.getWidth();
					Resources.iNextImageY = GameDef._HEIGHT - (Resources.levelImage2.getHeight() + 20);
				}

				if (iScreenCounter <= 0) {
					iScreenCounter = 0;
					bScrollL = false;
					bScroll = false;
				}
			}
			iSelectedLvl = iSelectorY * 5 + iSelectorX;
		}

	}

	/**
	 * Starts a scroll to the previous screen with the selection in column 0; on screen 0 nothing
	 * scrolls.
	 */
	void scrollScreenL() {
		if (!bScroll) {

			iSelectorX = 0;
			bScrollL = true;
			bScroll = true;
			if (iScreenCounter != 0) {
				Resources.levelImage2 = Common.createImage("/l" + (iScreenCounter - 1) + ".png");
				Resources.iNextImageX = GameDef._WIDTH - Resources.levelImage2.getWidth();
				Resources.iNextImageY = GameDef._HEIGHT - (Resources.levelImage2.getHeight() + 20);
			}

			if (iScreenCounter <= 0) {
				iScreenCounter = 0;
				bScrollL = false;
				bScroll = false;
			}
		}
	}

	/**
	 * Starts a scroll to the next screen with the selection in column 4; on screen 4 nothing
	 * scrolls.
	 */
	void scrollScreenR() {
		if (!bScroll) {

			iSelectorX = 4;

			bScrollL = false;
			bScroll = true;
			if (iScreenCounter != 4) {
				Resources.levelImage2 = Common.createImage("/l" + (iScreenCounter + 1) + ".png");
				Resources.iNextImageX = GameDef._WIDTH - Resources.levelImage2.getWidth();
				Resources.iNextImageY = GameDef._HEIGHT - (Resources.levelImage2.getHeight() + 20);
			}

			if (iScreenCounter >= 4) {
				iScreenCounter = 4;
				bScrollL = false;
				bScroll = false;
			}
		}
	}

	/**
	 * Moves the selection one row, clamped to rows 0 and 1; ignored while a scroll runs.
	 */
	void updateSelectorUD(boolean bUp) {
		if (!bScroll) {
			if (bUp) {
				iSelectorY--;
				if (iSelectorY < 0) {
					iSelectorY = 0;
				}
			}
			if (!bUp) {
				iSelectorY++;
				if (iSelectorY > 1) {
					iSelectorY = 1;
				}
			}
			iSelectedLvl = iSelectorY * 5 + iSelectorX;
		}
	}

	/**
	 * Level number from the selection, screen * 10 + row * 5 + column; example: screen 2, row 1,
	 * column 3 gives 28.
	 */
	void setCurrentLevel() {
		iActualSelectedLevel = iSelectorY * 5 + iSelectorX + (iScreenCounter * 10);
		iSelectedLevel = iActualSelectedLevel;
		iLevelNum = iActualSelectedLevel;

	}

	/**
	 * bScroll is true while updateScroll slides between screens; bScrollL true means the previous
	 * screen comes in from the left.
	 */
	boolean bScroll = false;
	boolean bScrollL = false;
	int iSelectorX = 0;
	int iSelectorY = 0;
	/**
	 * Last shell picked by touch; -1 means none, so the first touch after start cannot confirm.
	 */
	int iScrollX, iOldSelectedX = -1;
	int iOldSelectedY = -1;
	int iParalaxPosX;


	/**
	 * Moves iScrollX by SCROLL_STEP each frame until it covers a full screen width, then changes
	 * iScreenCounter within 0 to 4, stops scrolling, puts the selection in column 0 and makes the
	 * preloaded image current.
	 */
	void updateScroll() {
		if (bScroll) {
			if (bScrollL) {
				iScrollX += WholeGame.SCROLL_STEP;
				iParalaxPosX += WholeGame.PARALAX_STEP;
			} else {
				iScrollX -= WholeGame.SCROLL_STEP;
				iParalaxPosX -= WholeGame.PARALAX_STEP;
			}

			if (Math.abs(iScrollX) >= GameDef._WIDTH) {
				if (bScrollL) {
					iScreenCounter--;
					if (iScreenCounter < 0) {
						iScreenCounter = 0;
					}
				} else {
					iScreenCounter++;
					if (iScreenCounter > 4) {
						iScreenCounter = 4;
					}
				}
				iScrollX = 0;
				bScroll = false;

				iSelectorX = 0;
				iSelectedLvl = iSelectorY * 5 + iSelectorX;

				Resources.levelImage = Resources.levelImage2;
				Resources.iActualImagePosX = Resources.iNextImageX;
				Resources.iActualImagePosY = Resources.iNextImageY;

				updateLevelDescription(iSelectedLvl + (iScreenCounter * 10));
			}

		}

	}

	/**
	 * Static layout of the level grid from the shell image: five shells centred across the width
	 * and two rows starting half a shell down. Example: width 240 and shell width 40 give
	 * iStartPosX = (240 - 200) / 2 = 20. The description window's y depends on the real screen
	 * width of 480, 360, 320 or 240; other widths leave it unchanged.
	 */
	static void prepareLevelScreen() {
		iShellW = Resources.iShellOpn.getWidth();
		iShellH = Resources.iShellOpn.getHeight();

		iStartPosX = (GameDef._WIDTH - (iShellW * 5)) >> 1;

		iStarDiffX = (iShellW - (Resources.iSprStarsW * 3)) >> 1;
		iTextTableW = iSpacesW * 4 + Resources.iShellOpn.getWidth() * 5;
		iTablePosX = iPosX;
		iTablePosY = iSpacesW * 3 + Resources.iShellOpn.getHeight() * 2;

		iPosY = (iShellH >> 1);

		// Each of the ten entries gets Common.getRandomUInt(3) + 1, then index 7 and two randomly
		// chosen ones are set to 0.
		for (int i = 9; i >= 0; i--) {
			iRiasy[i] = Common.getRandomUInt(3) + 1;
		}
		iRiasy[Common.getRandomUInt(4) + 1] = 0;
		iRiasy[Common.getRandomUInt(4) + 4] = 0;
		iRiasy[7] = 0;

		if (Resources.REAL_W == 480) {
			iWindowPosY = iShellH * 4;
		} else if (Resources.REAL_W == 360) {
			iWindowPosY = iShellH * 5;
		} else if (Resources.REAL_W == 320) {
			iWindowPosY = iShellH * 5;
		} else if (Resources.REAL_W == 240) {
			iWindowPosY = iShellH * 3;
		}

	}

	int getActualLevelCount() {
		return iLevelNum;
	}

	void paintTextTable(Graphics g) {
		g.setColor(0xff0000);
		g.fillRect(iTablePosX + iScrollX, iTablePosY, iTextTableW, 120);
	}


	/**
	 * Takes row then column, as in paintLevels. Levels 0 to 2 are forced unlocked on every
	 * call.
	 */
	Image getActualLevelImg(int row, int col) {

		unlockedLevels[0] = 1;
		unlockedLevels[1] = 1;
		unlockedLevels[2] = 1;

		iSelected = row * 5 + col;
		return
				unlockedLevels[iSelected + (iScreenCounter * 10)] == 0 ? (iSelected == iSelectedLvl ? Resources.iShellClsSel : Resources.iShellCls) : (iSelected == iSelectedLvl ? Resources.iShellOpnSel : Resources.iShellOpn);
	}

	/**
	 * Open state of the shell at row and column on the current screen.
	 */
	boolean isUnlockedLevel(int row, int col) {
		return unlockedLevels[iScreenCounter * 10 + (row * 5 + col)] == 1;
	}

	boolean isLevelUnlocked() {
		return unlockedLevels[iScreenCounter * 10 + (iSelectorY * 5 + iSelectorX)] == 1;
	}

	/**
	 * Draws three stars from (x, y) moved by an offset chosen by the real screen width; the first
	 * cnt use frame 0, the rest frame 1, and the middle one sits 3 pixels lower.
	 */
	void paintStars(Graphics g, int x, int y, int cnt) {
		if (Resources.REAL_W == 480) {
			y += 45;
			x += iStartPosX;

		} else if (Resources.REAL_W == 360) {
			y += 31;
			x += iStarDiffX;

		} else if (Resources.REAL_W == 320) {
			y += 21;
			x += iStarDiffX;

		} else if (Resources.REAL_W == 240) {
			y += 21;
			x += iStartPosX;

		}

		for (int i = 0; i < 3; i++) {
			if (i < cnt) {
				Resources.sprLevelStar.setFrame(0);
			} else {
				Resources.sprLevelStar.setFrame(1);
			}
			if (i == 1) {
				Resources.sprLevelStar.setPosition(x, y + 3);
			} else {
				Resources.sprLevelStar.setPosition(x, y);
			}

			Resources.sprLevelStar.paint(g);
			x += Resources.iSprStarsW;

		}
	}

	int iStarsUnlock;

	public void paintLevelImageInGame(Graphics g) {
		g.drawImage(Resources.imgBg2, 0, iBottomBarPosY, 0);
		g.drawImage(Resources.levelImage, Resources.iActualImagePosX, Resources.iActualImagePosY, 0);
	}

	/**
	 * Draws the background image, or a plain fill when Resources.imgBg is null, then
	 * X.canvas.paintFishes, two copies of imgBg1 side by side offset by iParalaxPosX so the
	 * parallax layer still covers the screen while it slides, and imgBg2 along the bottom at
	 * iScrlX.
	 */
	public void paintBackground(Graphics g, int iScrlX) {
		if (Resources.imgBg != null) {
			g.drawImage(Resources.imgBg, 0, 0, Graphics.LEFT | Graphics.TOP);
		} else {
			g.setColor(0x0D3966);
			g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		}

		X.canvas.paintFishes(g, bInfinityLoop);
		g.drawImage(Resources.imgBg1, iParalaxPosX, (Resources.iBgH - Resources.iBgH1) - WholeGame.def.BACKGROUND_POS_Y, Graphics.LEFT | Graphics.TOP);
		g.drawImage(Resources.imgBg1, iParalaxPosX + GameDef._WIDTH, (Resources.iBgH - Resources.iBgH1) - WholeGame.def.BACKGROUND_POS_Y, Graphics.LEFT | Graphics.TOP);

		g.drawImage(Resources.imgBg2, iScrlX, GameDef._HEIGHT - (Resources.iBgH2), Graphics.LEFT | Graphics.TOP);

	}

	int iActualPosX, iActualPosY;

	public void paintKulisy(Graphics g, int iScrlX) {

		g.drawImage(Resources.levelImage, Resources.iActualImagePosX + iScrlX, Resources.iActualImagePosY, 0);
		g.drawImage(Resources.imgStar, Resources.imgStar.getWidth() / 16, (GameDef._HEIGHT - Resources.imgStar.getHeight()) - (Resources.imgStar.getHeight() / 7), 0);


	}

	/**
	 * Draws the incoming screen's bottom strip and image one screen width beside the current one:
	 * to the right while iScrlX is negative, to the left otherwise.
	 */
	void paintLevelScrolling(Graphics g, int iScrlX) {
		if (iScrlX < 0) {
			g.drawImage(Resources.imgBg2, GameDef._WIDTH + iScrlX, GameDef._HEIGHT - (Resources.iBgH2), Graphics.LEFT | Graphics.TOP);
			if (Resources.levelImage2 != null) {
				g.drawImage(Resources.levelImage2, Resources.iNextImageX + iScrlX + GameDef._WIDTH, Resources.iNextImageY, Graphics.LEFT | Graphics.TOP);
			}
		} else {

			g.drawImage(Resources.imgBg2, iScrlX - GameDef._WIDTH, GameDef._HEIGHT - (Resources.iBgH2), Graphics.LEFT | Graphics.TOP);
			if (Resources.levelImage2 != null) {
				g.drawImage(Resources.levelImage2, Resources.iNextImageX + iScrlX - GameDef._WIDTH, Resources.iNextImageY, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Draws the ten shells of the current screen with their two-digit number from 01 to 50 and,
	 * for unlocked levels, their stars; getActualLevelImg picks the open, closed or selected
	 * image.
	 */
	void paintLevels(Graphics g, int iScrlX) {
		iActualPosY = iPosY;

		for (int i = 0; i < 2; i++) {
			iActualPosX = iStartPosX + iScrlX;
			for (int j = 0; j < 5; j++) {
				g.drawImage(getActualLevelImg(i, j), iActualPosX, iActualPosY, 0);

				iLevelFontX = ((Resources.iShellW - (Resources.iNumW * 2)) >> 1);
				iActualValue = ((i) * 5 + j) + (iScreenCounter * 10) + 1;
				sbLvls.setLength(0);
				if (iActualValue < 10) {
					sbLvls.append(0);
				}
				sbLvls.append(iActualValue);

				Texts.drawLevel(g, sbLvls.toString(), iActualPosX + iLevelFontX, iActualPosY + WholeGame.LEVELS_TEXT_Y);

				g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
				if (isUnlockedLevel(i, j)) {
					iStarsUnlock = levelStars[iScreenCounter * 10 + (i * 5 + j)];
					paintStars(g, iActualPosX, iActualPosY, iStarsUnlock);
				}

				iActualPosX += iShellW;
			}
			iActualPosY += iShellH;
		}

	}

	/**
	 * Shown only when no scroll runs and the selected level is unlocked.
	 */
	void paintLevelDescription(Graphics g) {
		if (bScroll || !isUnlockedLevel(iSelectorY, iSelectorX)) {
			return;
		}

		int iArrows = Resources.iChatArrW + 10;
		X.canvas.paintGuiTable(g, iArrows, iWindowPosY, GameDef._WIDTH - (iArrows << 1), Resources.iWinH, 4);

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);

		Txt.drawCenteredText(g, iWindowPosY);

	}

	/**
	 * Builds the selected level's description from localised strings: the LEVEL_1 text and a
	 * number, then on many levels LEVEL_2 with a list of challenge or bonus texts, while levels 4,
	 * 9 and every fifth level up to 39 use LEVEL_3 with a BONUS text. WholeGame.txt.prepareText
	 * lays the result out for the description window.
	 */
	void updateLevelDescription(int iLevel) {
		sb.setLength(0);
		if (iLevel == 0) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 3");

		} else if (iLevel == 1) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4");

		} else if (iLevel == 2) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4");

		} else if (iLevel == 3) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 4) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_1"));

		} else if (iLevel == 5) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 6) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 7) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_3"));

		} else if (iLevel == 8) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_3"));

		} else if (iLevel == 9) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_1"));

		} else if (iLevel == 10) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4");

		} else if (iLevel == 11) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 12) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_2"));

		} else if (iLevel == 13) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_2"));

		} else if (iLevel == 14) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_2"));

		} else if (iLevel == 15) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_4"));

		} else if (iLevel == 16) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_4"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 17) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_2")).append(", ").append(X.texts.getHashedString("CHALLANGE_4"));

		} else if (iLevel == 18) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 7")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_2"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_3"));

		} else if (iLevel == 19) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_2"));

		} else if (iLevel == 20) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5");

		} else if (iLevel == 21) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 22) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 7")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_5"));

		} else if (iLevel == 23) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_5"));

		} else if (iLevel == 24) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_3"));

		} else if (iLevel == 25) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("BONUS_1"));

		} else if (iLevel == 26) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("BONUS_1"));

		} else if (iLevel == 27) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("BONUS_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 28) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("BONUS_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_1")).append(", ").append(X.texts.getHashedString("CHALLANGE_2"));

		} else if (iLevel == 29) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_3"));

		} else if (iLevel == 30) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6");

		} else if (iLevel == 31) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 7")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 32) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 7")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_5"));

		} else if (iLevel == 33) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_2"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_5"));

		} else if (iLevel == 34) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_4"));

		} else if (iLevel == 35) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_6"));

		} else if (iLevel == 36) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_6"));

		} else if (iLevel == 37) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_5")).append(", ").append(X.texts.getHashedString("CHALLANGE_6"));

		} else if (iLevel == 38) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_2"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_5")).append(", ").append(X.texts.getHashedString("CHALLANGE_6"));

		} else if (iLevel == 39) {

			sb.append(X.texts.getHashedString("LEVEL_3")).append("\n").append(X.texts.getHashedString("BONUS_4"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_1"));

		} else if (iLevel == 40) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 3")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"))
					.append(", ").append(X.texts.getHashedString("BONUS_3"));

		} else if (iLevel == 41) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_2"))
					.append(", ").append(X.texts.getHashedString("BONUS_3"));

		} else if (iLevel == 42) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_2"))
					.append(", ").append(X.texts.getHashedString("BONUS_4"));

		} else if (iLevel == 43) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 7")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_1"))
					.append(", ").append(X.texts.getHashedString("CHALLANGE_2")).append(", ").append(X.texts.getHashedString("BONUS_4"));

		} else if (iLevel == 44) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 3")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("BONUS_1"));

		} else if (iLevel == 45) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 3")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_8"));

		} else if (iLevel == 46) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 4")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_8"));

		} else if (iLevel == 47) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 5")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_8"));

		} else if (iLevel == 48) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 6")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_8"));

		} else if (iLevel == 49) {

			sb.append(X.texts.getHashedString("LEVEL_1")).append(" 7")
					.append("\n").append(X.texts.getHashedString("LEVEL_2")).append(" ").append(X.texts.getHashedString("CHALLANGE_8"));

		}

		WholeGame.txt.prepareText(sb.toString(), Resources.iWindowSize * Resources.iWinW, Resources.iWinH, 0);
	}

	/**
	 * Reused buffer for the description text, cleared on each call.
	 */
	StringBuffer sb = new StringBuffer();
	int iScreenCounter = 0;

	int					iSelected, iActualValue;
	private StringBuffer	sbLvls	= new StringBuffer();

	/**
	 * The local iPosY here shadows the static field of the same name. The side arrows are hidden
	 * on the first and last screens and during a scroll.
	 */
	void paintLevelSelection(Graphics g) {
		paintBackground(g, iScrollX);
		paintLevelScrolling(g, iScrollX);
		paintKulisy(g, iScrollX);
		paintLevels(g, iScrollX);
		paintLevelDescription(g);
		if (!bScroll) {
			int iPosY = (Resources.iWinH - Resources.iChatArrH) >> 1;
			if (iScreenCounter != 0) {
				Resources.sprChatArr.setFrame(0);
				Resources.sprChatArr.setPosition(5, iWindowPosY + iPosY);
				Resources.sprChatArr.paint(g);
			}

			if (iScreenCounter != 4) {
				Resources.sprChatArr.setFrame(1);
				Resources.sprChatArr.setPosition(GameDef._WIDTH - Resources.iChatArrW - 5, iWindowPosY + iPosY);
				Resources.sprChatArr.paint(g);
			}

		}
	}

	void updateLevelInfo() {

	}

	/**
	 * Clears all story progress: per-level scores, bonuses, pearls and locks to 0, times and
	 * medals to -1, play counts and stars to 0, plus every achievement and figure unlock. It then
	 * reopens levels 0 to 2 and saves; arcade totals are left alone.
	 */
	void resetStory() {
		Debug.trace("Level.resetStory() - in");
		int i;
		iSelectedFlag = 0;
		iSelectedLevel = 0;


		for (i = iaLevelScore.length - 1; i >= 0; i--) {
			iaLevelScore[i] = 0;
			iaLevelBonus[i] = 0;
			iaLevelTime[i] = -1;
			iaLevelPerls[i] = 0;
			baLevelLock[i] = 0;
			baLevelMedal[i] = -1;
			baLevelPlayed[i] = 0;

			unlockedLevels[i] = 0;
			levelStars[i] = 0;
		}

		for (i = baAchievements.length - 1; i >= 0; i--) {
			baAchievements[i] = 0;
		}

		unlockedLevels[0] = 1;
		unlockedLevels[1] = 1;
		unlockedLevels[2] = 1;

		for (i = 0; i < 5; i++) {
			unlockedFigures[i] = 0;
		}
		updateLevelLocks();
		lStoryTotalTime = 0;
		bStoryCompleted = false;
		saveGame("STATS", true);
		Debug.trace("Level.resetStory() - out");
	}

	/**
	 * Clears story progress and arcade totals; resetStory saves the stats record once and this
	 * method saves it again with the arcade values cleared.
	 */
	void resetStats() {
		Debug.trace("Level.resetStats() - in");
		resetStory();
		lArcadeBubbles = 0;
		lArcadeTotalBubbles = 0;
		lArcadeTotalTime = 0;
		iArcadePlayedTimes = 0;
		iArcadeTopScore = 0;

		saveGame("STATS", true);
		Debug.trace("Level.resetStats() - out");
	}

	void updateLevelLocks() {
	}

	/**
	 * Saves the stats first, since saveGameStats reads the arrays that are set to null below; the
	 * instance is unusable afterwards.
	 */
	void destroy() {
		Debug.trace("Level.destroy() - in");
		saveGame("STATS", true);
		figType = null;
		figState = null;
		figRes1 = null;
		figRes2 = null;
		figRes3 = null;
		figRes4 = null;
		figRes5 = null;
		figRes6 = null;
		figRes7 = null;
		figRes8 = null;

		iaLevelScore = null;
		iaLevelBonus = null;
		iaLevelTime = null;
		iaLevelPerls = null;
		baLevelLock = null;
		baLevelMedal = null;
		baLevelPlayed = null;
		baAchievements = null;
		player = null;

		perls.destroy();
		perls = null;
		Debug.trace("Level.destroy() - out");

	}

	/**
	 * In arcade both bubble counters go up by one per call; in story mode the current level's
	 * pearl count goes up by inc.
	 */
	void incPoppedBubbles(int inc) {
		if (bArcadeMode) {
			lArcadeBubbles++;
			lArcadeTotalBubbles++;
		} else {
			iaLevelPerls[iLevelNum] += inc;
		}
	}

	/**
	 * Allocates player, perls and the per-slot arrays and publishes them under GameDef names.
	 * Several names share one array: figFrame, octopusBounce and hedgegogBounce are figRes1,
	 * figStateTimer and figDepth are figRes5, and figAngle and figPerl are figRes6. A write
	 * through one name shows through the others, so one slot cannot give two names of a pair
	 * different meanings.
	 */
	void createObjects() {
		player = new Player();
		perls = new Perls();

		figType = new int[MAX_FIGURES];
		figState = new byte[MAX_FIGURES];

		figRes1 = new byte[MAX_FIGURES];
		figRes2 = new byte[MAX_FIGURES];
		figRes3 = new byte[MAX_FIGURES];
		figRes4 = new byte[MAX_FIGURES];

		figRes5 = new int[MAX_FIGURES];
		figRes6 = new int[MAX_FIGURES];
		figRes7 = new int[MAX_FIGURES];
		figRes8 = new int[MAX_FIGURES];


		GameDef.octopusBounce = figRes1;
		GameDef.hedgegogBounce = figRes1;
		GameDef.figFrame = figRes1;

		GameDef.figOffs = figRes2;

		GameDef.figStateTimer = figRes5;
		GameDef.figAngle = figRes6;

		GameDef.figCol = figRes3;
		GameDef.figRow = figRes4;

		GameDef.figDepth = figRes5;
		GameDef.figPerl = figRes6;
		GameDef.figSpeed = figRes7;
		GameDef.figPosX = figRes8;

	}

	/**
	 * Draws the ten buttons of the screen starting at iSelectedFlag * 10 in two rows of five,
	 * greyed where baLevelLock is set, and the stats panel below. While X.canvas.menuState is not
	 * idle both panels are shifted by GameDef.barValue of the elastic animation entry, and stats
	 * lines are drawn only when idle.
	 */
	void paintLevelDetails(Graphics g) {
		Texts.setFontSize(GameDef.FONT_MENU);
		int iLineGap = 2;

		int iLineHeight = 2 + Texts.iFontHeight;
		int iLeft, iTop, borderWidth, borderHeight, width, height, i;

		borderWidth = Resources.sprBtnRed.getWidth();
		borderHeight = Resources.sprBtnRed.getWidth();

		int iLvlPad = 3;

		// The panel holds five buttons, six gaps of 3 and two borders; example: 40-pixel buttons
		// and 10-pixel borders give 200 + 18 + 20 = 238.
		width = (Resources.imgBtnSqrWidth * 5) + iLvlPad * 6 + borderWidth * 2;
		height = (Resources.imgBtnSqrWidth * 2) + borderHeight * 2 + iLvlPad * 2;

		iLeft = (GameDef._WIDTH - width) / 2;
		int levelBase = iSelectedFlag * 10;
		int xpos, ypos;

		iTop = iLeft;
		int iCenterWidth = GameDef._WIDTH - iLeft * 2;
		if (X.canvas.menuState != GameDef.MSTATE_IDLE) {
			int tmpHeight = iLeft + height;

			iTop -= tmpHeight - GameDef.barValue(X.canvas.iarrElasticMovement[X.canvas.menuAnimOffs], 100, tmpHeight);
		}

		g.setColor(0xe6d89f);

		X.canvas.paintGuiRect(g, Resources.sprBtnRed, iLeft, iTop, width, height, 4);

		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		xpos = iLeft + borderWidth + iLvlPad;
		ypos = iTop + borderHeight + iLvlPad;

		for (i = 0; i < 5; i++) {
			if (baLevelLock[levelBase + i] != 0) {
				g.drawImage(Resources.imgBtnSqrGr, xpos, ypos, 20);
			} else {
				g.drawImage(Resources.imgBtnSqr, xpos, ypos, 20);

				paintLevelIcon(g, xpos, ypos, levelBase + i);
			}
			if (i == iSelectedLevel) {
				if (buoyDepth < 0) {
					g.drawImage(Resources.imgBtnSqrFr, xpos - 1, ypos - 1, 20);
				}
			}
			xpos += Resources.imgBtnSqrWidth + iLvlPad;
		}

		ypos += Resources.imgBtnSqrWidth + iLvlPad;

		xpos = iLeft + borderWidth + iLvlPad;

		for (i = 0; i < 5; i++) {
			if (baLevelLock[levelBase + 5 + i] != 0) {
				g.drawImage(Resources.imgBtnSqrGr, xpos, ypos, 20);
			} else {
				g.drawImage(Resources.imgBtnSqr, xpos, ypos, 20);

				paintLevelIcon(g, xpos, ypos, levelBase + 5 + i);
			}
			if (i + 5 == iSelectedLevel) {
				if (buoyDepth < 0) {
					g.drawImage(Resources.imgBtnSqrFr, xpos - 1, ypos - 1, 20);
				}
			}
			xpos += Resources.imgBtnSqrWidth + iLvlPad;
		}

		iTop = iLeft + height + WholeGame.def.MENU_GAP;

		height = X.canvas.calcStatsHeight();

		if (X.canvas.menuState != GameDef.MSTATE_IDLE) {
			iTop += height - GameDef.barValue(X.canvas.iarrElasticMovement[X.canvas.menuAnimOffs], 100, height);
		}

		g.setColor(0xe6d89f);
		X.canvas.paintGuiRect(g, Resources.sprBtnRed, iLeft, iTop, width, height, 4);


		if (X.canvas.menuState == GameDef.MSTATE_IDLE) {

			int width2 = Resources.sprBtnRed.getWidth();

			int ypos2 = iTop + Resources.sprBtnRed.getHeight();

			int len = vecStatsLeft.size();

			for (i = 0; i < len; i++) {
				String s1, s2;
				s1 = vecStatsLeft.elementAt(i).toString();
				s2 = vecStatsRight.elementAt(i).toString();
				ypos2 += X.canvas.paintStatsLine(g, s1, s2, iLeft + width2, ypos2, width - width2 * 2, iLineHeight) + iLineGap;
			}
		}

	}

	void paintLevelIcon(Graphics g, int xpos, int ypos, int level) {



	}

	/**
	 * The first MAX_BORDER_BUBBLES bubbles are spread evenly down the screen at speed 9; example:
	 * height 320 puts them 32 pixels apart. The other five start at the bottom with random speed,
	 * size and x offset.
	 */
	void prepareBorders() {
		int iStep = GameDef._HEIGHT / MAX_BORDER_BUBBLES;
		for (int i = MAX_BUBBLES - 1; i >= 0; i--) {
			if (i < MAX_BORDER_BUBBLES) {
				iBubblePosY[i] = i * iStep;
				iBubbleSpeed[i] = 9;
				iBubblePosX[i] = 0;
				iBubbleSizeX[i] = 0;
			} else {
				iBubblePosY[i] = GameDef._HEIGHT;
				iBubbleSpeed[i] = Common.getRandomUInt(5) + 2;
				iBubbleSizeX[i] = Common.getRandomUInt(2);
				iBubblePosX[i] = Common.getRandomInt(5) * 2;
			}
		}
	}

	/**
	 * Each bubble rises by its speed; on reaching 0 it restarts at the bottom, and the random ones
	 * also get a new speed, size and offset.
	 */
	void updateBorders() {
		for (int i = MAX_BUBBLES - 1; i >= 0; i--) {
			iBubblePosY[i] -= iBubbleSpeed[i];
			if (iBubblePosY[i] <= 0) {
				if (i < MAX_BORDER_BUBBLES) {
					iBubblePosY[i] = GameDef._HEIGHT;
				} else {
					iBubblePosY[i] = GameDef._HEIGHT;
					iBubbleSpeed[i] = Common.getRandomUInt(5) + 2;
					iBubbleSizeX[i] = Common.getRandomUInt(2);
					iBubblePosX[i] = Common.getRandomInt(5) * 2;
				}
			}
		}
	}

	/**
	 * Each bubble is drawn twice, at the left and right edges of the pearl field, with its x
	 * offset mirrored inward.
	 */
	void paintBubles(Graphics g) {
		for (int i = MAX_BUBBLES - 1; i >= 0; i--) {
			Resources.sprBubbles.setFrame(iBubbleSizeX[i]);
			Resources.sprBubbles.setPosition(perls.iRight - Resources.sprBubblesWidth2 - iBubblePosX[i], iBubblePosY[i]);
			Resources.sprBubbles.paint(g);
			Resources.sprBubbles.setPosition(perls.iLeft - Resources.sprBubblesWidth2 + iBubblePosX[i], iBubblePosY[i]);
			Resources.sprBubbles.paint(g);
		}
	}

	void paintBorders(Graphics g) {
		g.setClip(0, Resources.iStatusHeight + 1, GameDef._WIDTH, GameDef._HEIGHT);
		paintBubles(g);
	}

	/**
	 * Dispatches on WholeGame.mode. The detail and info modes draw the selection screen underneath
	 * first, and PLAY is offered only for an unlocked level; modes not listed draw nothing.
	 */
	void paint(Graphics g) {
		switch (WholeGame.mode) {
			case GameDef.MODE_LEVEL_SELECTION:
				paintLevelSelection(g);
				X.canvas.paintRightButton(g, 2);
				X.canvas.updateMenuAnimation();
				break;
			case GameDef.MODE_LEVEL_DETAIL:
				paintLevelSelection(g);
				paintLevelDetails(g);
				X.canvas.updateMenuAnimation();
				X.canvas.paintLeftButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
				if (baLevelLock[iSelectedFlag * 10 + iSelectedLevel] == 0) {
					X.canvas.paintRightButton(g, Resources.sprBtnRed, X.texts.getHashedString("PLAY"), 4);
				}
				break;
			case GameDef.MODE_LEVEL_INFO:
				paintLevelSelection(g);
				X.canvas.paintSimpleText(g, Resources.sprBtnRed);
				X.canvas.updateMenuAnimation();
				X.canvas.paintLeftButton(g, Resources.sprBtnRed, X.texts.getHashedString("BACK"), 4);
				break;
			case GameDef.MODE_LEVEL_READY1:
			case GameDef.MODE_LEVEL_READY2:
			case GameDef.MODE_ARCADE_READY1:
			case GameDef.MODE_ARCADE_READY2:
			case GameDef.MODE_ARCADE_PLAYING:
			case GameDef.MODE_LEVEL_PLAYING:
			case GameDef.MODE_TUTORIAL:
			case GameDef.MODE_GAIN_BONUS:
				paintGame(g);
				break;
			default:
				break;
		}
	}

}
