/*
 * Holds one level's bubble field as a grid of integer cell codes and runs the play on it: building
 * the level, testing a flying shot against the cells, placing it, collecting matches or blast
 * areas, dropping groups that lost their hold, and painting. Codes 0 to 6 are colours; the
 * hundreds mark stone, switch, pointer, bomb and stop perls, and codes from 1000 up hold a frozen
 * colour, all decoded by getPerlVal. placePerl fills iaStackedPerls with cell indices, the paint
 * methods count each entry down and clear its cell, and update then calls shakePerls. Zuma and
 * dropdown levels use their own layouts, chosen by iLevelType.
 */
package sk.minotra.bublexmania2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * init allocates every buffer and must run before reset, save, load or any prepare method, since
 * these index the arrays; destroy sets them to null again, so init is needed once more after it.
 */
class Perls {

	static final int VIBRATION_TIME = 30;	
	static final int MAX_PERLS = 10;
	/**
	 * Ticks the zuma chain waits between one-slot advances; update counts iZumaMoveTime down from
	 * this, and the paint and hit-test offsets scale against it, so perls slide between slots
	 * instead of jumping.
	 */
	static final int ZUMA_MOVE_TIME = 65;
	/**
	 * After a zuma failure update reloads the countdown with this, so the chain advances every
	 * second tick instead of every 65th.
	 */
	static final int ZUMA_MOVE_TIME_FAST = 1;
	/**
	 * Length, in bird-timer ticks, of the window at the end of each bird cycle in which paint
	 * draws the bird on a classic level.
	 */
	static final int BIRD_STEALING_TIME = 46;
	/**
	 * Midpoint of that window: paint takes the target perl when exactly this many ticks remain,
	 * and the bird's height is computed from the distance to this point, so descent and climb are
	 * symmetric.
	 */
	static final int BIRD_STEALING_TIME2 = 23;
	
	// position helpers used by testShootedPerl
	int iActualSqX;
	/**
	 * Cell row and column under the shot now and one speed step ahead, as computed by
	 * testShootedPerl; the next-cell pair decides collisions, the current pair decides where the
	 * shot sticks.
	 */
	int iActualSqY;
	int iNextSqX;
	int iNextSqY;
	int iNextPosX;
	int iNextPosY;
	/**
	 * Shot offset from its start after one more speed step, in pixels.
	 */
	double hlpRelX;
	double hlpRelY;
	/**
	 * Left edge of the probed row, including the even-row half-cell indent and any sideways
	 * display offset.
	 */
	int iTmpDspX;
	
	/**
	 * Width of one cell and its half; set from the perl sprite in reset, zero until then.
	 */
	int iPerlWidth = 0;
	int iPerlWidth2 = 0;
	
	int iPerlHeight = 0;
	int iPerlHeight2 = 0;
	
	/**
	 * Y of row 0 as computed in reset, room for two score-font lines plus padding; getBottom and
	 * the danger line measure from here.
	 */
	int iTopInit = 0;	
	
	/**
	 * Y of row 0 used by drawing and hit tests; reset sets it to iTopInit.
	 */
	int iTop = 0;	
	/**
	 * X of column 0 on odd rows; even rows are drawn and tested half a cell further left. iLeft
	 * and iRight bound the field horizontally.
	 */
	int iInnerLeft = 0;
	int iLeft = 0;
	int iRight = 0;		
	
	/**
	 * Cell the flying perl is in now and the last empty cell it passed; testPerl and
	 * testShootedPerl keep these across calls so a shot that detects a hit late can fall back to
	 * the last free cell.
	 */
	int iPlayerRow;
	int iPlayerRowLast;
	int iPlayerCol;
	int iPlayerColLast;
	/**
	 * Last cell seen empty under the shot, the second fallback when the last-passed cell is also
	 * taken.
	 */
	int iLastNotNullRow;
	int iLastNotNullCol;
	
	/**
	 * Scratch neighbour rows and columns written by testNeigbrhood.
	 */
	int iFolRow;
	int iAncRow;
	
	int iFolCol;
	int iAncCol;
	
	/**
	 * Parity written by testNeigbrhood to choose which upper diagonal to test.
	 */
	int iLine = 0;
	
	
	/**
	 * Set to minus the screen width whenever a zuma chain is built.
	 */
	int iLastDspX;	
	
	/**
	 * Plain-colour perls on the board, recounted by updatePerlsInGameArray; update stops starting
	 * new bird cycles once this falls below a third of iPerlsOnStart.
	 */
	int iPerlsLeft;
	
	/**
	 * Type of the shot waiting to be fired and whether it may be fired; the shot tests clear the
	 * flag and each outcome path sets it again once the shot is settled.
	 */
	int iPreparedPerl;	
	boolean bNextPerlReady;	
	
	/**
	 * Cell codes as iaPerls[row][col], INT_NULL for an empty cell. On dropdown levels rows 0 to 3
	 * instead hold, per slot, the perl colour, x in pixels, y in quarter pixels and fall speed.
	 */
	int[][] iaPerls = null;
	/**
	 * Set once in init to 11 and 10; hex geometry and the index form row*11+col used by every
	 * buffer depend on them.
	 */
	int iPerlsInLine = 0;
	int iTotalLines = 0;	
	/**
	 * Cells queued to pop, as row*iPerlsInLine+col. placePerl adds 1000 to each confirmed entry,
	 * and paint then reads an entry as index plus 500 per animation frame left; shiftColDown keeps
	 * queued indices pointing at perls it moves.
	 */
	int[] iaStackedPerls = null;
	/**
	 * Scratch index buffer shared by shakePerls for cells not yet grouped, by the rainbow test and
	 * by the follow-up bomb blast in placePerl.
	 */
	int[] iaTestedPerls = null;
	/**
	 * Indices of perls that lost their hold; paintClassicLevel animates and scores them, then
	 * clears the list.
	 */
	int[] iaFallingPerls = null;
	/**
	 * Connected group being built by groupPerls before makeFallingPerls judges it.
	 */
	int[] iaGroupedPerls = null;
	/**
	 * Colours present when the level was built; addPerlOnTop draws the colour of new top perls
	 * from this set.
	 */
	int[] iaPerlsOnStart = null;
	/**
	 * Distinct colours now on the board, one slot per colour, rebuilt by updatePerlsInGameArray;
	 * the next shot and switch perls draw from it.
	 */
	int[] iaPerlsInGame = null;
	
	/**
	 * Pixels each column is still drawn raised after a perl was pushed in on top;
	 * paintClassicLevel lowers each by one per paint.
	 */
	int[] iaColumnsShifts = null;
	/**
	 * Downward pixel offset of the falling perls, 0 to 15.
	 */
	int iFallOffs = 0;
	/**
	 * Perls placed on the board since the level began, including those added later.
	 */
	int iPerlsOnStart;
	
	/**
	 * Ticks left until the next chain step, reloaded from ZUMA_MOVE_TIME or ZUMA_MOVE_TIME_FAST.
	 */
	int iZumaMoveTime = ZUMA_MOVE_TIME;
	int iZumaMoveTimeBack = ZUMA_MOVE_TIME;
	/**
	 * Zuma chain with one slot per position along the snake path; INT_NULL is a gap, and a perl in
	 * the last slot fails the level.
	 */
	int[] iaZumaPerls = null;
	/**
	 * Slot where the crab is drawn; each forward shift of the chain raises it and each inserted
	 * shot lowers it.
	 */
	int iZumaEnd;
	/**
	 * Slot where removeZumaHoles last closed a gap, or -1; it is checked for a new match once no
	 * gap remains.
	 */
	int iZumaLastMovedIdx;
	int iZumaPerlsCount;
	
	/**
	 * Bird timing and position: the timer counts up to iBirdSpeed per cycle, and the direction is
	 * +1 or -1.
	 */
	int iBirdSpeed;
	int iBirdTimer;
	int iBirdDirection = 1;
	int iBirdCol;
	int iBirdRow;
	int iBirdWidth;
	int iBirdHeight;
	/**
	 * Quarter of the bird image height and half its width, cached when a bird level is prepared.
	 */
	int iBirdHeight4;
	int iBirdWidth2;
	
	/**
	 * Multiplier lifetime and value: update lowers the time by 20 per tick and zeroes the value
	 * when it runs out.
	 */
	int iMultiplierTime;
	int iMultiplierVal;
	/**
	 * Successful shots in a row; a shot that pops nothing or hits stone resets it.
	 */
	int iChainCounter;
	
	/**
	 * Position of the last pop, used for the clear-board score label.
	 */
	int iLastPerlXPos;
	int iLastPerlYPos;
	int iLevelNum;
	/**
	 * One of the GameDef.LTYPE_ values; update, paint and both shot tests branch on it.
	 */
	int iLevelType;
	boolean bArcadeMode;
	boolean bFailed;
	boolean bNoScoreForShakenPerls;
	
	boolean bBirdStealing;
	
	/**
	 * Perls still to add on top before one becomes a bonus perl; -1 turns the countdown off.
	 */
	int iNextBonus;
	/**
	 * Shots left before prepareNextPerl asks getBonusPerlType for a special shot.
	 */
	int iNextBonusInXShots;
	
	/**
	 * With floating stones, stones can hold groups up in makeFallingPerls; frozen levels harden
	 * perls in every update.
	 */
	boolean bFloatingStones;
	boolean bFrozenLevel;
	int iFreezeSpeed;
	/**
	 * Centre of the last thaw, so a fire shot at the same cell is ignored.
	 */
	int frozenRowLast;
	int frozenColLast;
	
	/**
	 * Chain length and colour count for the next arcade zuma round, raised by prepareArcadeZuma
	 * after each round.
	 */
	int iBaseColorZuma = 3;
	int iBaseNumbersZuma = 30;
	
	/**
	 * Column that got the last top perl; a second call for the same column adds nothing until
	 * resetPerlAdd sets -1.
	 */
	int iLastAddedCol;
	
	/**
	 * Index of the bomb just placed, or INT_NULL after any other placement.
	 */
	int iBombPerl;
	
	/**
	 * Bombs placed, counted up to 30 for an achievement.
	 */
	int iBombCount = 0;
	
	/**
	 * Animation counter running 0 to 11; the ink and piercing sprites show it divided by four.
	 */
	int iSpecialFrame = 0;
	
	/**
	 * Set when a cannon shot clears a perl; prepareCannon clears it before each cannon shot.
	 */
	boolean bDestroyed = false;
	
	/**
	 * Set when pops or stone removal may have cut groups loose; update then runs shakePerls.
	 */
	boolean bShakePerlsNeeded;
	
	/**
	 * Entries still queued in iaStackedPerls; paint lowers it per pop and update waits for zero
	 * before shaking.
	 */
	int iStackedPerlsCount;
	int iActivePerlsCount;
	/**
	 * Drives the blinking danger line; updateDangerousState sets it, dropAllPerls clears it.
	 */
	boolean bDangerousState;
	/**
	 * Stones of any strength on the board.
	 */
	int iRocksInPlay;
	boolean bUseWaves;
	
	/**
	 * Size of the last match, kept for scoring once the queue has emptied.
	 */
	int iPerlsToPop;	
	
	/**
	 * Dropdown fall speed base and random spread in quarter pixels per tick; arcade pops raise the
	 * spread and shorten the spawn interval.
	 */
	int iDropDownSpeed = 4;
	int iDropDownSpeedRand = 3;
	int iDropDownTimer;
	int iDropDownTime = GameDef.TIME_DROPDOWN;
	
	/**
	 * 0 for arcade classic, 1 for arcade zuma, 2 for arcade dropdown, set by the prepareArcade
	 * methods.
	 */
	int iArcadeType;
	/**
	 * Dropdown pops since the last arcade speed step, counting from 1.
	 */
	int iPopedDropDown = 1;
	
	//------------------------------------------------------
	
	void init() {
		
		// Allocates every buffer for an 11-wide, 10-row field and empties the grid; reset runs
		// last because it walks these arrays.
		Debug.trace("Perls.init() - in");
		
		// init perls parameters		
		iPerlsInLine = 11;
		iTotalLines = 10;		
		
		// init buffers/caches 
		iaColumnsShifts = new int[iPerlsInLine];
		// Each index buffer can hold one entry per cell, 110 in all.
		iaStackedPerls = new int[ iPerlsInLine*iTotalLines ];
		iaTestedPerls = new int[ iPerlsInLine*iTotalLines ];
		iaFallingPerls = new int[ iPerlsInLine*iTotalLines ];
		iaGroupedPerls = new int[ iPerlsInLine*iTotalLines ];
		// The zuma chain has one line fewer than the grid, 99 slots.
		iaZumaPerls = new int[ iPerlsInLine*(iTotalLines-1) ];
		
		// Seven slots, one per plain colour 0 to 6.
		iaPerlsInGame = new int[ 7 ];
		iaPerlsOnStart = new int[ 7 ];
		
		// int array for perls
		iaPerls = new int[iTotalLines][];
		for(int i=0; i<iTotalLines; i++) {
			iaPerls[i] = new int[iPerlsInLine];
			for(int j=0; j<iPerlsInLine; j++) iaPerls[i][j] = GameDef.INT_NULL;
		}
		
		// reset state
		reset();
		
		Debug.trace("Perls.init() - out");
		
	} // init
	
	//------------------------------------------------------ 
	
	void reset() {
		
		// graphical size/positions
		System.out.println("reset perls 1");
		
		// Geometry is taken from the perl sprite only once it is loaded; until then the previous
		// sizes stay.
		if(Resources.sprPerls != null) {

			iPerlWidth = Resources.sprPerlsWidth;
			iPerlWidth2 = iPerlWidth/2;

			iPerlHeight = Resources.sprPerls.getHeight();
			iPerlHeight2 = iPerlHeight/2;

			iTopInit = (Resources.imgScoreFont.getHeight()+6)*2;
			iTop = iTopInit;
			// Centres the 11 cells and adds a quarter cell. With a 240-pixel screen and 16-pixel
			// perls: (240-176)/2+4 = 36, so iLeft is 28 and iRight is 212.
			iInnerLeft = (Defines.WIDTH - (iPerlsInLine*iPerlWidth))/2 + iPerlWidth2/2;
			iLeft = iInnerLeft - iPerlWidth2;		
			iRight = iInnerLeft + iPerlsInLine*iPerlWidth;

		}
		
		System.out.println("reset perls 2");
		
		// reset arrays
		for(int i=iaColumnsShifts.length - 1; i>=0; i--) iaColumnsShifts[i] = 0;
		
		// Column shifts are zeroed and the work buffers and chain are reset, so no pop, fall or
		// slide from the previous level carries over.
		Arrays.resetIntsArray(iaStackedPerls);
		Arrays.resetIntsArray(iaTestedPerls);
		Arrays.resetIntsArray(iaFallingPerls);
		Arrays.resetIntsArray(iaGroupedPerls);
		Arrays.resetIntsArray(iaZumaPerls);
		
		// reset perls
		resetPerls();
		
		System.out.println("reset perls 3");
		// reset booleans
		bShakePerlsNeeded = false;
		bNoScoreForShakenPerls = false;
		
		System.out.println("reset perls 4");
		// reset other values
		iLastAddedCol = -1;
		iPerlsToPop = 0;
		iZumaLastMovedIdx = -1;
		
		System.out.println("reset perls 5");
		
	} // reset
	
	//------------------------------------------------------
	
	void destroy() {
		
		// clear perls
		iaColumnsShifts = null;
		// Afterwards nearly every method fails until init runs again, as they all index these
		// arrays.
		iaStackedPerls = null;
		iaTestedPerls = null;
		iaFallingPerls = null;
		iaGroupedPerls = null;
		iaZumaPerls = null;
		iaPerlsInGame = null;		
		iaPerlsOnStart = null;
		
		for(int i=0; i<iTotalLines; i++) iaPerls[i] = null;
		iaPerls = null;
		
		Common.garbageCollect();		
	}
	
	//------------------------------------------------------	
	
	void resetPerls() {		
		
		// reset perls
		for(int i=0; i<iTotalLines; i++) {
			// Only the grid is cleared; counters and buffers keep their values.
			for(int j=0; j<iPerlsInLine; j++) iaPerls[i][j] = GameDef.INT_NULL;
		}
		
	}
	
	//------------------------------------------------------	
	
	void save(DataOutputStream data) {
		
		// Writes the grid row by row, then counters, column shifts, other state and buffers; load
		// reads the same sequence back, so the two lists must change together. A write error is
		// only traced, which can leave a partial stream.
		try {

			int j;	
			
			// save perls
			for(int i=0; i<iTotalLines; i++) {
				for(j=0; j<iPerlsInLine; j++) data.writeInt(iaPerls[i][j]);
			}
			data.writeInt(iActivePerlsCount);
			data.writeInt(iStackedPerlsCount);
			
			// save shakes
			for(j=0; j<iPerlsInLine; j++) data.writeInt(iaColumnsShifts[j]);
			data.writeInt(iFallOffs);		
			data.writeBoolean(bShakePerlsNeeded);
			
			// save others
			data.writeBoolean(bNextPerlReady);
			data.writeInt(iPreparedPerl);
			data.writeInt(iNextBonusInXShots);
			data.writeInt(iNextBonus);
			data.writeInt(iLastAddedCol);
			data.writeInt(iBombPerl);
			data.writeInt(iLevelNum);
			data.writeInt(iPerlsToPop);
			data.writeInt(iPerlsOnStart);
			data.writeInt(iPerlsLeft);
			data.writeInt(iMultiplierTime);
			data.writeInt(iMultiplierVal);
			
			// save buffers
			Arrays.saveIntArrayValues(iaStackedPerls, data);
			Arrays.saveIntArrayValues(iaTestedPerls, data);
			Arrays.saveIntArrayValues(iaFallingPerls, data);
			Arrays.saveIntArrayValues(iaGroupedPerls, data);
			Arrays.saveIntArrayValues(iaPerlsOnStart, data);
			Arrays.saveIntArrayValues(iaPerlsInGame, data);

		} catch(Throwable ex) {
			Debug.trace(ex.toString());
		}
		
	} // save
	
	//------------------------------------------------------	
	
	// A failure is traced and passed on, so the caller can drop the partial load.
	void load(DataInputStream data) throws IOException {
		
		// set arcade mode
		this.bArcadeMode = true;

		// The loaded game is always treated as arcade. The stream carries no level type and no
		// zuma chain, so those keep whatever the last prepare call set.
		int i=0;
		
		try {

			int j;
			
			// load perls
			for(; i<iTotalLines; i++) {
				for(j=0; j<iPerlsInLine; j++) iaPerls[i][j] = data.readInt();
			}
			iActivePerlsCount = data.readInt();
			iStackedPerlsCount = data.readInt();
			
			// load shakes
			for(j=0; j<iPerlsInLine; j++) iaColumnsShifts[j] = data.readInt();
			iFallOffs = data.readInt();
			bShakePerlsNeeded = data.readBoolean();
			
			// load others
			bNextPerlReady = data.readBoolean();
			iPreparedPerl = data.readInt();
			iNextBonusInXShots = data.readInt();
			iNextBonus = data.readInt();
			iLastAddedCol = data.readInt();
			iBombPerl = data.readInt();
			iLevelNum = data.readInt();
			iPerlsToPop = data.readInt();
			iPerlsOnStart = data.readInt();
			iPerlsLeft = data.readInt();
			iMultiplierTime = data.readInt();
			iMultiplierVal = data.readInt();
			
			// load buffers
			Arrays.loadIntArrayValues(iaStackedPerls, data);
			Arrays.loadIntArrayValues(iaTestedPerls, data);
			Arrays.loadIntArrayValues(iaFallingPerls, data);
			Arrays.loadIntArrayValues(iaGroupedPerls, data);
			Arrays.loadIntArrayValues(iaPerlsOnStart, data);
			Arrays.loadIntArrayValues(iaPerlsInGame, data);

		} catch(Throwable ex) {
			Debug.trace(ex.toString());
			throw ex;
		}
		
		// set dangerous-level
		updateDangerousState();
		
	} // load

	//------------------------------------------------------

