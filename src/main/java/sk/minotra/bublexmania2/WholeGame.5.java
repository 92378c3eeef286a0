package sk.minotra.bublexmania2;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

static Level level = null;
static Particles particles = null;
static ScorePosting scorePosting = null;
static CFont customFontClass = null;

// congrat label slots; an x position of -1979 marks a free slot
int[] iaRadiusTrophies, congratLabelX=new int[1], congratLabelY=new int[1], congratLabelTim=new int[1];
Sprite[] congratLabelSpr=new Sprite[1];
static int HEIGHT_REAL;

static int mode, TIME_CONGRAT_LABEL=40;
final static StringBuffer stringBuffer = new StringBuffer();
final static StringBuffer sbTexts = new StringBuffer();
int hintLeft, hintWidth, hintHeight, iLogoXScan, hintPage, hintPages, hintLinesOnPage;
Vector hintLines;
int horseBounce, horseState, iEndingScore;
int menuAnimOffs = 0;
int menuState = 1;

// per fish: x, y, wave angle, frame, speed
int[][] iFishPosR, iFishPosL;
int iAngleChange1, iFishSpeed1, iAngleChange2, iFishSpeed2, iReturnValue;
int iHorseFrame, iHorsePosY;

/**
 * The given position is ignored and the label is centred as a strip of all its frames; 5 frames of
 * 30 px on a 240 px screen start at x = 45. If no slot is free, the label is dropped.
 */
void createCongratLabel(int xpos, int ypos, Sprite spr){
	resetCongratLabels();
	
	int frames = spr.getRawFrameCount();
	xpos = (GameDef._WIDTH - frames*spr.getWidth())/2;
	ypos = (GameDef._HEIGHT - spr.getHeight())/2;
	
	for (int i=congratLabelX.length-1; i>=0; i--){
		if (congratLabelX[i] == -1979){
			congratLabelX[i] = xpos;
			congratLabelY[i] = ypos;
			congratLabelTim[i] = TIME_CONGRAT_LABEL;
			congratLabelSpr[i] = spr;
			break;
		}
	}//for
}

static long lRunCounter = 0;
final void paintCongratLabels(Graphics g){
	g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
	
	for (int i=congratLabelX.length-1; i>=0; i--){
		if (congratLabelX[i] != -1979){
			int xpos, ypos, angle, step;
			xpos = congratLabelX[i];
			ypos = congratLabelY[i];
			
			Sprite spr = congratLabelSpr[i];
			int len = spr.getRawFrameCount();
			
			step = GameDef.barValue(1, 7, 360);
			angle = GameDef.barValue(congratLabelTim[i],TIME_CONGRAT_LABEL,360);
			
			// Frames are laid side by side, each one step further along the sine wave.
			for (int a=0; a<len; a++){
				spr.setFrame(a);
				spr.setPosition(xpos, Common.SIN(angle)/80+ypos);
				spr.paint(g);
				xpos += spr.getWidth();
				angle+= step;
			}//for
			
			// The timer counts down once per paint, so a label lasts TIME_CONGRAT_LABEL paints
			// before its slot is freed.
			congratLabelTim[i]--;
			if (congratLabelTim[i] <= 0){
				congratLabelX[i] = -1979;
			}
			
		}//if
	}//for
}

/**
 * The char cast keeps the low 16 bits and the byte cast keeps the low 8 as a signed value, so
 * channels 128..255 come back negative: 0xFF0000 gives -1, not 255.
 */
final static int GetRValue(int cRGB){
	return (byte)(((char)(cRGB>>16))  );
}
final static int GetGValue(int cRGB){
	return (byte)(((char)(cRGB>>8)) );
}
final static int GetBValue(int cRGB){
	return (byte)((char)cRGB);
}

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
 * The wobble is taken from the angle before it advances. Without bInfinity, a fish that leaves the
 * screen is never respawned.
 */