	int activePerls() {
		
		// Counts cells whose decoded value is below 7, so frozen, switch, pointer, bomb and stop
		// perls count under their colour while the bouncing perl, code 10, does not.
		int cnt = 0;

		for(int i=0; i<iTotalLines; i++) {
			for(int j=0; j<iPerlsInLine; j++) {
				if((iaPerls[i][j] != GameDef.INT_NULL) && (getPerlVal(i, j) < 7)) cnt++;
			}
		}	
		
		// Side effect: in arcade, on a level that is neither dropdown nor zuma, with nothing left
		// and no failure, each call awards 100 points with a label, sound and octopus animation;
		// updatePerlsInGameArray calls this after every refresh.
		if(bArcadeMode && (cnt == 0) && !bFailed) {
			if((iLevelType != GameDef.LTYPE_DROPDOWN) && (iLevelType != GameDef.LTYPE_ZUMA)) {
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelBrilliant);
				WholeGame.sounds.playSound(2, GameDef.SND_HAPPY3, 10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
				
				WholeGame.level.player.incScore(100);				
				X.canvas.createScoreLabel(iLastPerlXPos, iLastPerlYPos, 100);
			}
		}
		
		return cnt;
		
	} // activePerls

	//------------------------------------------------------	
	
	int getNextBonus() {
		// Number of perls to add before the next bonus: 11*(a+1)+b for random draws a and b. With
		// a=1 and b=4 it is 26.
		return (iPerlsInLine*(Common.getRandomUInt(2) + 1)) + Common.getRandomUInt(iPerlsInLine);
	}

	//------------------------------------------------------	
	
	int getLevelBonus(int val) {
		
		// Turns a colour into a special perl of that colour by adding 600, 700 or 800, the
		// pointer, bomb and stop ranges read by placePerl and paintClassicLevel; the level number,
		// or chance in arcade, picks which.
		Debug.trace("getLevelBonus() - in");
		
		if(!bArcadeMode) {
			
			// test level numbers for bonuses while level mode
			switch(iLevelNum) {

				case 5:
				case 6:
				case 7:
					
					// Remainder 0 gives 700, 1 gives 800, and 2 leaves the switch for the 600 at
					// the end.
					int tmp = Common.getRandomUInt(100) % 3;
					
					if(tmp == 0) { 
						Debug.trace("getLevelBonus() - out1");
						return val + 700;
					}
					
					if(tmp == 1) { 
						Debug.trace("getLevelBonus() - out1");
						return val + 800;
					}					
					
					break;					

				case 8:
				case 9:
					
					if(Common.getRandomUInt(100) % 2 == 0) { 
						Debug.trace("getLevelBonus() - out1");
						return val + 700;
					}
					
					break;					
					
				// Levels 10, 11, 12 and 14 get two separate chances at 800 before settling for
				// 600.
				case 10:
				case 11:
				case 12:					
				
				case 14:
					
					if(Common.getRandomUInt(100) % 2 == 0) return val + 800;
					if(Common.getRandomUInt(100) % 2 != 0) return val + 800;
					return val + 600;

				case 38:
				case 39:
					if(Common.getRandomUInt(100) % 2 != 0) return val + 800;
					return val + 600;
					
				case 44:
				case 45:
					if(Common.getRandomUInt(100) % 2 != 0) return val + 800;
					return val + 600;										
					
			}
			
		} else {
			
			// randomize bonuses for arcade mode
			if(Common.getRandomUInt(100) % 3 == 0) return val + 700;
			// Arcade tries 700 on one draw, then 800 on another, and otherwise falls through to
			// 600.
			if(Common.getRandomUInt(100) % 5 == 0) return val + 800;
			
		}
		
		Debug.trace("getLevelBonus() - out2");
		
		// Default for levels with no case and for draws that chose nothing above.
		return val + 600;
		
	} // getLevelBonus
	

	//------------------------------------------------------
	
	void loadLevel(int level) {
		
		// Reads 110 signed bytes, row by row, from /assets/levels/<level>.l into the grid. Any
		// failure, including a missing file, is swallowed, leaving the unread cells as they were.
		Debug.trace("loadLevel() - in");
		
		try {		
			
			// load level from file
			InputStream stream = Common._class.getResourceAsStream("/assets/levels/" + level + ".l");
			DataInputStream dis = new DataInputStream(stream);
			
			int dataChar;
			
			for(int row=0; row<iTotalLines; row++) {	
				for(int col=0; col<iPerlsInLine; col++) {

					// read byte
					dataChar = dis.readByte();
					
					// Signed bytes below -1 are lifted by 255, so -56 reads as 199; -1 stays the
					// empty marker.
					if(dataChar < -1) dataChar += 255;					
					
					if(dataChar == -1) {
						
						// empty
						iaPerls[row][col] = GameDef.INT_NULL;
						
					} else {

						// Each filled cell counts toward iPerlsOnStart, which prepareLevel zeroes
						// before loading.
						iPerlsOnStart++;
						
						// Rocks start 300 above their type and shells 200 above, and damageRock
						// takes 100 off per hit, so a rock lasts one hit longer than a shell.
						if(dataChar == GameDef.PTYPE_ROCK) { // rock
							
							iaPerls[row][col] = dataChar + 300;
							
						} else if(dataChar == GameDef.PTYPE_SHELL) {	// shell							
							
							iaPerls[row][col] = dataChar + 200;
							
						} else if(dataChar == 10) {	// bouncing perl
							
							// Code 10 is the bouncing perl and is stored unchanged.
							iaPerls[row][col] = dataChar;
							
						} else {
						
							// Other codes split into a colour in the units digit and a kind in the
							// tens: byte 52 becomes 502, a switch perl of colour 2.
							iaPerls[row][col] = (dataChar % 10) + (dataChar / 10) * 100;
							
						}
						
					} // else

				} // col
			} // row

			dis.close();
			stream.close();
			
		} catch(Exception e) { }
			
		// set perls in game
		updatePerlsInGameArray();
		
		// The colours found become the palette for perls added later by addPerlOnTop.
		Arrays.resetIntsArray(iaPerlsOnStart);
		Arrays.addIntsToArray(iaPerlsOnStart, iaPerlsInGame);	
		
		Debug.trace("loadLevel() - out");
		
	} // loadLevel
	
	//------------------------------------------------------	
	
	void createRandomPerls(int rows, int colors, int bonuses) {
		
		// Fills the top rows with random colours, turning every getNextBonus-th perl into a bonus
		// while bonuses remain, then records the colours as the palette.
		Debug.trace("createRandomPerls() - in");
		
		int nextBonus = getNextBonus();
		
		// create random
		for(int i=0; i<rows; i++) {
			for(int j=0; j<iPerlsInLine; j++) {
				
				iPerlsOnStart++;		
				iaPerls[i][j] = Common.getRandomUInt(colors);		
				
				// A drawn 7 becomes 507, the switch range.
				if(iaPerls[i][j] == 7) iaPerls[i][j] += 100 + 400;

				// Bonus placement counts nextBonus down once per perl; at zero that perl gets a
				// bonus offset and a fresh gap is drawn.
				if(bonuses > 0) {
					
					if(nextBonus > 0) {
						
						nextBonus--;
						
					} else {
						
						bonuses--;
						nextBonus = getNextBonus();
						
						iaPerls[i][j] = getLevelBonus(iaPerls[i][j]);
						
					} // else
					
				} // if
					
			}
		}
		
		// Bonuses not placed in the fill carry over to perls added on top later.
		if(bonuses > 0) {
		
			iNextBonus = getNextBonus();
			
		}
		
		// set perls in game
		updatePerlsInGameArray();
		
		Arrays.printIntArray(iaPerlsInGame);
		
		Arrays.resetIntsArray(iaPerlsOnStart);
		Arrays.addIntsToArray(iaPerlsOnStart, iaPerlsInGame);
		
		Arrays.printIntArray(iaPerlsOnStart);
		
		Debug.trace("createRandomPerls() - out");
		
	} // createRandomPerls
	
	//------------------------------------------------------	

	void prepareLevel(int iLevelNum) {
		
		// Sets up a story level: clears streaks and mode flags, then builds the field and special
		// behaviour by level number. A number with no case only gets a trace and keeps whatever
		// field exists.
		Debug.trace("Perls.prepareLevel() - in");
		
		this.iLevelNum = iLevelNum;
		
		// reset variables
		iChainCounter = 0;
		iMultiplierVal = 0;
		iMultiplierTime = 0;		
	
		// init variables
		bArcadeMode = false;
		bFailed = false;
		bUseWaves = false;
		bFloatingStones = false;
		bBirdStealing = false;
		bFrozenLevel = false;
		frozenRowLast = -1;
		frozenColLast = -1;
		iNextBonus = -1;
		iPerlsOnStart = 0;
		iPerlsLeft = 0;		
		
		// set level
		switch(iLevelNum) {
		
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 13:
			case 20:
			case 21:
			case 22:
			case 23:
				
				iLevelType = GameDef.LTYPE_CLASSIC;
				loadLevel(iLevelNum);

				break;
				
			// Levels 4 and 9 build no field here.
			case 4:
			case 9:
				
				iLevelType = GameDef.LTYPE_CLASSIC;

				break;
				
			case 10:
			case 11:
			case 12:
				
				iLevelType = GameDef.LTYPE_CLASSIC;				
				loadLevel(iLevelNum);
				
				bFloatingStones = true;
				
				break;
				
			// Dropdown levels start with no field and a full spawn timer.
			case 14:
			case 19:
				
				iLevelType = GameDef.LTYPE_DROPDOWN;
				iDropDownTimer = GameDef.TIME_DROPDOWN;
				
				break;
				
			case 15:
				
				iLevelType = GameDef.LTYPE_CLASSIC;				
				loadLevel(iLevelNum);
				
				// First bonus after two or three rows' worth of added perls plus up to one more
				// row: with draws 1 and 5, 3*11+5 = 38 perls.
				iNextBonus = ((2 + Common.getRandomUInt(2))*iPerlsInLine) + Common.getRandomUInt(iPerlsInLine);
					
				break;
				
			case 16:
				
				iLevelType = GameDef.LTYPE_CLASSIC;				
				loadLevel(iLevelNum);
				
				iNextBonus = ((2 + Common.getRandomUInt(2))*iPerlsInLine) + Common.getRandomUInt(iPerlsInLine);
					
				break;
				
			case 17:
				
				iLevelType = GameDef.LTYPE_CLASSIC;				
				loadLevel(iLevelNum);
				
				iNextBonus = ((2 + Common.getRandomUInt(2))*iPerlsInLine) + Common.getRandomUInt(iPerlsInLine);
					
				break;
				
			case 18:
				
				iLevelType = GameDef.LTYPE_CLASSIC;				
				loadLevel(iLevelNum);
				
				// Level 18 brings the first bonus a row sooner than levels 15 to 17.
				iNextBonus = ((1 + Common.getRandomUInt(2))*iPerlsInLine) + Common.getRandomUInt(iPerlsInLine);
					
				break;				
				
			case 24:
			case 29:
				
				iLevelType = GameDef.LTYPE_ANCHOR;
				createRandomPerls(5, 6, 0);
				
				break;
				
			case 25:
				
				iLevelType = GameDef.LTYPE_CLASSIC;				
				loadLevel(iLevelNum);
					
				break;				
				
			case 26:
			case 27:
			case 28:
				
				iLevelType = GameDef.LTYPE_CLASSIC;
				createRandomPerls(5, 6, 0);
				
				break;
				
			case 30:
			case 31:
			case 32:
			case 33:
				
			case 38:
				
				iLevelType = GameDef.LTYPE_CLASSIC;
				loadLevel(iLevelNum);				
				
				break;					

			case 35:
			case 36:
			case 37:
			
				iFreezeSpeed = 3;
				bFrozenLevel = true;
				
				iLevelType = GameDef.LTYPE_CLASSIC;
				loadLevel(iLevelNum);				
				
				break;					
				
			case 40:
			case 41:
				
				iLevelType = GameDef.LTYPE_ANCHOR;
				loadLevel(iLevelNum);				
				
				break;					
				
			case 42:
			case 43:
				
				bBirdStealing = true;
				
				iLevelType = GameDef.LTYPE_CLASSIC;
				loadLevel(iLevelNum);				
				
				initBirdStealing();				
				
				break;					
				
			case 44:
				
				iLevelType = GameDef.LTYPE_CLASSIC;
				createRandomPerls(8, 3, 0);
				
				break;					

			case 34:			
			case 39:
				
				// Bird levels slide the whole field sideways, one column per 70 ticks, with the
				// bird starting over column 5.
				iLevelType = GameDef.LTYPE_BIRD;
				loadLevel(iLevelNum);				
				
				initBirdStealing();
				
				iBirdSpeed = 70;
				
				iBirdCol = 5;
				
				iBirdHeight = Resources.imgBird.getHeight();
				iBirdHeight4 = iBirdHeight>>2;
				
				iBirdWidth = Resources.imgBird.getWidth();
				iBirdWidth2 = iBirdWidth>>1;				
				
				break;					
				
			case 45:
			case 46:
			case 47:
			case 48:
			case 49:
				
				// Zuma levels generate a chain instead of a grid.
				int iLastClr = -1;
				int iPerls;
				int iColors;
				int iCnt = 0;

				iLevelType = GameDef.LTYPE_ZUMA;
				iZumaEnd = 0;

				// Every zuma level in this case ends up with 50 perls.
				iPerls = 60;
				if(iLevelNum == 45) iPerls = 50;
				if(iLevelNum == 46) iPerls = 50;
				if(iLevelNum == 47) iPerls = 50;
				if(iLevelNum == 48) iPerls = 50;
				if(iLevelNum == 49) iPerls = 50;

				// Colour count grows with the level: 3 at level 45 up to 7 at level 49.
				iColors = iLevelNum - 42;				
				
				for(int i2=0; i2<iPerls; i2++) {
					
					iaZumaPerls[i2] = Common.getRandomUInt(iColors);

					// Allows at most two equal perls in a row: on a third match iCnt reaches 2 and
					// the colour is redrawn until it differs, so A, A, A becomes A, A, B.
					if(iLastClr == iaZumaPerls[i2]) {
						iCnt++;
						if(iCnt > 1) {
							while(iLastClr == iaZumaPerls[i2]) iaZumaPerls[i2] = Common.getRandomUInt(iColors);
							iCnt = 0;
							iLastClr = iaZumaPerls[i2];
						}
					} else {
						iCnt = 0;
						iLastClr = iaZumaPerls[i2];
					}
					
				}

				iZumaPerlsCount = iPerls;
				
				updatePerlsInGameArray();
				
				iLastDspX = -Defines.WIDTH;
				
				break;
				
			default:
				Debug.trace("level " + iLevelNum + " -> Perls.prepare() not defined");
				break;
			
		}
		
		// Every level ends with a fresh shot countdown, a danger check and a first shot drawn from
		// the colours now on the board.
		setShotsBetweenBonuses();
		updateDangerousState();
		prepareNextPerl();
		
		Debug.trace("Perls.prepareLevel() - out");
		
	} // prepareLevel	
	
	//------------------------------------------------------	
	
	void setZumaToBase() {
		
		// Restarts arcade zuma difficulty at 30 perls in 3 colours.
		iBaseColorZuma = 3;
		iBaseNumbersZuma = 30;
		
	} // setZumaToBase
	
	//------------------------------------------------------	
	
	void prepareArcadeZuma() {
		
		// Builds the next arcade zuma round from the current base length and colour count, with
		// the same two-in-a-row limit as prepareLevel, then raises the difficulty for the round
		// after.
		int iLastClr;
		int iCnt;

		iArcadeType = 1;
		iLevelNum = 0;
		
		// reset variables
		iChainCounter = 0;
		iMultiplierVal = 0;
		iMultiplierTime = 0;		
	
		// init variables
		bArcadeMode = true;
		bFailed = false;
		bUseWaves = false;
		bFloatingStones = false;
		bBirdStealing = false;
		bFrozenLevel = false;
		frozenRowLast = -1;
		frozenColLast = -1;
		iNextBonus = -1;
		iPerlsOnStart = 0;
		iPerlsLeft = 0;
		
		iLevelType = GameDef.LTYPE_ZUMA;
		iZumaEnd = 0;
		iLastClr = -1;
		iCnt = 0;
		
		int iPerls = iBaseNumbersZuma;
		int iColors = iBaseColorZuma;
		for(int i2=0; i2<iPerls; i2++) {
			
			iaZumaPerls[i2] = Common.getRandomUInt(iColors);

			if(iLastClr == iaZumaPerls[i2]) {
				iCnt++;
				if(iCnt > 1) {
					while(iLastClr == iaZumaPerls[i2]) iaZumaPerls[i2] = Common.getRandomUInt(iColors);
					iCnt = 0;
					iLastClr = iaZumaPerls[i2];
				}
			} else {
				iCnt = 0;
				iLastClr = iaZumaPerls[i2];
			}
			
		}

		iZumaPerlsCount = iPerls;
		
		updatePerlsInGameArray();
		
		iLastDspX = -Defines.WIDTH;
		
		prepareNextPerl();
		
		// Length steps 30, 40, 50, 60; past 60 it returns to 30 with one more colour, capped at 7.
		iBaseNumbersZuma += 10;
		if(iBaseNumbersZuma > 60) {
			iBaseNumbersZuma = 30;
			iBaseColorZuma++;
		}
		if(iBaseColorZuma >= 7) iBaseColorZuma = 7;
		
	} // prepareArcadeZuma
	
	//------------------------------------------------------	

	void prepareArcadeClassic() {
		
		// Arcade classic starts with five random rows in four colours and a bonus countdown like
		// levels 15 to 17.
		Debug.trace("Perls.prepareArcade() - in");
		
		iArcadeType = 0;		
		iLevelNum = 0;
		
		// reset variables
		iChainCounter = 0;
		iMultiplierVal = 0;
		iMultiplierTime = 0;
		
		// init variables
		bArcadeMode = true;
		bFailed = false;
		bUseWaves = false;
		bFloatingStones = false;
		bBirdStealing = false;
		bFrozenLevel = false;
		frozenRowLast = -1;
		frozenColLast = -1;
		iNextBonus = -1;
		iPerlsOnStart = 0;
		iPerlsLeft = 0;		
		
		iLevelType = GameDef.LTYPE_CLASSIC;
		createRandomPerls(5, 4, 0);		
		
		// Two or three rows plus up to one row of added perls before the first bonus.
		iNextBonus = ((2 + Common.getRandomUInt(2))*iPerlsInLine) + Common.getRandomUInt(iPerlsInLine);
		
		setShotsBetweenBonuses();
		updateDangerousState();
		prepareNextPerl();		
		
		Debug.trace("Perls.prepareArcade() - out");
		
	} // prepareArcadeClassic	

	//------------------------------------------------------

	void prepareArcadeBonus() {
		
		// Arcade dropdown has no field, only falling perls; the pop counter restarts for the speed
		// steps.
		Debug.trace("Perls.prepareArcade() - in");
		
		iArcadeType = 2;		
		iLevelNum = 0;
		
		// reset variables
		iChainCounter = 0;
		iMultiplierVal = 0;
		iMultiplierTime = 0;
		
		// init variables
		bArcadeMode = true;
		bFailed = false;
		bUseWaves = false;
		bFloatingStones = false;
		bBirdStealing = false;
		bFrozenLevel = false;
		frozenRowLast = -1;
		frozenColLast = -1;
		iNextBonus = -1;
		iPerlsOnStart = 0;
		iPerlsLeft = 0;		
		
		iPopedDropDown = 1;
		iLevelType = GameDef.LTYPE_DROPDOWN;
		iDropDownTimer = GameDef.TIME_DROPDOWN;
		
		setShotsBetweenBonuses();
		updateDangerousState();
		prepareNextPerl();		
		
		Debug.trace("Perls.prepareArcade() - out");
		
	} // prepareArcadeBonus	
	
	//------------------------------------------------------
	
	void initBirdStealing() {

		// Starts a bird cycle of 65*(r+2) ticks for a draw r, for example 260 for r=2.
		iBirdTimer = 0;
		iBirdSpeed = (65*(Common.getRandomUInt(4) + 2)); 
		// Row -1 means no target yet, so setPerlToSteal picks one on its next call.
		iBirdRow = -1;
		
	} // initBirdStealing
	
	//------------------------------------------------------
	
	void setPerlToSteal() {
		
		// The target chosen in this cycle is kept.
		if(iBirdRow != -1) return;
		
		iBirdCol = -1;
		
		// perls cnt
		int cnt = 0;
		// Only rows 2 and below are candidates.
		for(int i=2; i<iTotalLines; i++) {
			for(int j=0; j<iPerlsInLine; j++) {
				if(iaPerls[i][j] != GameDef.INT_NULL) cnt++;
			}		
		}
		
		// random perl
		int tmpIdx = Common.getRandomUInt(cnt);
		for(int i=2; i<iTotalLines; i++) {
			for(int j=0; j<iPerlsInLine; j++) {
				if(iaPerls[i][j] != GameDef.INT_NULL) {
					tmpIdx--;
					// The countdown stops once tmpIdx reaches 0 or less, so draws 0 and 1 both
					// pick the first candidate and a draw k picks the k-th.
					if(tmpIdx <= 0) {
						iBirdRow = i;
						iBirdCol = j;						
						return;
					}		
				}
			}		
		}
		
	} // setPerlToSteal
	
	//------------------------------------------------------

	int getBottom() {
	
		// Y just below the last row, measured from iTopInit.
		return iTopInit + iTotalLines*iPerlHeight;
		
	} // getBottom
	
	//------------------------------------------------------
	
	void resetPerlAdd() {
		
		iLastAddedCol = -1;
		
	} // resetPerlAdd
	
	//------------------------------------------------------	
	
	void addPerlOnTop(int col) {
		
		// Pushes a column down one cell and puts a new perl in row 0, coloured from the starting
		// palette. Out-of-range columns and a repeat of the last column are ignored.
		if((col < 0) || (col > iPerlsInLine - 1)) return;
		if(iLastAddedCol == col) return;
		
		// shift col and add perl
		iaColumnsShifts[col] = iPerlHeight2;
		// Raising the column by half a cell first makes paint show it sliding into place;
		// shiftColDown sets bFailed when the bottom cell was already filled.
		shiftColDown(col);
		iaPerls[0][col] = Arrays.intInArray(iaPerlsOnStart, Common.getRandomUInt( Arrays.intsInArray(iaPerlsOnStart) ));		
		
		// set bonus perls
		if(iNextBonus != -1) {		
		
			// With the countdown enabled, every added perl lowers it; at 0 this perl gets a bonus
			// offset and a new gap is drawn.
			if(iNextBonus > 0) {
			
				iNextBonus--;
				
			} else {
				
				iNextBonus = getNextBonus();
				
				iaPerls[0][col] = getLevelBonus(iaPerls[0][col]);				
				
			} // else
			
		} // if
		
		Arrays.printIntArray(iaPerlsOnStart);		
		
		// increase perls cnt
		iPerlsOnStart++;
		
		// set last col added
		iLastAddedCol = col;
		
		// add particles
		WholeGame.particles.createBubbles(iInnerLeft + iPerlWidth*col + iPerlWidth2, iTop);
		
		// set dangerous-level
		updateDangerousState();
		
	} // addPerlOnTop
	
	//------------------------------------------------------
	
	boolean canAddPerl(int row, int col) {
		
		// Answers whether a cell hangs from a filled cell in the row above; a row past the bottom
		// fails the level and answers true, and row 0 always answers false.
		if(row > iTotalLines - 1) {
			bFailed = true;
			return true;
		}
		
		if(row > 0) {
			if(iaPerls[row - 1][col] != GameDef.INT_NULL) return true;
			// Even rows sit half a cell left, so their second upper neighbour is on the left; odd
			// rows look right, only for columns below 9.
			if(row%2 == 0) {
				if(col > 0) {
					if(iaPerls[row - 1][col - 1] != GameDef.INT_NULL) return true;
				}
			} else {
				if(col < iPerlsInLine - 2) {
					if(iaPerls[row - 1][col + 1] != GameDef.INT_NULL) return true;
				}
			}
		}
		
		return false;
		
	} // canAddPerl
	
	//------------------------------------------------------
	
	void addPerl(int row, int col, int type) {
		
		// Places a perl directly into an empty cell and ignores occupied ones; a row past the
		// bottom fails the level instead.
		if(row > iTotalLines - 1) {
			bFailed = true;
			return;
		} else if(iaPerls[row][col] != GameDef.INT_NULL) return;
		
		// Shells get the same +200 hit count as in loadLevel.
		if(type == GameDef.PTYPE_SHELL) type += 200;

		iaPerls[row][col] = type;
		iPerlsOnStart++;
		
		// add particles
		WholeGame.particles.createBubbles(iInnerLeft + iPerlWidth*col + iPerlWidth2, iTop + iPerlHeight*row + iPerlHeight2);
		
		// set dangerous-level
		updateDangerousState();
		
	} // addPerl	
	
	//------------------------------------------------------

	int getLastRowForAdd() {
		
		// Scans from the bottom, so the result is the lowest row holding any perl, or -1 for an
		// empty field.
		for(int i=iTotalLines - 1; i>=0; i--) {
			for(int j=0; j<iPerlsInLine; j++) {
				if(iaPerls[i][j] != GameDef.INT_NULL) return i;
			}
		}		
		
		return -1;
		
	} // getLastRowForAdd
	
	//------------------------------------------------------

	int getColForAdd(int row) {
	
		int i;
		
		// Picks an occupied column: the target ordinal is cnt minus a draw, and the loop stops at
		// that filled cell. With 4 perls and a draw of 1 it returns the third filled column.
		int cnt = getPerlsInRow(row);
		cnt -= Common.getRandomUInt(cnt);
		for(i=0; i<iPerlsInLine; i++) {
			if(iaPerls[row][i] != GameDef.INT_NULL) {
				cnt--;
				if(cnt == 0) return i;
			}
		}
		
		return -1;
		
	} // getColForAdd
	
	//------------------------------------------------------
	
	int getPerlsInRow(int row) {
		
		int cnt = 0;
		for(int i=0; i<iPerlsInLine; i++) {
			if(iaPerls[row][i] != GameDef.INT_NULL) cnt++;
		}
		
		return cnt;
		
	} // getPerlsInRow	
	
	//------------------------------------------------------
	
	int getPerlsInCol(int col) {
		
		Debug.trace("getPerlsInCol() - in");
		
		int cnt = 0;
		for(int i=0; i<iTotalLines; i++) {
			if(iaPerls[i][col] != GameDef.INT_NULL) cnt++;
		}
		
		Debug.trace("getPerlsInCol() - out " + cnt);
		
		return cnt;
		
	} // getPerlsInCol	
	
	//------------------------------------------------------
	
	void shiftColDown(int col) {
		
		// A perl already in the bottom row would be pushed out, so the level fails.
		if(iaPerls[iTotalLines - 1][col] != GameDef.INT_NULL) bFailed = true;
		
		// shift upper perls and shift any perl added 
		for(int i=iTotalLines - 1; i>=1; i--) {
			
			// Copies from the bottom up, so row 0 keeps its old value until the caller overwrites
			// it.
			iaPerls[i][col] = iaPerls[i - 1][col];
			
			// Queued pops in this column move one row down too, keeping their thousands part:
			// index 3 becomes 14.
			if(iStackedPerlsCount > 0) {
				
				for(int j=0; j<iStackedPerlsCount; j++) {
					
					int val = iaStackedPerls[j]%1000;
					int valCol = val % iPerlsInLine;
					
					if(valCol == col) {
						
						int row = val / iPerlsInLine;
						// Only entries in row i-1 move, so an entry just moved to row i is not
						// moved again at the next lower i.
						if(row == i - 1) {
							iaStackedPerls[j] -= val;
							iaStackedPerls[j] += (row + 1)*iPerlsInLine + valCol;
						}
						
					}
					
				}				
				
			}
			
		}

		// set dangerous-level
		updateDangerousState();
		
	} // shiftColDown	
	
	//------------------------------------------------------
	
	boolean shiftColsLeft() {
		
		Debug.trace("shiftColsLeft() - in");
		
		// Moves every column one step left; column 0's perls are overwritten and the last column
		// ends empty. Returns true while the new column 0 is empty.
		for(int i=1; i<iPerlsInLine; i++) {

			for(int j=iTotalLines - 1; j>=0; j--) {
				
				iaPerls[j][i - 1] = iaPerls[j][i];
				iaPerls[j][i] = GameDef.INT_NULL;
			}
			
		}
		
		Debug.trace("shiftColsLeft() - out");
		
		return (getPerlsInCol(0) == 0);
		
	} // shiftColsLeft	
	
	//------------------------------------------------------
	
	boolean shiftColsRight() {
		
		Debug.trace("shiftColsRight() - in");
		
		// Mirror of shiftColsLeft: the last column is overwritten, column 0 ends empty, and true
		// means the last column is empty.
		for(int i=iPerlsInLine - 2; i>=0; i--) {

			for(int j=iTotalLines - 1; j>=0; j--) {
				
				Debug.trace(i + " , " + j);
				
				iaPerls[j][i + 1] = iaPerls[j][i];
				iaPerls[j][i] = GameDef.INT_NULL;
			}			
			
		}
		
		Debug.trace("shiftColsRight() - out");
		
		return (getPerlsInCol(iPerlsInLine - 1) == 0);
		
	} // shiftColsRight	
	
	//------------------------------------------------------	
	
	void updateDangerousState() {
		
		// zuma level
		if(iLevelType == GameDef.LTYPE_ZUMA) {

			// Zuma: danger once slot 87 of 99, one line before the end, is filled; the level fails
			// once the final slot is filled.
			bDangerousState = iaZumaPerls[iaZumaPerls.length - 1 - iPerlsInLine] != GameDef.INT_NULL;
			bFailed |= iaZumaPerls[iaZumaPerls.length - 1] != GameDef.INT_NULL;
			
			return;
			
		} // if
		
		// anchor level
		if(iLevelType == GameDef.LTYPE_ANCHOR) {
			
			// Anchor: measures the space between the lowest filled row and the grid bottom at the
			// current iTop; less than two perl widths warns, and none left fails.
			int iLastRow = getLastRowForAdd();
			
			int iBottom = iTopInit + iPerlHeight*iTotalLines;
			int iActual = iTop + iPerlHeight*(iLastRow + 1);
			int iDH = iBottom - iActual;		
			
			bDangerousState = iDH < Resources.sprPerlsWidth*2;
			bFailed |= iDH <= 0;
			
			return;
			
		} // if	
		
		// for each perl
		for(int i=iPerlsInLine - 1; i>=0; i--) {
			// Other types warn when any perl reaches the second-to-last row.
			if(iaPerls[iTotalLines - 2][i] != GameDef.INT_NULL) {							
				bDangerousState = true;
				return;
			}
		}
		
		bDangerousState = false;
		
	} // updateDangerousState	
	
	//------------------------------------------------------
	
	void updatePerlsInGameArray() {
		
		Debug.trace("updatePerlsInGameArray() - in");
		
		// Recounts the board: colours present, plain perls left and stones in play. Zuma only
		// collects colours, so iPerlsLeft stays 0 there.
		iRocksInPlay = 0;
		
		iPerlsLeft = 0;
	
		Arrays.resetIntsArray(iaPerlsInGame);

		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_BIRD || iLevelType == GameDef.LTYPE_ANCHOR) {
			
			for(int i=iTotalLines - 1; i>=0; i--) {
				
				for(int j=0; j<iPerlsInLine; j++) {
				
					// Uses decoded values, so frozen and special perls count under their colour
					// and a stone matches its type at any strength.
					int val = getPerlVal(i, j);
					
					if(val != GameDef.INT_NULL) {
						
						if(val < 7) {
							
							iPerlsLeft++;
							
							if(!Arrays.arrayContainsInt(iaPerlsInGame, val)) {						
								Arrays.addIntToArray(iaPerlsInGame, val);
							}
							
						} else if((val == GameDef.PTYPE_ROCK) || (val == GameDef.PTYPE_SHELL)) {
							
							iRocksInPlay++;
							
						}
						
					}
					
				} // for
				
			} // for
			
		} // if
			
		if(iLevelType == GameDef.LTYPE_ZUMA) {
			
			for(int i=iaZumaPerls.length - 1; i>=0; i--) {
				
				int val = iaZumaPerls[i];
				if(val == GameDef.INT_NULL) continue;
			
				if(val < 7) {
					
					if(!Arrays.arrayContainsInt(iaPerlsInGame, val)) {						
						Arrays.addIntToArray(iaPerlsInGame, val);
					}
					
				}
				
			} // for
			
		} // if
				
		// Ends with activePerls, which may award the clear-board bonus.
		iActivePerlsCount = activePerls();
		
		Debug.trace("iaPerlsInGame contains " + Arrays.intsInArray(iaPerlsInGame));