int updateFish(int idx, boolean bRight, boolean bInfinity){
	if (bRight){
		iReturnValue = Common.COS(iFishPosR[idx][2])*15>>8;
		iFishPosR[idx][0] -= iFishPosR[idx][4];
		if (iFishPosR[idx][0] < -Resources.iFishWidth && bInfinity) createFish(idx, true);
		iFishPosR[idx][2] += iAngleChange1;
		// Wraps straight to 0 rather than subtracting 360.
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
 * Painting also moves the fish, so each paint is one animation step. Both arrays must hold at
 * least 10 rows.
 */
void paintFishes(Graphics g, boolean bInfinity){
	for (int i=0; i<10; i++){
		Resources.sprFishR.setFrame(iFishPosR[i][3]);
		Resources.sprFishR.setPosition(iFishPosR[i][0], iFishPosR[i][1] + updateFish(i, true, bInfinity));
		Resources.sprFishR.paint(g);
		Resources.sprFishL.setFrame(iFishPosL[i][3]);
		Resources.sprFishL.setPosition(iFishPosL[i][0], iFishPosL[i][1] + updateFish(i, false, bInfinity));
		Resources.sprFishL.paint(g);
	}
}

void createFishes(){
	for (int i=0; i<10; i++){
		createFish(i, true);
		createFish(i, false);
	}
}

static boolean bPaintComplete = true, bLoadingData = false;

public void paintLangSelection(Graphics g){}

int iLoadingOffs = 0;
public static Defs def = new Defs();

int menuRectHeight = 0;
final int[] iarrElasticMovement;

public void paint(Graphics g){
	int i;
	
	int H = getHeight();
	// Keeps the largest height ever reported, so a later, smaller canvas does not shrink it.
	if (H > HEIGHT_REAL) HEIGHT_REAL = H;
	
	if (mode == 25) {
		g.setColor(0);
		g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
	}
	
	// Loading paints bypass the bPaintComplete gate and cycle the indicator through frames 0..3.
	if (bLoadingData){
		Sprite spr = Resources.sprLoading;
		if (spr == null){
			bPaintComplete = true;
		}else{
		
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
	
	// A paint that throws inside the switch leaves this false, and every later paint then returns
	// here without drawing.
	if (!bPaintComplete) return;

	bPaintComplete = false;

	int dsp=0, dspx, dspy, iStartLine, iTargetPosX, iTargetPosY;
	
	switch(mode){
	case 1:
		g.setColor(0); g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		if (Resources.imgBackground != null){			
			int iLeft = (GameDef._WIDTH - Resources.imgBackground.getWidth()) / 2;
			int iTop =  (GameDef._HEIGHT - Resources.imgBackground.getHeight()) / 2;
			// The clip width grows by 5 each paint, revealing the logo left to right.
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

			// Bubbles spawn at the reveal edge every 10 px of progress, one per 13 rows.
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

	case 2:
		paintSoundSetup(g);
		updateMenuAnimation();
	break;

	case 3:
		paintMainMenu(g);
		updateMenuAnimation();
	break;

	case 4:
		paintProfileMenu(g);
		updateMenuAnimation();
	break;

	case 5:
		paintAchievements(g);
		updateMenuAnimation();
	break;

	case 6:
		paintStats(g);
		updateMenuAnimation();
		paintLeftButton(g, 2);
	break;

	case 7:
		paintInstructions(g);
		updateMenuAnimation();
	break;

	case 8:
		paintOptions(g);
		updateMenuAnimation();
	break;

	case 9:
		paintOptions(g);
		updateMenuAnimation();
	break;

	case 10:
	case 26:
	case 27:
		scorePosting.paintX(g);
		// left/right arrows for switching score tables
		if (menuState == 0 && scorePosting.mode == 2){
			g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
			Sprite spr = Resources.sprArrowsG;
			int ypos = (GameDef._HEIGHT - menuRectHeight - spr.getHeight())/2;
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

	case 11:
	case 12:
	case 13:
		if (level != null) level.paint(g);
	break;

	case 14:
	case 16:
	case 29:
	case 39:
	case 41:
	
		level.paint(g);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		paintHorse(g, 0);
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		dspy = Resources.sprBtnBlue.getHeight();

		// slide-in offset of the hint panel
		if (menuState != 0){
			dsp = GameDef._WIDTH -hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, GameDef._WIDTH - hintLeft);
		}

		g.setColor(0xe8e4d2);
		paintGuiTable(g, hintLeft + dsp, GameDef._HEIGHT - hintHeight - dspy*2, GameDef._WIDTH-hintLeft, hintHeight + dspy*2, 5);

		if (menuState == 0){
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
			// Page 2 with 4 lines per page starts at line 8.
			iStartLine = hintPage*hintLinesOnPage;
			customFontClass.drawLineSeparatedText(hintLines, iStartLine, hintLeft + dspx, GameDef._HEIGHT - hintHeight - dspy, hintWidth, hintHeight, g);
			
			// pearl with pointer above the hint text
			if (mode == 41){
				g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
				// Minus binds tighter than >>, so this is (width - hintLeft - pointer width) / 2.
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

	case 15:
	case 17:
	{
		level.paint(g);
		GameDef.barValue(menuAnimOffs, iarrElasticMovement.length-1, 6);
    	// The horse frame is animated only while menuAnimOffs is within length - 3q, about the
    	// first quarter of the movement.
    	int q = iarrElasticMovement.length / 4;

    	g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
    	int frm = 0;
    	if (menuAnimOffs <= iarrElasticMovement.length - q*3){
    		horseState = 5;
    		frm = GameDef.barValue(menuAnimOffs, iarrElasticMovement.length - q*3, 5);
    		// Maps 0..5 to 3,2,1,0,1,2 after the cap, a swing back and forth.
    		frm = Math.abs(frm-3);
    		if (frm > 2) frm = 2;
    	}

    	paintHorse(g, frm);
    	updateMenuAnimation();
	}
	break;

	case 18:
	case 20:
		if (level != null) level.paint(g);
		horseState = 0;
		g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
		paintHorse(g, 0);
		Resources.paintPause(g);
	break;

	case 19:
		paintMenuBackground(g); 
		paintTextWindow(g);
		paintRightButton(g, 0);
		updateMenuAnimation();
	break;

	case 21:
		paintMenuBackground(g);
		paintStats(g);
		updateMenuAnimation();
		paintLeftButton(g, 0);
		// no next level after the last story level
		if (!level.bStoryCompleted || level.perls.iLevelNum < 49) paintRightButton(g, 2);
	break;

	case 22:
		paintMenuBackground(g);
		paintCenteredText(g, Resources.sprBtnYellow, X.texts.getHashedString("LEVELFAILED"), 5);
		paintLeftButton(g, 6);
		paintRightButton(g, 2);
		updateMenuAnimation();
	break;

	case 23:
		paintMenuBackground(g);
		paintSimpleText(g, Resources.sprBtnYellow);
		paintLeftButton(g, 0);
		paintRightButton(g, 1);
		updateMenuAnimation();
	break;

	case 24:
		paintAchievementDetail(g);
		updateMenuAnimation();
		paintRightButton(g, 0);
	break;

	case 28:
	case 32:
		paintNewCont(g);
		updateMenuAnimation();
	break;

	case 30:
	{
		final int quater_trophies_objects = 12;
		final int CONST_POS_ENDING_SCORE_Y = def.POSY_ENDING_RING;
  		final int CONST_POS_ENDING_SCORE_X = GameDef._WIDTH/2;
  		final int CONST_POS_ENDING_RIBBON_Y = Resources.imgEndingRing.getHeight()/2;
		int cx = CONST_POS_ENDING_SCORE_X;
		int cy = CONST_POS_ENDING_SCORE_Y;

		paintMenuBackground(g);

		// As above, the shift halves the whole difference, centring the stone horizontally.
		g.drawImage(Resources.imgStone, GameDef._WIDTH -Resources.iStoneW >>1, GameDef._HEIGHT-Resources.iStoneH-10, 0);

		Resources.sprEndSas.setFrame(0);
		Resources.sprEndSas.setPosition(GameDef._WIDTH -Resources.iEndSasW >>1, 380);
		Resources.sprEndSas.paint(g);

		g.drawImage(Resources.imgEndingRing, cx, cy, 96);
		g.drawImage(Resources.imgEndingRibbon, cx, CONST_POS_ENDING_RIBBON_Y + cy, 96);

		stringBuffer.setLength(0);
		stringBuffer.append(iEndingScore);
		Texts.drawNumbers(g, Resources.imgScoreFont, stringBuffer.toString(), cx-stringBuffer.length()*Resources.imgScoreFontWidth/2, CONST_POS_ENDING_RIBBON_Y+cy);
		
		//painting trophies
		g.setClip(0,0,GameDef._WIDTH,GameDef._HEIGHT);
		int iAngle, iRadius, x, y, iMaxObj = quater_trophies_objects;
		int iInc;
		int iStep = 360/iMaxObj;
			
		// The base angle turns 4 degrees per run count, one full turn every 90 counts.
		iAngle = (int)(lRunCounter%90)*4;
		Sprite spr = Resources.sprTrophies;
		int cnt =0;
		// The angle advances for skipped trophies too, so each trophy keeps its own 30-degree slot
		// (360/12).
		for (i=0; i<iMaxObj; i++){
			if (iaRadiusTrophies[i] <= 0){
				
				iAngle+=iStep;
				continue;
			}
			iRadius = iaRadiusTrophies[i];
			// Only the drawn radius is capped at 75; the countdown below still runs from the real
			// value.
			if (iRadius > 75) iRadius = 75;
			x = cx + (Common.COS(iAngle)*iRadius>>8);
			y = cy + (Common.SIN(iAngle)*iRadius>>8);
			spr.setPosition(x-Resources.sprTrophiesWidth/2, y - Resources.sprTrophiesHeight/2);
			spr.setFrame(i);  spr.paint(g);
			iAngle+=iStep;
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

		// cnt counts trophies still drawn this paint; the screen animation advances only when at
		// most one is left.
		if (cnt <= 1){
			updateMenuAnimation();
		}
		
		paintRightButton(g, 0);
	}
	break;

	case 31:
		paintMenuBackground(g); 
		paintTextWindow(g);
		paintRightButton(g, 0);
		updateMenuAnimation();
	break;
	
	case 33:
		paintAbout(g);
		updateMenuAnimation();
	break;

	case 34:
		paintCredits(g);
		updateMenuAnimation();
	break;

	case 35:
		g.setColor(0xffff00);
		g.fillRect(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
	break;

	case 36:
		paintLangSelection(g);
	break;

	case 37:
		paintSelectArcade(g);
		updateMenuAnimation();
	break;

	case 38:
		paintPlaySubmenu(g);
		updateMenuAnimation();
	break;

	default:
	break;
	}//switch

	bPaintComplete = true;
	
}//paint

public int getArcX(int angle, int r){
	return (COS(angle)*r>>6);
}
public int getArcY(int angle, int r){
	return (SIN(angle)*r>>6);
}

/**
 * Java's % keeps the sign, so -30 becomes 330 before the lookup; the table needs 360 entries.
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


static int COS(long angle){
	return SIN(angle+90);
}


/**
 * Levels with an instruction text open the hint screen (mode 39); all others go to mode 15.
 */
void checkTutorial(int iLvl){
	if (iLvl == 0)
	{
		X.texts.loadTextFromRes("INSTRUCTION_1_TOUCH", sbTexts);
		callMode(39);
	}
	else if (iLvl == 10)
	{
		X.texts.loadTextFromRes("INSTRUCTION_2_TOUCH", sbTexts);
		callMode(39);
	}
	else if (iLvl == 20){
		X.texts.loadTextFromRes("INSTRUCTION_3", sbTexts);
		callMode(39);
	}
	else if (iLvl == 30)
	{
		X.texts.loadTextFromRes("INSTRUCTION_4", sbTexts);
		callMode(39);
	}
	else if (iLvl == 40)
	{
		X.texts.loadTextFromRes("INSTRUCTION_5", sbTexts);
		callMode(39);
	}
	else if (iLvl == 35)
	{
		X.texts.loadTextFromRes("CLEARBALL", sbTexts);
		callMode(39);
	}else if (iLvl == 99){
		X.texts.loadTextFromRes("POINTER", sbTexts);
		callMode(39);
	}else{
		callMode(15);
	}
}



final void paintHorse(Graphics g, int frm){
	if (level != null && Level.unlockedFigures[2] != 0){
		// iHorseFrame runs 0..29, so dividing by 15 alternates sprite frames 0 and 1 every 15
		// paints.
		if (++iHorseFrame > 29) iHorseFrame = 0;
		
		// vertical bounce
		if (horseBounce < 9) horseBounce++; else horseBounce = -9;
		
		// horseBounce runs -9..9; the shift gives -3..2 and abs gives 0..3 px of bounce.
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

}