		Debug.trace("updatePerlsInGameArray() - out");		
		
	} // updatePerlsInGameArray	
	
	//------------------------------------------------------	
	
	int getBonusPerlType() {
		
		// Chooses the special shot offered when the shot countdown runs out; INT_NULL means a
		// normal shot.
		int bonus = GameDef.PTYPE_RAINBOW;
		
		// get bonuses
		if(bArcadeMode) {
			
			// Arcade: a bomb when the game level is past 5 and the draw is divisible by 3,
			// otherwise the rainbow.
			int tmp = Common.getRandomUInt(200);
			
			if(((WholeGame.level.iLevelNum > 5) && (tmp%3 == 0))) {
				
				bonus = GameDef.PTYPE_BOMB;
				
			}
				
		} else {
		
			switch(iLevelNum) {
			
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
					
					// Levels 0 to 4 get no special shots; levels 5 to 8 always get the rainbow.
					bonus = GameDef.INT_NULL;
					
					break;
					
				case 5:
				case 6:
				case 7:
				case 8:					
					
					break;
					
				case 9:
				case 14:
				case 80:
					// The hundreds of the draw pick: 0 keeps the rainbow, 1 gives a bomb, 2 gives
					// nothing.
					switch(Common.getRandomUInt(300)/100) {

						case 1:
							bonus = GameDef.PTYPE_BOMB;
							break;

						case 2:
							bonus = GameDef.INT_NULL;
							break;

					}					
					
					break;
					
				case 10:
				case 11:
				case 12:					
				case 13:
					
					// Rainbow or nothing, one draw deciding.
					if(Common.getRandomUInt(100)%2 != 0) {
						bonus = GameDef.INT_NULL;
					}

					break;
					
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 20:
				case 21:
				case 22:					
				case 23:
				case 24:
				case 25:
				case 26:					
				case 27:
				case 28:
				case 29:
				case 30:					
				case 31:
				case 32:
				case 33:
				case 34:						
				case 38:
				case 39:
				case 40:
				case 41:
				case 42:	
				case 43:
				case 44:						
					
					// One draw chooses between no bonus and a second draw, which picks the rainbow
					// or a pointer perl in a colour on the board.
					if(Common.getRandomUInt(100)%2 == 0) {
						
						if(Common.getRandomUInt(100)%2 != 0) {						
							
							int tmp = Arrays.intsInArray(iaPerlsInGame);
							bonus = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt( tmp )) + 600; 
							
						}
						
					} else {
						
						bonus = GameDef.INT_NULL;
						
					}
					
					break;	
					
				case 35:

					// Level 35 offers only fire or nothing.
					bonus = (Common.getRandomUInt(100)%2 == 0) ? GameDef.PTYPE_FIRE : GameDef.INT_NULL;
					
					break;
					
				case 36:
				case 37:
					
					// Hundreds of the draw: 0 rainbow, 1 fire, 2 a pointer perl of a board colour.
					switch(Common.getRandomUInt(300)/100) {

						case 1:
							bonus = GameDef.PTYPE_FIRE;
							break;

						case 2:
							int tmp = Arrays.intsInArray(iaPerlsInGame);
							bonus = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt( tmp )) + 600; 							
							
							break;

					}					
					
					break;					
		
				default: { 
					// Unlisted levels get no special shot.
					bonus = GameDef.INT_NULL;
					Debug.trace("level " + iLevelNum + " -> Perls.getBonusPerlType() not defined");
				}
					
			} // switch		
			
		}
		
		return bonus;

	} // getBonusPerlType
	
	//------------------------------------------------------	
	
	void setShotsBetweenBonuses() {
		
		// The next special shot comes after 6 plus a random number of shots.
		iNextBonusInXShots = 6 + Common.getRandomUInt(4);
		
	} // setShotsBetweenBonuses
	
	//------------------------------------------------------
	
	void changeSwitchPerls() {
		
		// Before each new shot every switch perl (500 to 599) takes a new colour from those on the
		// board, marked by bubbles. Zuma has no grid to change.
		if(iLevelType == GameDef.LTYPE_ZUMA) return;
		
		// for each perl
		for(int row=0; row<iTotalLines; row++) {
			
			for(int col=0; col<iPerlsInLine; col++) {

				// get type
				int pval = iaPerls[row][col]; 
				
				if((pval >= 500) && (pval < 600)) {
					
					iaPerls[row][col] = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt( Arrays.intsInArray(iaPerlsInGame) )) + 500;
			
					// add particles
					WholeGame.particles.createBubbles(iInnerLeft + getDspX(col) + iPerlWidth*col, iTop + getDspY(col) + iPerlHeight*row + iPerlHeight2);
					WholeGame.particles.createBubbles(iInnerLeft + getDspX(col) + iPerlWidth*col, iTop + getDspY(col) + iPerlHeight*row + iPerlHeight2);
					
				}
					
			}
			
		}
		
	} // changeSwitchPerls
	
	//------------------------------------------------------
	
	void updatePreparedPerl() {
		
		// After a pop removes the last perl of a colour, a waiting plain shot of that colour is
		// redrawn from the colours left; specials above 6 are kept.
		if((Arrays.intsInArray(iaPerlsInGame) != 0) && (iPreparedPerl <= 6)) {
			
			if(!Arrays.arrayContainsInt(iaPerlsInGame, iPreparedPerl)) {
				iPreparedPerl = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt( Arrays.intsInArray(iaPerlsInGame) ));
			}
			
			if(WholeGame.level.player.perlType != GameDef.INT_NULL) {
				
				// The player's loaded perl is swapped only while it is not moving.
				if(WholeGame.level.player.perlSpd == 0 && WholeGame.level.player.perlType <= 6) {
					if(!Arrays.arrayContainsInt(iaPerlsInGame, WholeGame.level.player.perlType)) {
						WholeGame.level.player.perlType = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt( Arrays.intsInArray(iaPerlsInGame) ));
					}
				}
					
			}
			
		}
		
	} // updatePreparedPerl	
	
	//------------------------------------------------------	
	
	void updateFrames() {
		
		// Cycles 0 to 11; shifted right by 2 this gives frames 0, 1 and 2, four ticks each.
		iSpecialFrame++;
		if(iSpecialFrame > 11) iSpecialFrame = 0;
		
	} // updateFrames
		
	//------------------------------------------------------
	
	void paintInk(Graphics g, int x, int y) {
		
		// Frame is the shared counter over four, so counter 9 shows frame 2.
		Resources.sprInk.setFrame(iSpecialFrame >> 2);
		Resources.sprInk.setPosition(x, y);
		Resources.sprInk.paint(g);
		
	} // paintInk	
	
	//------------------------------------------------------
	
	void paintElectric(Graphics g, int x, int y) {
		
		Resources.sprPiercing.setFrame(iSpecialFrame >> 2);
		Resources.sprPiercing.setPosition(x, y);
		Resources.sprPiercing.paint(g);
		
	} // paintElectric
	
	//------------------------------------------------------
	
	void prepareInk() {
		
		iPreparedPerl = GameDef.PTYPE_INK;
		
	} // prepareInk
	
	//------------------------------------------------------
	
	void prepareCannon() {
		
		iPreparedPerl = GameDef.PTYPE_CANNON;
		// Clears the hit flag so only the first perl this cannon shot destroys bumps the chain.
		bDestroyed = false;
		
	} // prepareCannon
	
	//------------------------------------------------------
	
	void prepareBomb() {
		
		iPreparedPerl = GameDef.PTYPE_BOMB;
		
	} // prepareBomb
	
	//------------------------------------------------------	
	
	int returnPointer() {
		
		// A plain waiting colour turns into its pointer form by adding 600; specials come back
		// unchanged.
		if(iPreparedPerl < 7) iPreparedPerl += 600;
		
		return iPreparedPerl;
		
	} // returnPointer
	
	//------------------------------------------------------
	
	void prepareNextPerl() {
		
		// Picks the next shot after refreshing the board counts. Preference: a bomb when stones
		// outnumber or equal plain perls, else a random colour present, replaced by a special from
		// getBonusPerlType once the shot countdown has run out.
		Debug.trace("Perls.prepareNextPerl() - in");
		
		// refresh perls in game
		updatePerlsInGameArray();
		
		// Forced bombs apply only while Level.unlockedFigures[2] is 0.
		if((iRocksInPlay > 0) && (iRocksInPlay >= iPerlsLeft) && (Level.unlockedFigures[2] == 0)) {

			iPreparedPerl = GameDef.PTYPE_BOMB;
			bNextPerlReady = true;			
			
		} else {
			
			// With no colour on the board any of seven colours is drawn.
			if(Arrays.intsInArray(iaPerlsInGame) == 0) {				
				
				// default
				iPreparedPerl = Common.getRandomUInt(7);
				
				bNextPerlReady = true;
				
			} else {
				
				// default
				iPreparedPerl = Arrays.intInArray(iaPerlsInGame, Common.getRandomUInt( Arrays.intsInArray(iaPerlsInGame) ));
				
				Debug.trace("iPreparedPerl => " + iPreparedPerl);				
				
				// for arcade, check just zuma
				if(bArcadeMode && (iLevelType == GameDef.LTYPE_ZUMA)) {
					
					// next perl
					bNextPerlReady = true;	
					
					// change switch perls
					changeSwitchPerls();					
					
					// Arcade zuma skips the bonus countdown entirely.
					return;
				}
				
				// get next bonus
				if(iNextBonusInXShots > 0) {
					
					// Counts shots down; at zero the countdown restarts and a special may replace
					// the drawn colour.
					iNextBonusInXShots--;
					
				} else {
				
					setShotsBetweenBonuses();	
					
					int bonusPerl = getBonusPerlType();
					
					Debug.trace("bonusPerl = " + bonusPerl);
					
					if(bonusPerl != GameDef.INT_NULL) iPreparedPerl = bonusPerl;
					
				}
				
				// next perl
				bNextPerlReady = true;	
				
				// change switch perls
				changeSwitchPerls();
				
				Debug.trace("Perls.prepareNextPerl() - out");
				
			}
	
		}
		
	} // prepareNextPerl	
	
	//------------------------------------------------------
	
	int getMultiplierTime() {
		
		// The multiplier is capped at 10 first: the first argument is 10 for a fresh streak and 0
		// from the tenth step on, and TIME_MULTIPLIER is added on top.
		return GameDef.barValue(10 - ((iMultiplierVal<10)?iMultiplierVal:10), 10, GameDef.TIME_MULTIPLIER) + GameDef.TIME_MULTIPLIER;
		
	} // getMultiplierTime	
	
	//------------------------------------------------------
	
	void incMultiplier() {
		
		// The timer uses the value before the increment.
		iMultiplierTime = getMultiplierTime();
		iMultiplierVal++;
		
	} // incMultiplier	

	//------------------------------------------------------

	void resetChainCounter() {
		
		iChainCounter = 0;
		
	} // resetChainCounter	
	
	//------------------------------------------------------

	int getChainCntInt() {
		
		return iChainCounter;
		
	} // getChainCntInt	
	
	//------------------------------------------------------

	String getChainCnt() {
		
		return "" + iChainCounter;
		
	} // getChainCnt	
	
	//------------------------------------------------------	
	
	void incChainCounter() {
		
		iChainCounter++;
		
	} // incChainCounter	
	
	//------------------------------------------------------
	
	boolean placePerl(int row, int col, int rowNext, int colNext, int type) {
		
		// Sticks the shot at (row,col) beside the hit cell (rowNext,colNext) and works out what it
		// clears. Matches of three or more, or any bomb, are queued for paint to pop; otherwise
		// the next shot is released at once. Returns false only for fire on a frozen level, which
		// never sticks.
		Debug.trace("placePerl " + row + ", " + col + ", " + rowNext + ", " + colNext);
		
		iBombPerl = GameDef.INT_NULL;
	
		// frozen level type
		if(bFrozenLevel) {
			
			// Frozen level: the hit cell and its surroundings thaw, four rings for fire and three
			// otherwise, and the thaw buffer is then discarded.
			unfrozePerls(iaStackedPerls, rowNext, colNext, type, type == GameDef.PTYPE_FIRE?4:3);

			Arrays.resetIntsArray(iaStackedPerls);
			iStackedPerlsCount = 0;
			
			if(type == GameDef.PTYPE_FIRE) return false;
			
		}
		
		Arrays.resetIntsArray(iaStackedPerls);
		
		// place perl
		iaPerls[row][col] = type;

		// set dangerous-level, also for non-stack
		updateDangerousState();
		
		// mark perls
		if(type == GameDef.PTYPE_RAINBOW) {
			
			// add particles
			WholeGame.particles.createBubbles(iInnerLeft + iPerlWidth*col + iPerlWidth2, iTop + iPerlHeight*row + iPerlHeight2);
			
			// Rainbow adopts each neighbour's colour in turn, queueing every group of three that
			// results.
			markPerlsRainbow(iaStackedPerls, row, col);
			
		} else if(type == GameDef.PTYPE_BOMB) {
			
			if(iBombCount < 30) {
				iBombCount++;
				if(iBombCount == 30) WholeGame.level.testAchievement(GameDef.ACH_UNDER_BOMBER);
			}
			
			// Bomb queues every perl within three steps of its own cell, whatever the colour.
			iBombPerl = iPerlsInLine*row + col;
			explodePerls(iaStackedPerls, row, col, 4);
			
		} else if(type == GameDef.PTYPE_INK) {
			
			System.out.println("row: " + row);			
			
			// Ink does not stay on the board; it queues every perl sharing the hit perl's colour.
			iaPerls[row][col] = GameDef.INT_NULL;
			
			explodeColorMatch(rowNext, colNext);
			
		} else {
		
			// Plain shot: flood-fill of its own colour.
			markPerls(iaStackedPerls, row, col);
			
		}
		
		// get cnt of stacked perls
		iStackedPerlsCount = Arrays.intsInArray(iaStackedPerls);
		
		Debug.trace("iStackedPerlsCount = " + iStackedPerlsCount);
		
		if(iStackedPerlsCount >= 3 || type == GameDef.PTYPE_BOMB) {
			
			if(WholeGame.level.player.playerBounces >= 2) {
				WholeGame.level.testAchievement(GameDef.ACH_ANGLE_MASTER);
			}
			
			boolean bPointer = false;
			boolean bBomb = false;
			boolean bStop = false;
			
			int v;
			int iBombRow = 0;
			int iBombCol = 0;
			
			// Scans the queue for pointer, bomb and stop perls by raw code. The loop runs
			// downward, so iBombRow and iBombCol end at the entry in slot 0.
			for(int i=iStackedPerlsCount - 1; i>=0; i--) {
				
				if(iaStackedPerls[i] == GameDef.INT_NULL) continue;
				
				v = val2perlAbs(iaStackedPerls[i]);
				bPointer = (bPointer) ? true : (v >= 600 && v < 700) ? true : false;
				bBomb = (bBomb) ? true : (v >= 700 && v < 800) ? true : false;
				bStop = (bStop) ? true : (v >= 800 && v < 900) ? true : false;
				
				iBombRow = iaStackedPerls[i]/iPerlsInLine;
				iBombCol = iaStackedPerls[i]%iPerlsInLine;
				
			}
			
			if(bBomb) {
				
				// explode one level
				Arrays.resetIntsArray(iaTestedPerls);
				// A bomb perl inside the match adds a second blast around that cell, merged into
				// the queue without duplicates.
				explodePerls(iaTestedPerls, iBombRow, iBombCol, 4);				
				Arrays.addUniqueIntsToArray(iaStackedPerls, iaTestedPerls);
				
				iStackedPerlsCount = Arrays.intsInArray(iaStackedPerls);				
				
			}

			// Pointer perls add 10 to the player's pointer; stop perls set a 15000 action delay.
			if(bPointer) WholeGame.level.player.playerPointer += 10;
			if(bStop) WholeGame.level.iTimeToActionDelay = 15000;
			
			for(int i=iStackedPerlsCount - 1; i>=0; i--) {
				
				if(iaStackedPerls[i] == GameDef.INT_NULL) continue;
				
				// Confirms each entry for the pop animation: index 25 becomes 1025, which paint
				// reads as cell 25 with two frames to go.
				iaStackedPerls[i] += 1000;
				
			}
			
			// pop perls
			iPerlsToPop = iStackedPerlsCount;
			
			// increase multiplier
			incMultiplier();
			incChainCounter();
			
			// Praise labels at multiplier 3, 6 and 10.
			if(iMultiplierVal == 3) {
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelNice);
				WholeGame.sounds.playSound(2, GameDef.SND_HAPPY1, 10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
			}
			if(iMultiplierVal == 6) {
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelPerfect);
				WholeGame.sounds.playSound(2, GameDef.SND_HAPPY2, 10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
			}
			if(iMultiplierVal == 10) {
				X.canvas.createCongratLabel(0, 0, Resources.sprLabelBrilliant);
				WholeGame.sounds.playSound(2, GameDef.SND_HAPPY3, 10);
				Level.figState[WholeGame.level.idx_octopus] = 1;
				GameDef.figStateTimer[WholeGame.level.idx_octopus] = 100;
			}
			
		} else {
			
			if(type == GameDef.PTYPE_RAINBOW) {
				// A rainbow that matched nothing takes the colour of the perl it hit.
				iaPerls[row][col] = getPerlVal(rowNext, colNext);
			} else {
				// reset chains
				iChainCounter = 0;
			}
			
			iStackedPerlsCount = 0;
			Arrays.resetIntsArray(iaStackedPerls);
			
			// next perl
			bNextPerlReady = true;			
			
		}		
		
		return true;
		
	} // placePerl		
	
	//------------------------------------------------------
		
	int getDspX(int tmp) {
		
		// Horizontal display offset. Classic and anchor: none. Bird: a sideways slide from the
		// bird timer, signed by direction, ignoring the argument. Zuma: the argument is the snake
		// direction, plus or minus 1, scaling a half-cell pull-back and the slide progress.
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_ANCHOR) return 0;
		if(iLevelType == GameDef.LTYPE_BIRD) return GameDef.barValue(iBirdTimer, iBirdSpeed, iPerlWidth)*iBirdDirection;
		if(iLevelType == GameDef.LTYPE_ZUMA) return -1*tmp*iPerlWidth2 + GameDef.barValue(ZUMA_MOVE_TIME - iZumaMoveTime, ZUMA_MOVE_TIME, iPerlWidth)*tmp;
		
		return 0;
		
	} // getDspX	
	
	//------------------------------------------------------
	
	int getDspY(int tmp) {

		// Rise of a column from a pending top add, drawn upward.
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_ANCHOR) return -iaColumnsShifts[tmp];
		
		return 0;
		
	} // getDspY		
	
	//------------------------------------------------------	

	boolean perlWasDestroyed() {
		
		return bDestroyed;
		
	} // perlWasDestroyed	
	
	//------------------------------------------------------	

	void destroyPerl(int row, int col, int dspx) {
		
		// Cannon hit: clears one perl outright and nothing for an empty cell.
		if(iaPerls[row][col] == GameDef.INT_NULL) return;
		
		// Only the first clear of a cannon shot counts toward the chain.
		if(!bDestroyed) incChainCounter();
		
		bDestroyed = true;
		iaPerls[row][col] = GameDef.INT_NULL;

		WholeGame.level.bRefreshStatusPerls = true;
		
		WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
		
	} // destroyPerl	
	
	//------------------------------------------------------
	
	void damageRock(int row, int col, int dspx) {
		
		// Takes 100 off a stone per hit; the sound is chosen by the range before the hit, the 200s
		// playing destroy sound 1 and the 300s sound 0.
		int val = iaPerls[row][col];
		
		if(val >= 200 && val < 300) {
			WholeGame.sounds.playSound_destroy(1);
		}
		if(val >= 300 && val < 400) {
			WholeGame.sounds.playSound_destroy(0);
		}
		
		iaPerls[row][col] -= 100;
		
		val = iaPerls[row][col];		
		
		WholeGame.particles.createExplosion(iPerlWidth*col + (dspx >> 4) + iPerlWidth, iTop + iPerlWidth*row, (val%100 == GameDef.PTYPE_ROCK)?Resources.sprPcsRock:Resources.sprPcsShell);
		
		// Below 100 the stone is gone; its removal can free hanging perls, so a shake is
		// requested.
		if(val < 100) {
		
			iaPerls[row][col] = GameDef.INT_NULL;	
			
			iRocksInPlay--;
			
			bShakePerlsNeeded = true;
			
			WholeGame.level.iArcadePerlsLeft--;
			WholeGame.level.bRefreshStatusPerls = true;
			
		}
		
		// Hitting stone always breaks the chain.
		resetChainCounter();
		
		WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
		
	} // damageRock	
	
	//------------------------------------------------------
	
	boolean testNeigbrhood(int row, int col) {
	
		// Answers whether a side or upper neighbour is filled. Neighbour columns come from
		// iPlayerCol and the upper row from iPlayerRow, while the arguments give the tested row
		// and column; the upper diagonal side follows the parity of col.
		iAncRow = iPlayerRow - 1;
		iFolRow = iPlayerRow + 1;
		
		iAncCol = iPlayerCol - 1;
		iFolCol = iPlayerCol + 1;
		
		iLine = col%2;

		if(iAncCol >= 0 && iaPerls[row][iAncCol] != GameDef.INT_NULL) return true;
		if(iFolCol < 11 && iaPerls[row][iFolCol] != GameDef.INT_NULL) return true;
		
		if(iAncRow >= 0) {
			if(iaPerls[iAncRow][col] != GameDef.INT_NULL) return true;
			if(iLine == 0) {
				if(iFolCol < 11 && iaPerls[iAncRow][iFolCol] != GameDef.INT_NULL) return true;
			} else {
				if(iAncCol >= 0 && iaPerls[iAncRow][iAncCol] != GameDef.INT_NULL) return true;
			}
		}
		
		return false;
		
	} // testNeigbrhood	
	
	//------------------------------------------------------
	
	boolean testShootedPerl(int iStartPosX, int iStartPosY, double iRelPosX, double iRelPosY, double iSpeedX, double iSpeedY, int perlType) {
	
		// Advances a shot given in pixels as start point minus a relative offset, one speed step
		// per call, and reacts to the next cell. Returns true when the shot has finished by
		// placing, popping or stopping on stone, false while it flies on or has left the field.
		int i, len, dspx, dy, dx, xpos, ypos, dspy, gap, gap2, mark;
		boolean bOnAnchor;

		// The ready flag is cleared for the flight unless Level.unlockedFigures[1] is 1.
		if(Level.unlockedFigures[1] != 1) bNextPerlReady = false;
		
		// NORMAL LEVEL
		if( (iLevelType == GameDef.LTYPE_CLASSIC) || (iLevelType == GameDef.LTYPE_ANCHOR) || (iLevelType == GameDef.LTYPE_BIRD) ) {

			len = iaPerls.length;
			
			// test pos
			iActualSqY = (iStartPosY - (int)iRelPosY - iTop)/iPerlHeight;

			// Even rows sit half a cell left, so the column is measured from that indent.
			iTmpDspX = iInnerLeft + getDspX(iActualSqY) - ((iActualSqY%2 == 0) ? iPerlWidth2 : 0);
			iActualSqX = (iStartPosX - (int)iRelPosX - iTmpDspX)/iPerlWidth;
			
			hlpRelX = iRelPosX + iSpeedX;
			hlpRelY = iRelPosY + iSpeedY;

			// Position after one more step, used for the next cell.
			iNextPosX =  (iStartPosX - (int)hlpRelX);
			iNextPosY =  (iStartPosY - (int)hlpRelY);
			
			iNextSqY = (iNextPosY-iTop)/iPerlHeight;
			iTmpDspX = iInnerLeft + getDspX(iNextSqY) - ((iNextSqY%2 == 0) ? iPerlWidth2 : 0);
			iNextSqX = (iNextPosX-iTmpDspX)/iPerlWidth;
			
			// Shot already below the last row: if its step enters a filled cell inside the grid,
			// the level fails.
			if(iActualSqY > iTotalLines-1)  {	// bail HERE set bFailed

				Debug.trace("  >> iPlayerRow = " + iPlayerRow + " => " + iNextSqX);	
				
				if(iNextSqY < iTotalLines && iNextSqX >= 0 && iNextSqX < iPerlsInLine) {
					if(iaPerls[iNextSqY][iNextSqX] != GameDef.INT_NULL) {
						bFailed = true;
						WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
					}		
				}
				
				iPlayerRowLast = iActualSqY;
				return false;
				
			}	// test row of X beneath of last X

			// Remembers the current cell while it is empty and inside the field as the second
			// fallback spot.
			if(iActualSqX >= 0 && iActualSqX < iPerlsInLine - 1 && iActualSqY >= 0 && iActualSqY < 12 && iaPerls[iActualSqY][iActualSqX] == GameDef.INT_NULL) {
				iLastNotNullRow = iActualSqY;
				iLastNotNullCol = iActualSqX;
			}
			
			// A step beyond the bottom row tests nothing more this call.
			if(iNextSqY >= iTotalLines) {
				iPlayerRowLast = iActualSqY;
				return false;
			}
				
			bOnAnchor = false;
			
			if(iLevelType != GameDef.LTYPE_ANCHOR) {
			
				if(iActualSqY < 0) return false;
				
			} else {
				
				// On anchor levels a shot above row 0 is clamped to row 0 and flagged as on the
				// anchor; other levels ignore it.
				if(iActualSqY < 0) {
					iActualSqY = 0;
					bOnAnchor = true;
				}
					
			}
			
			// border test
			if(iActualSqX < 0) return false; 
			if(iActualSqX > iPerlsInLine - 1) return false;
			
			if(iLevelType != GameDef.LTYPE_ANCHOR) {
			
				if(iNextSqY < 0) return false;
						
			} else {
				
				if(iNextSqY < 0) {
					iNextSqY = 0;
					bOnAnchor = true;
				}
					
			}			
		
			// border test
			if(iNextSqX < 0) return false;
			if(iNextSqX > iPerlsInLine - 1) return false;
			
			// collision PERL-VAL test			
			int iNextPerlVal = iaPerls[iNextSqY][iNextSqX];			
			
			// collision ON-ANCHOR
			if(!bOnAnchor) {

				// if not on anchor
				if(!bOnAnchor) {
					
					// cannon - destroy hit perl
					if( perlType == GameDef.PTYPE_CANNON ) {
						
						// Cannon destroys what it meets, scores 2 and keeps flying.
						destroyPerl(iNextSqY, iNextSqX, iTmpDspX);
						WholeGame.level.player.incScore(2);						
						
						return false;						
						
					}
					
					// damage ROCK
					if( (iNextPerlVal >= 100 && iNextPerlVal < 500) && (perlType != GameDef.PTYPE_BOMB) ) {
						
						// Stone is damaged; any shot but fire stops here and releases the next
						// shot, while fire goes on to the collision test.
						damageRock(iNextSqY, iNextSqX, iTmpDspX);
						
						// for electric kill sphere
						if(perlType != GameDef.PTYPE_FIRE) {
							
							bNextPerlReady = true;
							
							return true;
							
						}
						
					} 
					
					// bail HERE set bFailed
					if( iNextPerlVal != GameDef.INT_NULL ) {
						
						if(iActualSqY > iTotalLines-1) {	// bail HERE set bFailed	
							
							bFailed = true;
							WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
							
							return true;
						
						}	// test row of X beneath of last X
						
						// bouncing perl
						if( (iaPerls[iActualSqY][iActualSqX] != GameDef.INT_NULL) && (perlType != GameDef.PTYPE_FIRE) ) {
							// Bouncing perl in the current cell: the shot does not stick, and if
							// the step stays in the same row its vertical speed flips.
							if(iaPerls[iActualSqY][iActualSqX] == 10) {
								
								if(iActualSqY == iNextSqY) {
									
									WholeGame.level.player.perlSpdY = WholeGame.level.player.perlSpdY * -1;
									WholeGame.particles.createExplosion(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY, Resources.sprStars);									
									
								}

								return false;
								
							}
						}		
						
						// cannon never sticks
						if(perlType == GameDef.PTYPE_CANNON) return false;		
						
						// set last
						if(iaPerls[iActualSqY][iActualSqX] != GameDef.INT_NULL) {
							// Current cell taken: fall back to the last empty cell passed, then to
							// the last empty cell seen.
							iActualSqY = iPlayerRowLast;
							iActualSqX = iPlayerColLast;
							
							if(iActualSqY > iTotalLines-1) {	// bail HERE set bFailed	
								
								bFailed = true;
								WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
								
								return false;
								
							}							
						}
						
						// set last
						if(iaPerls[iActualSqY][iActualSqX] != GameDef.INT_NULL) {
							iActualSqY = iLastNotNullRow;
							iActualSqX = iLastNotNullCol;
						}
						
						return placePerl(iActualSqY, iActualSqX, iNextSqY, iNextSqX, perlType);
						
					} else {	// empty cell, remember position
						
						// Free cell ahead: remember the current one as the fallback spot.
						iPlayerRowLast = iActualSqY;
						iPlayerColLast = iActualSqX;
						
					} 
					
				}
				else {	// on anchor
					
					return ( iaPerls[iActualSqY][iActualSqX] == GameDef.INT_NULL ) ? placePerl(iActualSqY, iActualSqX, iNextSqY, iNextSqX, perlType) : placePerl(iLastNotNullRow, iLastNotNullCol, iNextSqY, iNextSqX, perlType);
					
				}
				
			} else {
				
				// Cannon reaching the anchor shakes the field so unsupported groups fall, then
				// ends the shot.
				if(perlType == GameDef.PTYPE_CANNON) {
					
					// clear anchor
					shakePerls();
					
					bNextPerlReady = true;
					
					return true;
					
				}
				
			}			
			
		}		

		// ZUMA LEVEL
		if(iLevelType == GameDef.LTYPE_ZUMA) {

			// Zuma: walks the chain in snake order, rebuilding each slot's screen position, and
			// inserts the shot at the first slot within one perl width on both axes.
			len = iaZumaPerls.length;	
			
			// test pos
			ypos = iTop;
			xpos = iInnerLeft;
			mark = 1;
			// Line spacing by screen height: one pixel tighter than a cell at 130 or less, exact
			// at 160 or less, two pixels looser above.
			gap = iPerlWidth + 2;
			if(GameDef._HEIGHT <= 130) {
				gap = iPerlWidth - 1;
			} else if(GameDef._HEIGHT <= 160) {
				gap = iPerlWidth;
			}
			gap2 = gap/2;			
			
			hlpRelX = iRelPosX + iSpeedX;
			hlpRelY = iRelPosY + iSpeedY;
			
			for(i=0; i<len; i++) {
			
				dspy = 0;
				
				// Slots at line ends ride up or down through the turn as the move countdown runs.
				if(i%iPerlsInLine == iPerlsInLine-1 && mark == 1) dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				if(i%iPerlsInLine == 0 && mark == 1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				if(i%iPerlsInLine == iPerlsInLine-1 && mark == -1) dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				if(i%iPerlsInLine == 0 && mark == -1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				
				// New line: step down and reverse. xpos had overshot by one cell, so stepping back
				// puts the first slot of the line under the last of the previous one: with
				// 16-pixel perls slots 10 and 11 are both at x0+160.
				if(i>0 && i%iPerlsInLine == 0) {
					ypos += gap;
					mark *= -1;
					xpos += iPerlWidth*mark;
				}
				
				// test pos
				if(iaZumaPerls[i] == GameDef.INT_NULL) {
				
					xpos += iPerlWidth*mark;
					continue;
					
				}
				
				dspx = getDspX(mark);
				if(mark == -1) dspx += iPerlWidth;
				
				dx = Math.abs( (xpos + dspx) - (iStartPosX - (int)hlpRelX) );
				dy = Math.abs( (ypos + dspy) - (iStartPosY - (int)hlpRelY) );

				xpos += iPerlWidth*mark;				
				
				// The snake holds still while a pop is pending, so it takes no shot until then.
				if(dx <= iPerlWidth && dy <= iPerlWidth && Arrays.intsInArray(iaStackedPerls) == 0) {
					
					// add particles
					WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);

					// Makes room by shifting the tail from the hit slot, places the shot there and
					// moves the crab back, since the shift moved it forward.
					movePerlsZuma(i);
					iaZumaPerls[i] = perlType;
					iZumaPerlsCount++;
					iZumaEnd--;						

					// An insertion resets the streak before the new match is checked.
					iMultiplierVal = 0;

					makeZumaPopping(i);
					
					return true;		
				}
				
			} // for
			
		} // ZUMA
		
		// DROPDOWN LEVEL
		if(iLevelType == GameDef.LTYPE_DROPDOWN) {
			
			// Dropdown: any falling perl within one cell of the shot pops, whatever its colour.
			int iX = iStartPosX - (int)iRelPosX;
			int iY = iStartPosY - (int)iRelPosY;
			
			for(i=iPerlsInLine - 1; i>=0; i--) {
				
				if(iaPerls[0][i] == GameDef.INT_NULL) continue;
				
				// Row 1 holds x in pixels and row 2 y in quarter pixels.
				dx = Math.abs(iaPerls[1][i] - iX);
				
				if(dx <= iPerlWidth) {
					
					dy = Math.abs((iaPerls[2][i]>>2) - iY);
					
					if(dy <= iPerlHeight) {

						iPopedDropDown++;
						updateRocksBonus();
						
						incMultiplier();
						incChainCounter();

						WholeGame.particles.createBubbles(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2);
						WholeGame.particles.createBubbles(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2);
						
						// Scoring: 10 per pop, 50 when the colours match, times bounces plus one,
						// times the multiplier just raised. Two bounces on a match at multiplier 2
						// give 50*3*2 = 300.
						int iBase = 10;
						
						if(iaPerls[0][i] == perlType) {
							iBase = 50;
							X.canvas.createCongratLabel(0, 0, Resources.sprLabelNice);
						}

						iBase *= (WholeGame.level.player.playerBounces > 0) ? WholeGame.level.player.playerBounces + 1 : 1;
						
						WholeGame.level.player.incScore(iMultiplierVal*iBase);

						if(iMultiplierVal > 1) {
							X.canvas.createScoreLabel(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2, iMultiplierVal, iBase);
						} else {
							X.canvas.createScoreLabel(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2, iBase);
						}
						
						iaPerls[0][i] = GameDef.INT_NULL;
						WholeGame.level.incPoppedBubbles(1);
						WholeGame.sounds.playSound_Pop();
						
						bNextPerlReady = true;
						
						return true;
						
					}
					
				}
				
			}
			
		}
		
		// default:
		return false;

	} // testShootedPerl		
	
	//------------------------------------------------------	
	
	boolean testPerl(int perlX, int perlY, int perlSpdX, int perlSpdY, int perlType) {

		// Same flow as testShootedPerl for a shot given in sixteenths of a pixel, as position and
		// per-step speed; the ready flag is always cleared first.
		int i, len, dspx, dy, dx, xpos, ypos, dspy, gap, gap2, mark;
		
		boolean bOnAnchor;
		
		bNextPerlReady = false;
		
		// NORMAL LEVEL
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_ANCHOR || iLevelType == GameDef.LTYPE_BIRD) {

			len = iaPerls.length;			
			
			// test pos
			int dspy2 = iTop<<4;
			
			// Rows come from fixed point: subtract iTop<<4, divide by the cell height, then shift
			// out four fraction bits. With iTop 40, height 16 and perlY 1000: (1000-640)/16 = 22,
			// and 22>>4 = 1, so row 1.
			int iPlayerRowNext = ((((perlY + perlSpdY)-dspy2)/iPerlHeight)>>4);
			iPlayerRow = (((perlY -dspy2)/iPerlHeight)>>4);

			// Below the last row: fail if the next step enters a filled cell inside the grid.
			if(iPlayerRow > iTotalLines-1) {	// bail HERE set bFailed	
				
				Debug.trace("  >> iPlayerRow = " + iPlayerRow + " => " + iPlayerRowNext);
				
				if(iPlayerRowNext < iTotalLines) {

					Debug.trace(" iPlayerRowNext = " + iPlayerRowNext + " -> " + iTotalLines);					
					
					int dspx2 = (iInnerLeft + getDspX(iPlayerRowNext) - ((iPlayerRowNext%2 == 0) ? iPerlWidth2 : 0))<<4; 
					int iPlayerColNext = (((perlX + perlSpdX)-dspx2)/iPerlWidth)>>4;
					
					if(iPlayerColNext >= 0 && iPlayerColNext < iPerlsInLine) {
						if(iaPerls[iPlayerRowNext][iPlayerColNext] != GameDef.INT_NULL) {
							bFailed = true;
							WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
						}		
					}
					
				}

				iPlayerRowLast = iPlayerRow;
				return false;
				
			}	// test row of X beneath of last X
			
			// test pos
			if(iPlayerRow > 0 && iPlayerCol > 0 && iaPerls[iPlayerRow][iPlayerCol] == GameDef.INT_NULL) {
				// Records the cell as the second fallback when empty; the column here is the one
				// left by the previous call.
				iLastNotNullRow = iPlayerRow;
				iLastNotNullCol = iPlayerCol;
			}
			
			// next row OUTSIDE
			if(iPlayerRowNext >= iTotalLines) {
				iPlayerRowLast = iPlayerRow;
				return false;
			} 
			
			// on the anchor
			bOnAnchor = false;
			
			if(iLevelType != GameDef.LTYPE_ANCHOR) {
			
				// bail from top
				if(iPlayerRow < 0) return false;		
				
			} else {
				
				if(iPlayerRow < 0) {
					iPlayerRow = 0;
					bOnAnchor = true;
				}
					
			}
			
			// Column of the current position, measured from its row's indent.
			int dspx2 = (iInnerLeft + getDspX(iPlayerRow) - ((iPlayerRow%2 == 0) ? iPerlWidth2 : 0))<<4; 
			iPlayerCol = (((perlX - dspx2)/iPerlWidth)>>4);
			
			// bail from left side
			if(iPlayerCol < 0) return false;
			if(iPlayerCol > iPerlsInLine - 1) return false;		
		
			// test pos
			perlX += perlSpdX;
			// Steps the shot, then finds the next cell.
			perlY += perlSpdY;
			
			if(iLevelType != GameDef.LTYPE_ANCHOR) {
			
				// bail from bottom
				if(iPlayerRowNext < 0) return false;		
				
			} else {
				
				if(iPlayerRowNext < 0) {
					iPlayerRowNext = 0;
					bOnAnchor = true;
				}
					
			}
			
			int dspx3 = (iInnerLeft + getDspX(iPlayerRowNext) - ((iPlayerRowNext%2 == 0) ? iPerlWidth2 : 0))<<4; 
			int iPlayerColNext = (((perlX - dspx3)/iPerlWidth)>>4);
			
			// bail from right side
			if(iPlayerColNext < 0) return false;
			if(iPlayerColNext > iPerlsInLine - 1) return false;

			// collision PERL-VAL test			
			int iNextPerlVal = iaPerls[iPlayerRowNext][iPlayerColNext];			
			
			// collision ON-ANCHOR
			if(bOnAnchor && (perlType == GameDef.PTYPE_CANNON) ) {
				
				// A cannon reaching the anchor row ends at once and releases the next shot.
				bNextPerlReady = true;
				
				return true;
				
			}
			
			if(!bOnAnchor) {
			
				// cannon - destroy hit perl
				if(perlType == GameDef.PTYPE_CANNON) {
					
					// Cannon destroys the next cell's perl and flies on.
					destroyPerl(iPlayerRowNext, iPlayerColNext, dspx3);
					WholeGame.level.player.incScore(2);						
					
					return false;
					
				}
				
				// damage ROCK
				if( (iNextPerlVal >= 100 && iNextPerlVal < 500) && (perlType != GameDef.PTYPE_BOMB) ) {
					
					damageRock(iPlayerRowNext, iPlayerColNext, dspx3);
					
					// for electric kill sphere
					if(perlType != GameDef.PTYPE_FIRE) {
						
						bNextPerlReady = true;
						
						return true;
						
					}
					
				} 
				
				// bail HERE set bFailed
				if( iNextPerlVal != GameDef.INT_NULL ) {
					
					if(iPlayerRow > iTotalLines-1) {	// bail HERE set bFailed	
						
						bFailed = true;
						WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
						
						return true;
					
					}	// test row of X beneath of last X
					
					// bouncing perl
					if( (iaPerls[iPlayerRow][iPlayerCol] != GameDef.INT_NULL) && (perlType != GameDef.PTYPE_FIRE) ) {
						if(iaPerls[iPlayerRow][iPlayerCol] == 10) {
							
							// Bouncing perl: the vertical speed flips if the step after this one
							// stays in the current row.
							int iPlayerRowNext2 = (((perlY + perlSpdY)-dspy2)/iPerlHeight)>>4;							
							int iPlayerColNext2 = (((perlX + perlSpdX)-dspx3)/iPerlWidth)>>4;
														
							if(iPlayerRow == iPlayerRowNext2) {
								
								WholeGame.level.player.perlSpdY = WholeGame.level.player.perlSpdY * -1;
								WholeGame.particles.createExplosion(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY, Resources.sprStars);									
								
							}

							return false;
							
						}
					}		
					
					// cannon never sticks
					if(perlType == GameDef.PTYPE_CANNON) return false;					
					
					// set last
					if(iaPerls[iPlayerRow][iPlayerCol] != GameDef.INT_NULL) {
						// Fallback order as in testShootedPerl: last cell passed, then last empty
						// cell seen.
						iPlayerRow = iPlayerRowLast;
						iPlayerCol = iPlayerColLast;
						
						if(iPlayerRow > iTotalLines-1) {	// bail HERE set bFailed	
							
							bFailed = true;
							WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);
							
							return false;
							
						}
					}					
					
					// set last
					if(iaPerls[iPlayerRow][iPlayerCol] != GameDef.INT_NULL) {
						iPlayerRow = iLastNotNullRow;
						iPlayerCol = iLastNotNullCol;
					}
					
					return placePerl(iPlayerRow, iPlayerCol, iPlayerRowNext, iPlayerColNext, perlType);
					
				} else {	// empty cell, remember position
					
					iPlayerRowLast = iPlayerRow;
					iPlayerColLast = iPlayerCol;
					
				}
				
			} else {	// on anchor
				
				// On the anchor the shot sticks in its cell if empty, else at the last empty cell
				// seen.
				return ( iaPerls[iPlayerRow][iPlayerCol] == GameDef.INT_NULL ) ? placePerl(iPlayerRow, iPlayerCol, iPlayerRowNext, iPlayerColNext, perlType) : placePerl(iLastNotNullRow, iLastNotNullCol, iPlayerRowNext, iPlayerColNext, perlType);
				
			}			
			
		}
		
		// ZUMA LEVEL
		if(iLevelType == GameDef.LTYPE_ZUMA) {
			
			// Zuma in fixed point: slot positions are shifted left by 4 before comparing with the
			// stepped shot.
			len = iaZumaPerls.length;	
			
			// test pos
			ypos = iTop;
			xpos = iInnerLeft;
			mark = 1;
			gap = iPerlWidth + 2;
			if(GameDef._HEIGHT <= 130) {
				gap = iPerlWidth - 1;
			} else if(GameDef._HEIGHT <= 160) {
				gap = iPerlWidth;
			}
			gap2 = gap/2;			
			
			for(i=0; i<len; i++) {
			
				dspy = 0;
				
				if(i%iPerlsInLine == iPerlsInLine-1 && mark == 1) dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				if(i%iPerlsInLine == 0 && mark == 1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				if(i%iPerlsInLine == iPerlsInLine-1 && mark == -1) dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				if(i%iPerlsInLine == 0 && mark == -1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
				
				if(i>0 && i%iPerlsInLine == 0) {
					ypos += gap;
					mark *= -1;
					xpos += iPerlWidth*mark;
				}
				
				// test pos
				if(iaZumaPerls[i] == GameDef.INT_NULL) {
				
					xpos += iPerlWidth*mark;
					continue;
					
				}
				
				dspx = getDspX(mark);
				if(mark == -1) dspx += iPerlWidth;
				
				// test pos
				dx = Math.abs( ((xpos + dspx)<<4) - (perlX + perlSpdX) );
				dy = Math.abs( ((ypos + dspy)<<4) - (perlY + perlSpdY) );

				xpos += iPerlWidth*mark;
				
				if(dx <= iPerlWidth<<4 && dy <= iPerlWidth<<4) {
					
					// add particles
					WholeGame.particles.createBubbles(WholeGame.level.player.iAbsolutPosX, WholeGame.level.player.iAbsolutPosY);

					movePerlsZuma(i);
					iaZumaPerls[i] = perlType;
					iZumaPerlsCount++;
					iZumaEnd--;
					
					iMultiplierVal = 0;

					makeZumaPopping(i);
					
					return true;
					
				}
				
			} // for
			
		} // ZUMA
		
		// DROPDOWN LEVEL
		if(iLevelType == GameDef.LTYPE_DROPDOWN) {

			// Dropdown compares whole pixels, so the shot position is shifted back by 4.
			int iX = perlX>>4;
			int iY = perlY>>4;
			
			for(i=iPerlsInLine - 1; i>=0; i--) {

				if(iaPerls[0][i] == GameDef.INT_NULL) continue;

				dx = Math.abs(iaPerls[1][i] - iX);

				if(dx <= iPerlWidth) {

					dy = Math.abs((iaPerls[2][i]>>2) - iY);

					if(dy <= iPerlHeight) {

						iPopedDropDown++;
						updateRocksBonus();
						
						incMultiplier();
						incChainCounter();

						WholeGame.particles.createBubbles(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2);
						WholeGame.particles.createBubbles(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2);
						
						int iBase = 10;
						
						if(iaPerls[0][i] == perlType) {
							iBase = 50;
							X.canvas.createCongratLabel(0, 0, Resources.sprLabelNice);
						}

						iBase *= (WholeGame.level.player.playerBounces > 0) ? WholeGame.level.player.playerBounces + 1 : 1;
						
						WholeGame.level.player.incScore(iMultiplierVal*iBase);

						if(iMultiplierVal > 1) {
							X.canvas.createScoreLabel(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2, iMultiplierVal, iBase);
						} else {
							X.canvas.createScoreLabel(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlHeight2, iBase);
						}
						
						iaPerls[0][i] = GameDef.INT_NULL;
						WholeGame.level.incPoppedBubbles(1);
						WholeGame.sounds.playSound_Pop();
						
						bNextPerlReady = true;						

						return true;

					}

				}

			}
			
		}
		
		// default:
		return false;

	} // testPerl	
	
	//------------------------------------------------------
	
	void makeZumaPopping(int idx) {
		
		// reset stuff
		Arrays.resetIntsArray(iaStackedPerls);
		
		// mark to pop for perls on x,y pos and add to stacked buffer
		markPerlsZuma(iaStackedPerls, idx);
		// Queues the run of equal perls around the slot. Three or more raise the multiplier and
		// are marked +1000 for paintZumaLevel; fewer drop the queue. The next shot is released
		// either way.
		iStackedPerlsCount = Arrays.intsInArray(iaStackedPerls);					
		
		// enough
		if(iStackedPerlsCount >= 3) {
			
			iMultiplierVal++;
			
			for(int j=iStackedPerlsCount - 1; j>=0; j--) {				

				if(iaStackedPerls[j] == GameDef.INT_NULL) continue;
				
				iaStackedPerls[j] += 1000;

			}
			
			// pop perls
			iPerlsToPop = iStackedPerlsCount;
			bNextPerlReady = true;
			
		} else {
			
			iStackedPerlsCount = 0;
			Arrays.resetIntsArray(iaStackedPerls);	
			
			bNextPerlReady = true;
			
		}
		
	} // makeZumaPopping	
	
	//------------------------------------------------------
	
	void shakePerls() {
		
		// reset stuff
		Arrays.resetIntsArray(iaTestedPerls);
		
		// test perls
 		for(int i=0; i<iTotalLines; i++) {
 			
 			// Collects every filled cell as an index, then splits them into connected groups;
 			// makeFallingPerls keeps groups tied to row 0 or resting on a stone platform and sends
 			// the rest to iaFallingPerls.
 			for(int j=0; j<iPerlsInLine; j++) {
 				
 				if(iaPerls[i][j] != GameDef.INT_NULL) Arrays.addIntToArray(iaTestedPerls, (iPerlsInLine*i) + j);
 				
 			}
 			
 		}		
		
		// stuff for fall
		iFallOffs = 0;
		Arrays.resetIntsArray(iaFallingPerls);		
		
		// Repeats until every collected cell is grouped, since groupPerls removes cells as it
		// reaches them.
		do {
			
			int len2 = iaTestedPerls.length;
			
			// for all perls test for grouping
			for(int i=0; i<len2; i++) {
	 			
	 			if(iaTestedPerls[i] != GameDef.INT_NULL) {
	 				Arrays.resetIntsArray(iaGroupedPerls);
			 		groupPerls(iaTestedPerls[i]);
			 		makeFallingPerls();			 		
	 			}
	 			
	 		}				
			
		} while(Arrays.intsInArray(iaTestedPerls) > 0);
				
		// shaked perls for grouping
		if( Arrays.intsInArray(iaFallingPerls) > 0 ) {
			
			int len = Arrays.intsInArray(iaFallingPerls);	
			
			// achievement for 20 or more fallen perls
			if(len >= 20) WholeGame.level.testAchievement(GameDef.ACH_BUBBLE_MASTER);
			
			for(int i=0; i<len; i++) {
				
				int val = Arrays.intInArray(iaFallingPerls, i);
				int row = val/iPerlsInLine;
				int col = val%iPerlsInLine;
				
				// Fallen perls leave the grid at once; paint draws them falling from
				// iaFallingPerls.
				iaPerls[row][col] = GameDef.INT_NULL;
				
			}
			
			// set dangerous-level
			updateDangerousState();
			
		}	// if
		
		// Shaking ends the shot cycle, so the next shot is released here.
		bShakePerlsNeeded = false;
		
		// set ready for next
		bNextPerlReady = true;
		
	} // shakePerls	

	//------------------------------------------------------
	
	void groupPerls(int val) {
		
		// add and remove perl now in
 		Arrays.addUniqueIntToArray(iaGroupedPerls, val);
 		// Depth-first flood over filled cells; each reached cell moves from iaTestedPerls to
 		// iaGroupedPerls, so no cell is visited twice. It visits left, right, one upper diagonal,
 		// one lower diagonal and the cell directly below.
 		Arrays.removeIntFromArray(iaTestedPerls, val);
			
 		int tx;
 		int ty;
 		int	val2;
		
		// coordinates
		int x = val%iPerlsInLine;
		int y = val/iPerlsInLine;	
		
		// left from Perl
		if(x > 0) {
			tx = x-1;
			val2 = iPerlsInLine*y + tx;
			if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
		
		// right from Perl
		if(x < iPerlsInLine-1) {
			tx = x+1;						 			
			val2 = iPerlsInLine*y + tx;	
			if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
		
		// row above
		if(y > 0) {
		
			ty = y-1;
			
			// Even rows sit half a cell left, so their diagonals lie to the left; odd rows look
			// right, up to column 8.
			if(y%2 == 0) { 
			
				if(x > 0) {
					tx = x-1;						 			
					val2 = iPerlsInLine*ty + tx;	
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);			
				}
				
			} else { 
				
				if(x < iPerlsInLine-2) { 
					tx = x+1;						 			
					val2 = iPerlsInLine*ty + tx;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);				
				}			
			
			}
			
		}
		
		// row below
		if(y < iTotalLines-1) {
		
			ty = y+1;
			
			if(y%2 == 0) { 
			
				if(x > 0) {
					tx = x-1;						 			
					val2 = iPerlsInLine*ty + tx;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);				
				}
				
			} else { 
				
				if(x < iPerlsInLine-2) { 
					tx = x+1;						 			
					val2 = iPerlsInLine*ty + tx;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);				
				}			
			
			}

			// bottom
			val2 = iPerlsInLine*ty + x;
			// Directly below.
			if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);		
			
		}		
		
		return;
		
	} // groupPerls	
	
	//------------------------------------------------------	
	
	void groupPerlsZuma(int val) {
		
		// Zuma variant: at a line end it follows the snake to the line above or below, at index
		// column 0 of that line, then spreads sideways with groupPerls.
		int tx;
 		int val2;
		
		// add and remove perl now in
 		Arrays.addUniqueIntToArray(iaGroupedPerls, val);
 		Arrays.removeIntFromArray(iaTestedPerls, val);
			
		// coordinates
		int x = val%iPerlsInLine;
		int y = val/iPerlsInLine;	
		
		// left edge
		if(x == 0) {
			if(y%2 == 0) {
				
				if(y > 0) {
					
					val2 = (y-1)*iPerlsInLine + 0;
					
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
					
				}
				
			} else {
				
				if(y < iTotalLines-1) {
					
					val2 = (y+1)*iPerlsInLine + 0;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
					
				}
				
			}
		}
		
		// right edge
		if(x == iPerlsInLine-1) {
			if(y%2 == 0) {
				
				if(y < iTotalLines-1) {
					
					val2 = (y+1)*iPerlsInLine + 0;
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
					
				}
				
			} else {
				
				if(y > 0) {
					
					val2 = (y-1)*iPerlsInLine + 0;				
					
					if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerlsZuma(val2);
					
				}
				
			}
		}		
		
		// left from Perl
		if(x > 0) {
			tx = x-1;						 			
			val2 = iPerlsInLine*y + tx;	
			if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
		
		// right from Perl
		if(x < iPerlsInLine-1) {
			tx = x+1;						 			
			val2 = iPerlsInLine*y + tx;	
			if(Arrays.arrayContainsInt(iaTestedPerls, val2)) groupPerls(val2);
		}
		
		return;
		
	} // groupPerlsZuma	

	//------------------------------------------------------
	
	int val2perl(int val) {
		
		// Index to cell: 25 is row 2, column 3 with 11 columns; returns the decoded value.
		return getPerlVal( val/iPerlsInLine, val%iPerlsInLine );
		
	} // val2perl	

	//------------------------------------------------------	
	
	int val2perlAbs(int val) {
		
		// Same index math, returning the raw code.
		return iaPerls[val/iPerlsInLine][val%iPerlsInLine];
		
	} // val2perlAbs	

	//------------------------------------------------------	
	
	boolean isOnPlatform(int row, int col) {
		
		// With floating stones a cell is held when the cell below or its lower diagonal holds a
		// decoded value of 7 or more; the bottom row and levels without floating stones answer
		// false.
		if(!bFloatingStones || (row >= iTotalLines-1)) return false; 
		
		// perl in val
		if(getPerlVal(row + 1, col) >= 7) return true;
		
		int iP;
		if(row%2 == 0) { 
		
			iP = (col > 0) ? getPerlVal(row + 1, col - 1) : GameDef.INT_NULL;
			
			if(col > 0 && iP >= 7) return true;
			
		} else { 
			
			iP = (col < iPerlsInLine - 1) ? getPerlVal(row + 1, col + 1) : GameDef.INT_NULL;
			
			if(col < iPerlsInLine - 1 && iP >= 7) return true;
			
		}
		
		return false;
		
	} // isOnPlatform	
	
	//------------------------------------------------------	
	
	void makeFallingPerls() {
		
		// Judges the current group: it stays if it reaches row 0 (indices below 11) or rests on a
		// platform, except that a group of only non-colour cells stays only when attached.
		// Otherwise every member goes to iaFallingPerls.
		boolean bAttached = false;
		boolean bOnPlatform = false;
		
		boolean bIsPlatform;
		int len = Arrays.intsInArray(iaGroupedPerls);			
		
		// Assumes an all-platform group when its first cell is a non-colour on a floating-stone
		// level; any plain colour met clears this.
		if(val2perl(Arrays.intInArray(iaGroupedPerls, 0)) >= 7 && bFloatingStones) bIsPlatform = true; else bIsPlatform = false;

		// test is stuff ok with TOP row or because of need of PLATFORMs
		for(int i=0; (i<len) && (!bAttached && !bOnPlatform); i++) { 
			
			int val = Arrays.intInArray(iaGroupedPerls, i);
			
			// The scan stops at the first cell that is attached or supported.
			if(val < iPerlsInLine) bAttached = true;
			
			if( bIsPlatform && (val2perl(val) < 7) ) bIsPlatform = false;
			
			if(!bOnPlatform) {
			
				if(isOnPlatform(val/iPerlsInLine, val%iPerlsInLine)) bOnPlatform = true; else bOnPlatform = false;
				
			} else bOnPlatform = true;
			
		} // for
		
		// test if bOnPlatform
		if( (bAttached || bOnPlatform) && (!bIsPlatform || bAttached)) { 
			
			Arrays.resetIntsArray(iaGroupedPerls);
			return;
			
		}
		
		for(int i=0; i<len; i++) {
			
			int val = Arrays.intInArray(iaGroupedPerls, i);
			Arrays.addIntToArray(iaFallingPerls, val);

		}		
		
		Arrays.resetIntsArray(iaGroupedPerls);
		
	} // makeFallingPerls	
	
	//------------------------------------------------------
	
	boolean markedPerl(int[] perlBuffer, int row, int col) {
		
		return Arrays.arrayContainsInt(perlBuffer, iPerlsInLine*row + col);
		
	} // markedPerl	
	
	//------------------------------------------------------	
	
	boolean markedPerl(int[] perlBuffer, int idx) {
		
		return Arrays.arrayContainsInt(perlBuffer, idx);
		
	} // markedPerl	
	
	//------------------------------------------------------	
	
	int getPerlVal(int val) {
		
		// Decodes a cell code: 100 to 900 keep the last two digits, so 502 gives 2; 1000 and up
		// give the thousands minus one, so 3450 gives 2; other values pass through, including 10.
		int RetVal = val;
		
		if(RetVal >= 100 && RetVal <= 900) {
			RetVal = RetVal%100;
		} else 
			
		if(RetVal >= 1000) {
			RetVal = (RetVal/1000) - 1;
		}
		
		return RetVal;
		
	} // getPerlVal	
	
	//------------------------------------------------------

	int getPerlVal(int row, int col) {
		
		return getPerlVal(iaPerls[row][col]);
		
	} // getPerlVal	
	
	//------------------------------------------------------
	
	void markPerls(int[] perlBuffer, int row, int col) {
		
		// Flood-fills every cell joined to (row,col) with the same decoded value into perlBuffer
		// over the six hex neighbours, skipping cells already in the buffer.
		int perlVal = getPerlVal(row, col);
		
		if(perlVal != GameDef.INT_NULL) {
		
			// add Perl to stacked buffer
			Arrays.addUniqueIntToArray(perlBuffer, iPerlsInLine*row + col);
			
			// top
			if(row > 0) {
				
				if( (getPerlVal(row - 1, col) == perlVal) && (!markedPerl(perlBuffer, row - 1, col)) ) markPerls(perlBuffer, row - 1, col);
				
				// Diagonal neighbour is left on even rows, right on odd rows.
				if(row%2 == 0) { // if even row
					if( (col > 0) && ((getPerlVal(row - 1, col - 1) == perlVal) && (!markedPerl(perlBuffer, row - 1, col - 1))) ) markPerls(perlBuffer, row - 1, col - 1);
				} else { 		// other vice versa 
					if( (col < iPerlsInLine - 1) && ((getPerlVal(row - 1, col + 1) == perlVal) && (!markedPerl(perlBuffer, row - 1, col + 1))) ) markPerls(perlBuffer, row - 1, col + 1);
				}
				
			} // if
			
			// bottom
			if(row < iTotalLines - 1) {
				
				if( (getPerlVal(row + 1, col) == perlVal) && (!markedPerl(perlBuffer, row + 1, col)) ) markPerls(perlBuffer, row + 1, col);	
				
				if(row%2 == 0) { // if even row
					if( (col > 0) && ((getPerlVal(row + 1, col - 1) == perlVal) && (!markedPerl(perlBuffer, row + 1, col - 1))) ) markPerls(perlBuffer, row + 1, col - 1);
				} else { 		// other vice versa 
					if( (col < iPerlsInLine - 1) && ((getPerlVal(row + 1, col + 1) == perlVal) && (!markedPerl(perlBuffer, row + 1, col + 1))) ) markPerls(perlBuffer, row + 1, col + 1);
				}			
				
			} // if
			
			// left
			if(col > 0) {
				if( (getPerlVal(row, col - 1) == perlVal) && (!markedPerl(perlBuffer, row, col - 1)) ) markPerls(perlBuffer, row, col - 1);
			}
			
			// right
			if(col < iPerlsInLine - 1) {
				if( (getPerlVal(row, col + 1) == perlVal) && (!markedPerl(perlBuffer, row, col + 1)) ) markPerls(perlBuffer, row, col + 1);
			}
			
		} // if
		
		return;
		
	} // markPerls
	
	//------------------------------------------------------

	void markPerlsRainbow(int[] perlBuffer, int row, int col) {
		
		// For each neighbour the rainbow cell briefly takes that neighbour's colour and markPerls
		// runs from the neighbour, so the rainbow joins the group; any group of three or more is
		// queued. The cell keeps the colour of the last neighbour tried.
		Arrays.resetIntsArray(iaTestedPerls);
		
		// top
		if(row > 0) {
			
			iaPerls[row][col] = getPerlVal(row - 1, col);					
			
			// This check reads iaStackedPerls while the others read perlBuffer; placePerl passes
			// the same array.
			if(!markedPerl(iaStackedPerls, row - 1, col)) { 
				
				markPerls(iaTestedPerls, row - 1, col);
				
				if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
				
				Arrays.resetIntsArray(iaTestedPerls);
				
			}
			
			if(row%2 == 0) { // if even row
			
				if(col > 0) {
					
					iaPerls[row][col] = getPerlVal(row - 1, col - 1);
					
					if(!markedPerl(perlBuffer, row - 1, col - 1)) {
						
						markPerls(iaTestedPerls, row - 1, col - 1);
						
						if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
						
						Arrays.resetIntsArray(iaTestedPerls);
						
					}
				}
				
			} else { 		// other vice versa 
				if(col < iPerlsInLine - 1) {
					
					iaPerls[row][col] = getPerlVal(row - 1, col + 1);
					
					if(!markedPerl(perlBuffer, row - 1, col + 1)) {
						
						markPerls(iaTestedPerls, row - 1, col + 1);
						
						if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
						
						Arrays.resetIntsArray(iaTestedPerls);
						
					}
				}
			}
			
		} // if
		
		// bottom
		if(row < iTotalLines - 1) {

			iaPerls[row][col] = getPerlVal(row + 1, col);
			
			if(!markedPerl(perlBuffer, row + 1, col)) { 
				
				markPerls(iaTestedPerls, row + 1, col);
				
				if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
				
				Arrays.resetIntsArray(iaTestedPerls);
				
			}
			
			if(row%2 == 0) { // if even row
				if(col > 0) {
					
					iaPerls[row][col] = getPerlVal(row + 1, col - 1);
					
					if(!markedPerl(perlBuffer, row + 1, col - 1)) {
						
						markPerls(iaTestedPerls, row + 1, col - 1);
						
						if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
						
						Arrays.resetIntsArray(iaTestedPerls);
						
					}
				}
			} else { 		// other vice versa 
				if(col < iPerlsInLine - 1) {
					
					iaPerls[row][col] = getPerlVal(row + 1, col + 1);
					
					if(!markedPerl(perlBuffer, row + 1, col + 1)) {
						
						markPerls(iaTestedPerls, row + 1, col + 1);
						
						if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
						
						Arrays.resetIntsArray(iaTestedPerls);
						
					}
				}
			}
			
		} // if
		
		// left
		if(col > 0) {
			
			iaPerls[row][col] = getPerlVal(row, col - 1);
			
			if(!markedPerl(perlBuffer, row, col - 1)) {
				
				markPerls(iaTestedPerls, row, col - 1);
				
				if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
				
				Arrays.resetIntsArray(iaTestedPerls);
				
			}
		}
		
		// right
		if(col < iPerlsInLine - 1) {
			
			iaPerls[row][col] = getPerlVal(row, col + 1);
			
			if(!markedPerl(perlBuffer, row, col + 1)) {
				
				markPerls(iaTestedPerls, row, col + 1);
				
				if(Arrays.intsInArray(iaTestedPerls) >= 3) Arrays.addIntsToArray(perlBuffer, iaTestedPerls);
				
				Arrays.resetIntsArray(iaTestedPerls);
				
			}
		}
		
		return;
		
	} // markPerlsRainbow	
	
	//------------------------------------------------------
	
	void explodePerls(int[] perlBuffer, int row, int col, int lev) {
		
		// Depth-limited flood over filled cells of any colour: lev 4 reaches three rings out,
		// since each step passes lev-1 and 0 stops. Danger is recomputed on every call.
		if(lev == 0) return;
		if(iaPerls[row][col] == GameDef.INT_NULL) return;
	
		int iVal = iPerlsInLine*row + col;
			
		Debug.trace("explodePerls [" + row + "][" + col + "] = " + iaPerls[row][col]);		
		
		// add Perl to stacked buffer
		Arrays.addUniqueIntToArray(perlBuffer, iVal);
		
		// strong bomb
		int iPerlVal = iaPerls[row][col];	
		// A 700s bomb perl reached by the blast restarts the depth at 4, so bombs chain.
		if((iPerlVal >= 700) && (iPerlVal < 800)) {
			lev = 4;
		}
		
		// top
		if(row > 0) {
			
			if(!markedPerl(perlBuffer, row - 1, col)) explodePerls(perlBuffer, row - 1, col, lev - 1);
			
			if(row%2 == 0) { // if even row
				if( (col > 0) && (!markedPerl(perlBuffer, row - 1, col - 1)) ) explodePerls(perlBuffer, row - 1, col - 1, lev - 1);
			} else { 		// other vice versa 
				if( (col < iPerlsInLine - 1) && (!markedPerl(perlBuffer, row - 1, col + 1)) ) explodePerls(perlBuffer, row - 1, col + 1, lev - 1);
			}
			
		} // if
		
		// bottom
		if(row < iTotalLines - 1) {

			if(!markedPerl(perlBuffer, row + 1, col)) explodePerls(perlBuffer, row + 1, col, lev - 1);	
			
			if(row%2 == 0) { // if even row
				if( (col > 0) && (!markedPerl(perlBuffer, row + 1, col - 1)) ) explodePerls(perlBuffer, row + 1, col - 1, lev - 1);
			} else { 		// other vice versa 
				if( (col < iPerlsInLine - 1) && (!markedPerl(perlBuffer, row + 1, col + 1)) ) explodePerls(perlBuffer, row + 1, col + 1, lev - 1);
			}			
			
		} // if
		
		// left
		if(col > 0) {
			if(!markedPerl(perlBuffer, row, col - 1)) explodePerls(perlBuffer, row, col - 1, lev - 1);
		}
		
		// right
		if(col < iPerlsInLine - 1) {
			if(!markedPerl(perlBuffer, row, col + 1)) explodePerls(perlBuffer, row, col + 1, lev - 1);
		}
		
		// set dangerous-level
		updateDangerousState();
		
		return;
		
	} // explodePerls	
	
	//------------------------------------------------------
	
	void explodeColorMatch(int row, int col) {
		
		int val;
		
		// Queues every cell sharing the decoded colour of (row,col), frozen and special perls
		// included; nothing when that cell is empty.
		int colour = getPerlVal(row, col);
		
		if(colour == GameDef.INT_NULL) return;
		
		for(int i=0; i<iTotalLines; i++) {
			
			for(int j=0; j<iPerlsInLine; j++) {
				
				val = getPerlVal(i, j);
				
				if(val != colour) continue;
				
				Arrays.addIntToArray(iaStackedPerls, iPerlsInLine*i + j);
				
			}
			
		}
		
		return;
		
	} // explodeColorMatch	
	
	//------------------------------------------------------
	
	void unfrozePerls(int[] perlBuffer, int row, int col, int perlType, int lev) {
		
		// A fire shot at the same centre as the last thaw does nothing.
		if((perlType == GameDef.PTYPE_FIRE) && (frozenRowLast == row) && (frozenColLast == col)) return;
		
		if(lev == 0) return;	
		
		// Frozen cell: the freeze factor drops by 600, or 900 when lev is 2 or more. At the centre
		// with lev 3, 750 falls to 0; a ring reached with lev 1 goes from 750 to 150.
		if(iaPerls[row][col] >= 1000) {
			
			int freezeFact = iaPerls[row][col]%1000;
			
			int iDec = 300;
			
			if(lev >= 1) iDec += 300;
			if(lev >= 2) iDec += 300;
			
			freezeFact -= iDec;
			
			if(freezeFact < 0) freezeFact = 0;
			
			iaPerls[row][col] = iaPerls[row][col]/1000*1000 + freezeFact;
			
		} 
		else
			
		if( (iaPerls[row][col] >= 100 && iaPerls[row][col] < 500) && (perlType == GameDef.PTYPE_FIRE) ) {			
			
			// Fire also damages stone within reach.
			int dspx = getDspX(col);
			damageRock(row, col, dspx);
			
		} 

		if(iaPerls[row][col] != GameDef.INT_NULL) Arrays.addUniqueIntToArray(perlBuffer, iPerlsInLine*row + col);
		
		// top
		if(row > 1) {
			
			// Spreads with one less reach; upward only from row 2 down, downward only above row 8,
			// diagonals only in columns 2 to 8.
			if(!markedPerl(perlBuffer, row - 1, col)) unfrozePerls(perlBuffer, row - 1, col, perlType, lev - 1);
			
			if(row%2 == 0) { // if even row
				if( (col > 1) && (!markedPerl(perlBuffer, row - 1, col - 1)) ) unfrozePerls(perlBuffer, row - 1, col - 1, perlType, lev - 1);
			} else { 		// other vice versa 
				if( (col < iPerlsInLine - 2) && (!markedPerl(perlBuffer, row - 1, col + 1)) ) unfrozePerls(perlBuffer, row - 1, col + 1, perlType, lev - 1);
			}
			
		} // if
		
		// bottom
		if(row < iTotalLines - 2) {

			if(!markedPerl(perlBuffer, row + 1, col)) unfrozePerls(perlBuffer, row + 1, col, perlType, lev - 1);	
			
			if(row%2 == 0) { // if even row
				if( (col > 1) && (!markedPerl(perlBuffer, row + 1, col - 1)) ) unfrozePerls(perlBuffer, row + 1, col - 1, perlType, lev - 1);
			} else { 		// other vice versa 
				if( (col < iPerlsInLine - 2) && (!markedPerl(perlBuffer, row + 1, col + 1)) ) unfrozePerls(perlBuffer, row + 1, col + 1, perlType, lev - 1);
			}			
			
		} // if
		
		// left
		if(col > 0) {
			if(!markedPerl(perlBuffer, row, col - 1)) unfrozePerls(perlBuffer, row, col - 1, perlType, lev - 1);
		}
		
		// right
		if(col < iPerlsInLine - 1) {
			if(!markedPerl(perlBuffer, row, col + 1)) unfrozePerls(perlBuffer, row, col + 1, perlType, lev - 1);
		}
		
		// Stored after the recursion returns, so the outermost call's cell, the centre, is what
		// remains.
		frozenRowLast = row;
		frozenColLast = col;		

		return;
		
	} // unfrozePerls	
	
	//------------------------------------------------------	
	
	void markPerlsZuma(int[] perlBuffer, int idx) {
		
		// Extends to both chain neighbours holding the same code; the right side stops before the
		// last two slots.
		int perlVal = iaZumaPerls[idx];
		
		if(perlVal != GameDef.INT_NULL) {
		
			// add Perl to stacked buffer
			Arrays.addUniqueIntToArray(perlBuffer, idx);
			
			// left
			if(idx > 0 && iaZumaPerls[idx - 1] == perlVal) {
				if( !markedPerl(perlBuffer, idx - 1) ) markPerlsZuma(perlBuffer, idx - 1);
			}
			
			// right
			if(idx < iaZumaPerls.length - 2 && iaZumaPerls[idx + 1] == perlVal) {
				// Right neighbour is checked only below index length-2.
				if( !markedPerl(perlBuffer, idx + 1) ) markPerlsZuma(perlBuffer, idx + 1);
			}
			
		} // if
		
		return;
		
	} // markPerlsZuma
	
	//------------------------------------------------------	
	
	void freezePerls() {
		
		// Each tick every plain perl freezes with factor 0, and frozen perls gain iFreezeSpeed up
		// to 900.
		int freezeFact, iInc;
		
		for(int i=0; i<iTotalLines; i++) {
			
			for(int j=0; j<iPerlsInLine; j++) {
				
				if(iaPerls[i][j] != GameDef.INT_NULL) {
					
					if(iaPerls[i][j] >= 1000) {
						
						freezeFact = iaPerls[i][j]%1000;
						
						if(freezeFact < 900) {
							
							iInc = iFreezeSpeed;
							
							// Clamped so the factor never passes 900: 898 at speed 3 gains only 2.
							if(iFreezeSpeed + freezeFact > 900) iInc = 900 - freezeFact;
							
							iaPerls[i][j] += iInc;
							
						}
						
					}
					else
						
					if( iaPerls[i][j] < 7 ) {
						
						// Colour plus one times 1000, so colour 0 still reads as frozen: 0 becomes
						// 1000, 2 becomes 3000.
						iaPerls[i][j] = (iaPerls[i][j] + 1)*1000;
						
					}					
					
				} // if
				
			} // for
			
		} // for
		
	} // freezePerls
	
	//------------------------------------------------------
	
	int perlsBelow(int row, int col) {
		
		// Counts filled cells in the column from row down to the bottom.
		int cnt = 0;
		
		for(int i=row; i<iTotalLines; i++) {
			if(iaPerls[i][col] != GameDef.INT_NULL) cnt++;
		}
		
		return cnt;
		
	} // perlsBelow	
	
	//------------------------------------------------------	

	void movePerlsZuma(int idx) {
		
		// The chain does not move while a pop is queued.
		if(Arrays.intsInArray(iaStackedPerls) > 0) return;
		
		// Shifts slots from idx onward one place toward the end and empties idx; the old last slot
		// is overwritten.
		for(int i=iaZumaPerls.length - 2; i>=idx; i--) {
			
			iaZumaPerls[i + 1] = iaZumaPerls[i];
			iaZumaPerls[i] = GameDef.INT_NULL;
			
		}
		
		// The crab moves with the chain.
		iZumaEnd++;
		
	} // movePerlsZuma	
	
	//------------------------------------------------------
	
	void movePerlsZumaBack(int idx) {
		
		if(Arrays.intsInArray(iaStackedPerls) > 0) return;
		
		int len = iaZumaPerls.length;
		
		// Closes slot idx by pulling later slots one step back, leaving the end empty.
		for(int i=idx; i<len - 1; i++) {

			iaZumaPerls[i] = iaZumaPerls[i + 1];
			iaZumaPerls[i + 1] = GameDef.INT_NULL;
			
		}

		
	} // movePerlsZumaBack	
	
	//------------------------------------------------------	
	
	boolean removeZumaHoles() {
		
		// Closes one gap per call, the first after the chain start that still has perls behind it,
		// and returns true so update skips other moves that tick. Example: A, A, gap, B closes at
		// slot 2; the next call finds no gap and checks slot 2 for a match.
		if(Arrays.intsInArray(iaStackedPerls) > 0) return false;
		
		// count Zuma perls
		
		int cnt = 0;
		for(int i=iaZumaPerls.length-1; i>=0; i--) {
			if(iaZumaPerls[i] != GameDef.INT_NULL) cnt++;
		}
		
		boolean bMoved = false;
		
		boolean bStart = false;
		int len = iaZumaPerls.length;
		for(int i=0; i<len - 1; i++) {
			
			if(iaZumaPerls[i] != GameDef.INT_NULL) {	

				if(!bStart) bStart = true;
				
				cnt--;
				
			} else {
				
				// cnt counts perls not yet passed, so a gap after the last perl is left alone.
				if(bStart && cnt > 0) {
					
					movePerlsZumaBack(i);
					iZumaLastMovedIdx = i;					
					
					Debug.trace("removeZumaHoles() - out(true) " + iZumaLastMovedIdx + " -> " + cnt);
					
					return true;
					
				}
				
			}

		}
		
		// Once no gap remains, the spot where the last one closed is tested for a new match.
		if(!bMoved && (iZumaLastMovedIdx != -1)) {
			
			makeZumaPopping(iZumaLastMovedIdx);
			
			iZumaLastMovedIdx = -1;
			
		}
		
		return false;
		
	} // removeZumaHoles	
	
	//------------------------------------------------------
	
	int activeDropdownPerls() {
		
		int cnt = 0;
		
		for(int i=iPerlsInLine - 1; i>=0; i--) {
			if(iaPerls[0][i] != GameDef.INT_NULL) cnt++;
		}
		
		return cnt;
		
	} // activeDropdownPerls	
	
	//------------------------------------------------------
	
	void updateRocksBonus() {
		
		// update bonus for rocks
		if(bArcadeMode && (iPopedDropDown%10 == 0)) {
				
			// Arcade only: every nine pops, as the counter goes from 1 to 10, widens the speed
			// spread by 1 and spawns 25 sooner, down to 1600.
			iDropDownSpeedRand++;
			iPopedDropDown = 1;
			
			iDropDownTime -= 25;
			if(iDropDownTime <= 1600) iDropDownTime = 1600;				
			
		}			
		
	} // updateRocksBonus	
	
	//------------------------------------------------------
	
	void createDropdownPerl() {
		
		// Spawns one perl in the highest-index free slot, if any slot is free.
		if( activeDropdownPerls() == iPerlsInLine ) return;

		for(int i=iPerlsInLine - 1; i>=0; i--) {
			
			// find empty
			if(iaPerls[0][i] != GameDef.INT_NULL) continue;
			
			// add perl
			iaPerls[0][i] = Common.getRandomUInt(7);
			// Level 19 and arcade mode spawn rocks only. X is random inside the field margins, y
			// starts iTop plus one to three cells above the screen in quarter pixels, and speed is
			// the base plus a draw.
			if(iLevelNum == 19) iaPerls[0][i] = GameDef.PTYPE_ROCK;
			
			if(WholeGame.level.bArcadeMode) iaPerls[0][i] = GameDef.PTYPE_ROCK;
			
			// add X positions
			iaPerls[1][i] = iInnerLeft + Common.getRandomUInt(GameDef._WIDTH - iInnerLeft*2);
			
			// add Y positions
			iaPerls[2][i] = -(iTop + (Common.getRandomUInt(3) + 1)*iPerlHeight)<<2;			
			
			// add speed
			iaPerls[3][i] = iDropDownSpeed + Common.getRandomUInt(iDropDownSpeedRand);
			
			return;
			
		}
		
	} // createDropdownPerl	
	
	//------------------------------------------------------	
	
	void update() {
		
		// local
		int iBottom;
		
		// Per-tick step. Classic-family and dropdown levels first handle failure, the multiplier
		// timer, shaking and bird timing.
		if(iLevelType == GameDef.LTYPE_CLASSIC || iLevelType == GameDef.LTYPE_BIRD || iLevelType == GameDef.LTYPE_ANCHOR || (iLevelType == GameDef.LTYPE_DROPDOWN)) {
			
			// A failed level throws off all perls once no column is still settling.
			if(bFailed) {
				
				boolean bDrop = true;
				for(int i=iPerlsInLine - 1; i>=0 && bDrop; i--) {
					if(iaColumnsShifts[i] != 0) bDrop = false;
				}
				
				if(bDrop) {
					
					dropAllPerls();

				}
				
			}
			
			// update multiplier
			if(iMultiplierTime > 0) {
				// Multiplier ticks down by 20; at zero the streak ends.
				iMultiplierTime -= 20;
				if(iMultiplierTime <= 0) {
					iMultiplierTime = 0;
					iMultiplierVal = 0;
				}
			} // if
			
			// update perls
			if(iStackedPerlsCount > 0) bShakePerlsNeeded = true;
			
			// shake perls when time for
			if(bShakePerlsNeeded && iStackedPerlsCount == 0) {

				// Queued pops set the shake flag; the shake itself waits until paint has popped
				// all of them.
				shakePerls();					
				
			}
				
			// bird stealing
			if(bBirdStealing) {
				
				if(iBirdTimer < iBirdSpeed) iBirdTimer++; else {
					// Once fewer than a third of the starting perls remain, every tick after a
					// cycle ends returns here: no new cycle starts, and the later steps, including
					// freeze and frames, are skipped.
					if(iPerlsLeft < iPerlsOnStart/3) return;
					initBirdStealing();
				}
				
			}
			
		}
		
		// bird update
		if(iLevelType == GameDef.LTYPE_BIRD && iStackedPerlsCount <= 0) {
			
			// Bird level: every iBirdSpeed ticks, only with no pops pending, the field shifts one
			// column; the direction flips when the far column is no longer empty.
			if(iBirdTimer < iBirdSpeed) iBirdTimer++; else {

				iBirdTimer = 0;
				
				// move level and test for border shift
				if(iBirdDirection < 0) {
					iBirdCol--;
					if(!shiftColsLeft()) iBirdDirection = 1;
				} else {
					iBirdCol++;
					if(!shiftColsRight()) iBirdDirection = -1;
				}
				
			}
			
		}
		
		// ZUMA level update
		if(iLevelType == GameDef.LTYPE_ZUMA) {
			
			// Failed zuma: the chain runs forward every second tick.
			if(bFailed) {
				
				if(iZumaMoveTime > 0) {
					iZumaMoveTime--;
					return;
				}
				iZumaMoveTime = ZUMA_MOVE_TIME_FAST;				
				
				movePerlsZuma(0);

				return;
				
			}
			
			// Closing gaps takes priority over the march.
			if(removeZumaHoles()) return;
			
			// Empty crab slot pulls the chain back one; otherwise it advances one slot every 65
			// ticks.
			if(iaZumaPerls[iZumaEnd] == GameDef.INT_NULL) {
				movePerlsZumaBack(iZumaEnd);
			} else {
				if(iZumaMoveTime > 0) {
					iZumaMoveTime--;
					return;
				}				
				
				iZumaMoveTime = ZUMA_MOVE_TIME;
				movePerlsZuma(0);
			}
			
			// update dangerous level for line
			updateDangerousState();
			
		}
		
		// DROPDOWN level update
		if(iLevelType == GameDef.LTYPE_DROPDOWN) {
						
			// Spawn timer drops 20 per tick; story levels reload a fixed interval, arcade the
			// shrinking iDropDownTime.
			if(iDropDownTimer > 0) {
				
				iDropDownTimer -= 20;
				
			} else {
				
				if(!bArcadeMode) {
					iDropDownTimer = GameDef.TIME_DROPDOWN;
				} else {
					iDropDownTimer = iDropDownTime;
				}
				
				createDropdownPerl();
				
			}
			
			for(int i=iPerlsInLine - 1; i>=0; i--) {
				
				// find empty
				if(iaPerls[0][i] == GameDef.INT_NULL) continue;
				
				// add Y positions
				iaPerls[2][i] += iaPerls[3][i];
				
				iBottom = GameDef._HEIGHT - Resources.sprStar1Height - iPerlHeight;
				
				// A perl reaching the bottom margin bursts; on level 19 and arcade type 2 this
				// fails the level.
				if(iaPerls[2][i]>>2 > iBottom) {
					iaPerls[0][i] = GameDef.INT_NULL;
					
					WholeGame.particles.createBubbles(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlWidth2);
					WholeGame.particles.createBubbles(iaPerls[1][i] + iPerlWidth2, (iaPerls[2][i]>>2) + iPerlWidth2);
					
					if(iLevelNum == 19) bFailed = true;
					if(bArcadeMode && iArcadeType == 2) bFailed = true;
				}
				
			}
			
		}
		
		// frozen level update
		if(bFrozenLevel) {
		
			// Frozen levels harden every tick.
			freezePerls();
			
		}
		
		updateFrames();
		
	} // update	
	
	//------------------------------------------------------
	
	int getScoreBase(int cnt, boolean bFalling) {
		
		int iRetVal;	// return value

		 // Points per perl: 1, doubled for fallen perls, doubled again above 6, times the
		 // multiplier while its timer runs. Eight fallen perls at multiplier 3: 1*2*2*3 = 12 each,
		 // 96 in all.
		 iRetVal = 1;	// base
		 
		if(bFalling) iRetVal *= 2;
		if(cnt > 6) iRetVal *= 2;
		if(iMultiplierTime > 0) iRetVal *= iMultiplierVal; 	// multiplier
		
		return iRetVal;
	
	} // getScoreBase	
	
	//------------------------------------------------------
	
	int getScoreBase(int cnt) {
		
		return getScoreBase(cnt, false);
		
	} // getScoreBase	
	
	//------------------------------------------------------

	void dropAllPerls() {
		
		// Turns every perl into a particle with a random sideways and upward kick, clears the grid
		// and drops the danger state.
		int xpos;
		int ypos;

		int row;
		int col;
		int len;
		int dspx;
		
		int tmpx;
		int tmpy;
		
		int pidx;
		
		len = iaPerls.length;
	
		ypos = iTop;
			
		for(row=0; row<len; row++) {
		
			dspx = getDspX(row);
			
			xpos = iInnerLeft;
			
			if(row%2 == 0) {
				xpos -= iPerlWidth2;
			}
			
			
			for(col=0; col<iPerlsInLine; col++) {
				
				if(iaPerls[row][col] != GameDef.INT_NULL) {

					tmpx = Common.getRandomInt(4)*4;
					tmpy = -((2 + Common.getRandomUInt(4))*5);					
					
					pidx = WholeGame.particles.createParticle(xpos, ypos, tmpx, tmpy, 0, 2 + Common.getRandomUInt(4), 0, 0);
					
					if( pidx != -1 ) {
						WholeGame.particles.partSprite[pidx] = Resources.sprPerls;
						// The particle shows the perl's decoded colour frame.
						WholeGame.particles.partFrame[pidx] = getPerlVal(row, col);
						WholeGame.particles.partLife[pidx] = 30 + Common.getRandomUInt(4)*10;
					}					
				
					iaPerls[row][col] = GameDef.INT_NULL;

					// increase cnt
					WholeGame.level.iArcadePerlsLeft--;
					WholeGame.level.bRefreshStatusPerls = true;
					
				}			
				
				xpos += iPerlWidth;
				
			}

			ypos += iPerlHeight;

		}	
		
		// set dangerous-level
		bDangerousState = false;		
		
	} // dropAllPerls

	//------------------------------------------------------

	void paintClassicLevel(Graphics g) {
		
		int xpos;
		int ypos;

		int row;
		int col;		
		int perlVal;
		int dspx;
		int dspy;
		
		int iStatusTop;
		
		boolean bFrozen;
		int freezeFact = 0;
		boolean bRock;
		boolean bSwitch;
		boolean bPointer;
		boolean bBomb;
		boolean bStop;
		
		Sprite spr = Resources.sprPerls;
		
		ypos = iTop;
		
		// Clip keeps perls off the status bar.
		iStatusTop = Resources.iStatusHeight + 1;
		g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT - iStatusTop);
		
		for(row=0; row<iTotalLines; row++) {
			
			dspx = getDspX(row);
			
			xpos = iInnerLeft;
			
			if(row%2 == 0) {
				xpos -= iPerlWidth2;
			}
			
			for(col=0; col<iPerlsInLine; col++) {
				
				perlVal = iaPerls[row][col];
				
				dspy = getDspY(col);
				
				// Column shifts count down here while painting, on the last row, so the settle
				// animation advances once per paint and every row is drawn at the same offset.
				if(row == iTotalLines-1 && iaColumnsShifts[col] > 0) iaColumnsShifts[col]--;
				
				if(perlVal == GameDef.INT_NULL) {
					
					xpos += iPerlWidth;
					
				} else {
					
					// Frozen codes split into freeze factor and colour before the kind checks.
					bFrozen = (perlVal >= 1000) ? true : false;
					freezeFact = 0;
					if(bFrozen) {
						freezeFact = perlVal%1000;
						perlVal = (perlVal/1000) - 1;
					}
					bRock = (perlVal >= 100 && perlVal < 500) ? true : false;					
					bSwitch = (perlVal >= 500 && perlVal < 600) ? true : false;
					bPointer = (perlVal >= 600 && perlVal < 700) ? true : false;
					bBomb = (perlVal >= 700 && perlVal < 800) ? true : false;
					bStop = (perlVal >= 800 && perlVal < 900) ? true : false;
					
					if(bRock) {
						
						// Stones pick the rock or shell sprite by type; the hundreds give the
						// frame, so a 300s stone shows frame 2.
						int frm = (perlVal/100) - 1;
						perlVal = perlVal%100;
						
						if(perlVal == GameDef.PTYPE_ROCK) {
							spr = Resources.sprRock;
						} else {
							spr = Resources.sprShell;
						}
						
						perlVal = frm;
						
					}
					if(bSwitch) perlVal -= 500;
					if(bPointer) perlVal -= 600;
					if(bBomb) perlVal -= 700;
					if(bStop) perlVal -= 800;					
					
					spr.setPosition(xpos + dspx, ypos + dspy);
					spr.setFrame(perlVal);
					spr.paint(g);
					
					// Ice shows only past 300, its frame from the remaining 600.
					if(bFrozen && freezeFact > 300) {

						Sprite sprF = Resources.sprFrozen;
						
						sprF.setPosition(xpos + dspx, ypos + dspy);
						sprF.setFrame(GameDef.barValue(freezeFact - 300, 600, 4));
						sprF.paint(g);						
						
					}
					// Restores the perl sprite for the next cell.
					if(bRock) spr = Resources.sprPerls; // for default
					
					if(bSwitch) {
						
						Sprite sprS = Resources.sprSwitch;
						
						sprS.setPosition(xpos + dspx + Resources.iSwitchPosX, ypos + dspy + Resources.iSwitchPosY);
						sprS.setFrame(Math.abs((int)(WholeGame.lRunCounter%12)/4));
						sprS.paint(g);
						
					}
					
					// Bomb and stop overlays are frames 14 and 12 of the perl sprite.
					if(bBomb) {

						spr.setPosition(xpos + dspx, ypos + dspy);
						spr.setFrame(14);
						spr.paint(g);						
						
					}
					if(bPointer) {
						
						Sprite sprP = Resources.sprPtr;
						
						sprP.setPosition(xpos + dspx, ypos + dspy);
						sprP.setFrame(Math.abs((int)(WholeGame.lRunCounter%12)/4));
						sprP.paint(g);
						
					}
					if(bStop) {

						spr.setPosition(xpos + dspx, ypos + dspy);
						spr.setFrame(12);
						spr.paint(g);
						
					}							
				
					xpos += iPerlWidth;
					
				}			
			}

			ypos += iPerlHeight;

		} // for

		int len;
		int iLoops;
		int v;
		int val;
		int frm;
		int scoreBase;
		
		// Up to six pop steps per paint. Each entry holds index plus 500 per frame left: 1025
		// paints explosion frame 1 and becomes 525, then frame 0 and 25, then the cell is cleared,
		// so each perl takes three steps, two perls per paint.
		iLoops = 6;
		for(int i=0; i<iLoops; i++) { 			
			
			if(iStackedPerlsCount > 0) {
				
				spr = Resources.sprExplosion;
				
				v = Arrays.intInArray(iaStackedPerls, 0);
				val = v%500;
				frm = v/500;
				
				row = val/iPerlsInLine;
				col = val%iPerlsInLine;
				
				xpos = iPerlWidth*col + iPerlWidth2;
				ypos = iPerlHeight*row + iTop;
				
				if(frm == 0) {
					
					// Cleared only if still filled; the cell may already be empty.
					if(iaPerls[row][col] != GameDef.INT_NULL) {
						
						iaPerls[row][col] = GameDef.INT_NULL;
						WholeGame.level.incPoppedBubbles(1);
						WholeGame.level.iArcadePerlsLeft--;
						
						WholeGame.level.bRefreshStatusPerls = true;
						WholeGame.sounds.playSound_Pop();
						
					}

					WholeGame.particles.createPerlExplosion(xpos, ypos);
					
					Arrays.removeIntFromArray(iaStackedPerls, v);
					
					Debug.trace("POP " + iStackedPerlsCount);
					
					iStackedPerlsCount--;
					
					// Last pop of the match: score it, add time, refresh counts and danger, and
					// recheck the waiting shot's colour.
					if(iStackedPerlsCount == 0) {
						
						// update score
						scoreBase = getScoreBase(iPerlsToPop);
						scoreBase *= (WholeGame.level.player.playerBounces > 0) ? WholeGame.level.player.playerBounces + 1 : 1;
						
						WholeGame.level.player.incScore(scoreBase*iPerlsToPop);
						// Each popped perl adds 200 to the action time.
						WholeGame.level.incTimeToAction(iPerlsToPop*200);

						iLastPerlXPos = xpos;
						iLastPerlYPos = ypos;
						
						// set perls in game
						updatePerlsInGameArray();	
						
						X.canvas.createScoreLabel(xpos, ypos, iPerlsToPop, scoreBase);
						
						// update dangerous level for line
						updateDangerousState();
						
						// set prepared perl in classic level
						updatePreparedPerl();
						
					}
					
				} else {
					
					spr.setPosition(xpos - Resources.sprExplosionWidth/2, ypos - Resources.sprExplosionHeight/2);
					spr.setFrame(frm - 1);
					spr.paint(g);

					frm--;
					
					Arrays.changeIntInArray(iaStackedPerls, 0, frm*500 + val);
					
				} // frm
				
			} // iStackedPerlsCount			
			
		}	
		
		// fall falling perls
		len = Arrays.intsInArray(iaFallingPerls);
		
		// Falling perls use perl sprite frame 16 regardless of colour.
		spr = Resources.sprPerls;
		spr.setFrame(16);
		
		if(len > 0) {
		
			spr.setFrame(16);
			
			for(int i=0; i<len; i++) {
				
				int val2 = Arrays.intInArray(iaFallingPerls, i);
				int row2 = val2/iPerlsInLine;
				int col2 = val2%iPerlsInLine;				
				
				ypos = iTop + iPerlHeight*row2;
				
				xpos = iInnerLeft - ((row2%2 == 0) ? iPerlWidth2 : 0) + iPerlWidth*col2;
				
				dspx = getDspX(row2);
				dspy = 0;
				
				spr.setPosition(xpos + dspx, ypos + dspy + iFallOffs);
				spr.paint(g);
				
				// At offset 15 each bursts, and the last one awards len times the falling base
				// unless shaken perls are set to score nothing.
				if(iFallOffs == 15) {				
					
					WholeGame.particles.createPerlExplosion(xpos + dspx, ypos + dspy);
					if(i == len - 1 && !bNoScoreForShakenPerls) {
						scoreBase = getScoreBase(len, true);
						WholeGame.level.player.incScore(len*scoreBase);
						X.canvas.createScoreLabel(xpos, ypos, len, scoreBase);
					}
					
				}
				
			}
			
			// One pixel per paint up to 15, then the list is cleared and the counts refreshed.
			if(iFallOffs < 15) {
				
				iFallOffs++;
				
			} else {
			
				bNoScoreForShakenPerls = false;
				Arrays.resetIntsArray(iaFallingPerls);
				
				// test level
				updatePerlsInGameArray();
				
			}
			
		} // if	
		
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		
		int iLineY;
		if(bDangerousState && !bFailed) {
			
			// lRunCounter cycles 0 to 5 here: bubbles on even counts, the line on 0 and 4.
			WholeGame.lRunCounter++;
			if(WholeGame.lRunCounter > 5) WholeGame.lRunCounter = 0;
			
			iLineY = iTopInit + iPerlHeight*iTotalLines; 
			
			System.out.println("pozicia: " + iLineY);
			System.out.println("vyska: " + GameDef._HEIGHT);
			
			// add particle
			if(WholeGame.lRunCounter%2 == 0) {
				
				for(int i=0; i<GameDef._WIDTH; i+=Resources.sprPerlsWidth) {
					WholeGame.particles.createBubble(i, iLineY);
				}
				
			}
			
			// blink danger line
			if(WholeGame.lRunCounter%4 == 0) {
				
				g.setColor(0xffffff);
				System.out.println("iLineY: "+iLineY);
				g.fillRect(0, iLineY, GameDef._WIDTH, 1);				
				
			}
			
		}
		
	} // paintClassicLevel

	//------------------------------------------------------
	
	void paintZumaLevel(Graphics g) {
		
		// Draws the chain along its snake path and pops queued slots as the walk reaches them,
		// then draws the crab at iZumaEnd and the danger line.
		int xpos;
		int ypos;

		int len;
		int dspx;
		int dspy;
		
		int gap;
		int gap2;
		int mark;
		
		Sprite spr = Resources.sprPerls;
		
		len = iaZumaPerls.length;
	
		ypos = iTop;
		xpos = iInnerLeft;
		
		mark = 1;
		
		// Same line spacing rules as the zuma hit tests.
		gap = iPerlWidth + 2;
		if(GameDef._HEIGHT <= 130) {
			gap = iPerlWidth - 1;
		} else if(GameDef._HEIGHT <= 160) {
			gap = iPerlWidth;
		}
		gap2 = gap/2;
		
		int iStatusTop = Resources.iStatusHeight + 1;
		g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT);
		
		for(int i=0; i<len; i++) {
		
			dspy = 0;
			
			if(i%iPerlsInLine == iPerlsInLine-1 && mark == 1) dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			if(i%iPerlsInLine == 0 && mark == 1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			if(i%iPerlsInLine == iPerlsInLine-1 && mark == -1) dspy = gap2 - GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			if(i%iPerlsInLine == 0 && mark == -1) dspy = -GameDef.barValue(iZumaMoveTime, ZUMA_MOVE_TIME, gap2);
			
			if(i>0 && i%iPerlsInLine == 0) {
				ypos += gap;
				mark *= -1;
				xpos += iPerlWidth*mark;
			}
			
			// paint part
			if(iaZumaPerls[i] == GameDef.INT_NULL) {
			
				xpos += iPerlWidth*mark;
				continue;				
				
			}
			
			dspx = getDspX(mark);
			
			spr.setPosition(xpos + dspx, ypos + dspy);
			spr.setFrame(iaZumaPerls[i]);
			spr.paint(g);
			
			// The first queued entry is compared with this slot; the entry without its 500s part
			// is the slot index.
			if(iStackedPerlsCount > 0) {
				int v = Arrays.intInArray(iaStackedPerls, 0);
				int val = v%500;
				int frm = v/500;
				if(val == i) {
					
					WholeGame.sounds.playSound_Pop();
					WholeGame.particles.createPerlExplosion(xpos + dspx, ypos + dspy);
					Arrays.removeIntFromArray(iaStackedPerls, v);
					iStackedPerlsCount--;
					
					iZumaPerlsCount--;
					iaZumaPerls[i] = GameDef.INT_NULL;
					
					WholeGame.level.incPoppedBubbles(1);
					
					// Last pop of the match: scored with the multiplier counted only from 2 up.
					if(iStackedPerlsCount == 0) {
						
						// update score
						int scoreBase = getScoreBase(iPerlsToPop);
						scoreBase *= (WholeGame.level.player.playerBounces > 0) ? WholeGame.level.player.playerBounces + 1 : 1;
						
						WholeGame.level.player.incScore(( ((iMultiplierVal >= 2) ? iMultiplierVal : 1)*scoreBase)*iPerlsToPop);
						
						X.canvas.createScoreLabel(xpos + dspx, ypos + dspy, iPerlsToPop, scoreBase*( (iMultiplierVal >= 2) ? iMultiplierVal : 1 ) );

						// set perls in game
						updatePerlsInGameArray();	
						
					}					
					
				} else {
					
					if(iStackedPerlsCount == 0) {
						
						if(iMultiplierVal == 2) {
							X.canvas.createCongratLabel(xpos + dspx, ypos + dspy, Resources.sprLabelNice);
							WholeGame.sounds.playSound(2, GameDef.SND_HAPPY1, 10);
						}
						if(iMultiplierVal == 3) X.canvas.createCongratLabel(xpos + dspx, ypos + dspy, Resources.sprLabelPerfect);
						if(iMultiplierVal == 4) X.canvas.createCongratLabel(xpos + dspx, ypos + dspy, Resources.sprLabelBrilliant);
						
					}
					
				}
				
			}
			
			// The crab faces the chain's travel direction and alternates frames every three ticks
			// of the move countdown.
			if(i == iZumaEnd) {
				
				Resources.sprCrab.setPosition((iPerlWidth2 + (xpos + dspx)) - ((mark == 1) ? Resources.sprCrab.getWidth() : 0), ypos + dspy);
				Resources.sprCrab.setFrame( iZumaMoveTime%6 / 3 );
				Resources.sprCrab.setTransform((mark == 1) ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE);
				Resources.sprCrab.paint(g);
				
				if(iZumaMoveTime%6 == 0) {
					WholeGame.particles.createBubbles((((mark == 1) ? -1 : 1)*Resources.sprCrab.getWidth()) + (xpos + dspx), ypos + dspy);
				}
				
			}
			
			xpos += iPerlWidth*mark;
			
		} // for
		
		int iLineY;
		
		if(bDangerousState && !bFailed) {
			
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
			
			gap = iPerlWidth + 2;
			if(GameDef._HEIGHT <= 130) {
				gap = iPerlWidth - 1;
			} else if(GameDef._HEIGHT <= 160) {
				gap = iPerlWidth;
			}			
			
			// The danger line sits at the height of the last chain line.
			iLineY = iTopInit + gap*(iTotalLines-1); 
			
			// add particle
			if(WholeGame.lRunCounter%2 == 0) {
				
				for(int i=0; i<GameDef._WIDTH; i+=Resources.sprPerlsWidth) {
					WholeGame.particles.createBubble(i, iLineY);
				}
				
			}
			
			// blink danger line
			if(WholeGame.lRunCounter%4 == 0) {
				
				g.setColor(0xffffff);
				g.fillRect(0, iLineY, GameDef._WIDTH, 1);				
				
			}			
			
		}
		
	} // paintZumaLevel	
	
	//------------------------------------------------------
	
	void paintAnchor(Graphics g, int ypos) {
		
		// Tiles the anchor bar across the width just above ypos: left end, middles, right end,
		// then the centre piece and a wire up past the top.
		int iStatusTop = Resources.iStatusHeight + 1;
		g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT);
		
		// Local margin for whole tiles; shadows the field of the same name.
		int iInnerLeft;
		int cnt = GameDef._WIDTH/Resources.sprAnchorWidth;
		iInnerLeft = (GameDef._WIDTH - Resources.sprAnchorWidth*cnt)/2;
		ypos -= Resources.sprAnchorHeight;
		
		Sprite spr = Resources.sprAnchor;
		
		spr.setFrame(0);
		spr.setPosition(iInnerLeft, ypos);
		spr.paint(g);
		
		int middle = 1;
		spr.setFrame(1);
		int xpos = iInnerLeft + Resources.sprAnchorWidth;
		
		while(middle < cnt - 1) {
			spr.setPosition(xpos, ypos);
			spr.paint(g);
			
			middle++;
			xpos += Resources.sprAnchorWidth;
		}

		spr.setFrame(3);
		spr.setPosition(xpos, ypos);
		spr.paint(g);
		
		xpos = (GameDef._WIDTH - Resources.sprAnchorWidth)/2;
		spr.setFrame(2);
		spr.setPosition(xpos, ypos);
		spr.paint(g);
		
		// anchor wire
		spr.setFrame(4);
		ypos -= Resources.sprAnchorHeight;
		// Wire pieces repeat until one lies wholly above the screen.
		while(ypos > -Resources.sprAnchorHeight) {
			spr.setPosition(xpos, ypos);
			spr.paint(g);
			ypos -= Resources.sprAnchorHeight;
		}		
		
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		
	} // paintAnchor	
	
	//------------------------------------------------------
	
	void paint(Graphics g) {
		
		// ZUMA level
		if(iLevelType == GameDef.LTYPE_ZUMA) paintZumaLevel(g);
		
		// Classic level
		if(iLevelType == GameDef.LTYPE_CLASSIC) {
			
			paintClassicLevel(g);
			
			if(bBirdStealing) {
				
				// Ticks left in the bird cycle; the bird shows during the last 46.
				int dt = iBirdSpeed - iBirdTimer;
				
				if(dt < Perls.BIRD_STEALING_TIME) {
					
					// Picks the target once per cycle.
					setPerlToSteal();
					
					if(iBirdCol > 0  && iBirdRow > 0) {
						
						// paint bird
						int h = Resources.imgBird.getHeight();
						int w2 = Resources.imgBird.getWidth()>>1;
						// Height uses the distance from the 23-tick midpoint, so descent and climb
						// match.
						int ypos = -(GameDef.barValue(Math.abs(dt - Perls.BIRD_STEALING_TIME2), Perls.BIRD_STEALING_TIME2, h) + (Resources.imgBird.getHeight() - (iTop + iBirdRow*iPerlHeight + iPerlHeight2)));						
						
						g.drawImage(Resources.imgBird, iInnerLeft + iBirdCol*iPerlWidth - w2, ypos, 20);
						
						// stolen
						if(dt == Perls.BIRD_STEALING_TIME2) {
							
							// At the midpoint the target cell is replaced with code 308 and
							// bubbles mark the spot.
							int i = Common.getRandomUInt(100)%3;
							
							// set perl
							iaPerls[iBirdRow][iBirdCol] = 308;
						
							WholeGame.particles.createBubbles(iInnerLeft + iBirdCol*iPerlWidth + iPerlWidth2, iTop + iBirdRow*iPerlHeight + iPerlHeight2);
							WholeGame.particles.createBubbles(iInnerLeft + iBirdCol*iPerlWidth + iPerlWidth2, iTop + iBirdRow*iPerlHeight + iPerlHeight2);
							
						}
						
					}
					
				}
				
			} // if			
			
		}
		
		// BIRD STEALING level
		if(iLevelType == GameDef.LTYPE_BIRD) {
			
			// paint bg
			int iw = Resources.imgPlant.getWidth();
			int ih2 = Resources.imgPlant.getHeight()>>1;
			int iStatusTop = Resources.iStatusHeight + 1;
			g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT - iStatusTop);
			// Bird level: a plant strip scrolls with the bird column and slide, tiled leftward
			// from past the right edge.
			int x = GameDef._WIDTH + iw;		
			x += (iBirdCol*iPerlWidth + getDspX(0)) % iw;
			while(x >= -iw) {
				g.drawImage(Resources.imgPlant, x, iTop - ih2, 20);				
				x -= iw; 
			}
			
			// paint level
			paintClassicLevel(g);
			// paint bird
			g.drawImage(Resources.imgBird, iInnerLeft + iBirdCol*iPerlWidth + getDspX(0) - iBirdWidth2, -iBirdHeight + iBirdHeight4, 20);
			
		}
		
		// anchor level
		if(iLevelType == GameDef.LTYPE_ANCHOR) {
			
			// paint level
			paintClassicLevel(g);
			
			// paint anchor
			paintAnchor(g, iTop);
			
		}	
		
		// dropdown level
		if(iLevelType == GameDef.LTYPE_DROPDOWN) {
			
			// Dropdown: each falling slot is drawn at its own x and quarter-pixel y.
			int iStatusTop = Resources.iStatusHeight + 1;
			g.setClip(0, iStatusTop, GameDef._WIDTH, GameDef._HEIGHT - iStatusTop);
			
			Sprite spr = Resources.sprPerls;
			
			for(int i=iPerlsInLine - 1; i>=0; i--) {
				
				if(iaPerls[0][i] != GameDef.INT_NULL) {
					
					spr.setPosition(iaPerls[1][i], iaPerls[2][i]>>2);
					spr.setFrame(iaPerls[0][i]);
					spr.paint(g);
					
				}
				
			}
			
		}		
		
	} // paint	

	//------------------------------------------------------
	
}
