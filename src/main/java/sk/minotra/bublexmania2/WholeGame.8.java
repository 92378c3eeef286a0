package sk.minotra.bublexmania2;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

    /**
     * menuAnimOffs indexes this array. Animating out starts at the last index.
     */
    final int[] iarrElasticMovement;

    Vector vecStatsLeft;
    Vector vecStatsRight;

    static int CH_W, CH_H;

    static int mode;

    static Txt txt;

    static Level level = null;

    static ScorePosting scorePosting = null;

    static CFont customFontClass = null;

    static Sounds sounds = null;

    static int iSelectedArcadeMode = 0;

    final static StringBuffer stringBuffer = new StringBuffer();
    final static StringBuffer sbTexts = new StringBuffer();

    public static Defs def = new Defs();

    static boolean WRONG_SIZE = false;

    static int iRunCounter = 0;

    boolean interuptionIn;

    Thread mainThread;

    public static boolean bMenuAnimation = false;

    public void resumeThread() {
        mainThread = new Thread(this);
        mainThread.start();
        this.run();
    }

    /**
     * Garbage collection runs even when there is no level.
     */
    final void destroyLevel() {
        if (level != null) {
            level.destroy();
            level = null;
        }
        Common.garbageCollect();
    }

    /**
     * The width and height fields are updated from the new sprite so that sizes used elsewhere
     * match it.
     */
    final void setSquidAsShooter() {
        Level.iNextShooter = 1;
        Level.sprShooter = Common.createSprite("/fig/star2.png", 6, 1);
        Resources.sprStar1Width = Level.sprShooter.getWidth();
        Resources.sprStar1Height = Level.sprShooter.getHeight();
    }

    /**
     * Same as setSquidAsShooter, but with shooter index 2 and the other sprite.
     */
    final void setEelAsShooter() {
        Level.iNextShooter = 2;
        Level.sprShooter = Common.createSprite("/fig/star3.png", 6, 1);
        Resources.sprStar1Width = Level.sprShooter.getWidth();
        Resources.sprStar1Height = Level.sprShooter.getHeight();
    }

    @Override
    protected void showNotify() {
        // Music is restored only after a matching hideNotify.
        if (interuptionIn) {
            interuptionIn = false;
            returnMusic();

        }
    }

    @Override
    protected void hideNotify() {
        // The flag makes repeated hide calls do nothing. If the window is hidden during mode 18 or
        // 20, the game is switched to mode 9.
        if (!interuptionIn) {
            interuptionIn = true;
            iRunCounter = 15;
            if (sounds != null) {
                sounds.stopMusic();
            }
            if (mode == 18 || mode == 20) {
                setMode(9);
            }
        }
    }

    boolean isInterrupted() {
        return interuptionIn;
    }

    protected void sizeChanged(int width, int height) {
        CH_W = width;
        CH_H = height;
        if (CH_W != Defines.WIDTH) {
            WRONG_SIZE = false;
        } else {
            WRONG_SIZE = false;
        }
    }
    int[] iaRadiusTrophies;

    boolean bTerminateApp;
    int iReturnMode;

    int iEndingScore;

    String hintFile = "";

    int menuNextMode = 0;
    int horseState;
    int selectedMenuItem;

    private Vector menuItemsMain = null;
    private int menuItemsMainSize;

    int iAchievementIdx;

    int menuConfirmationCode;

    int menuRectHeight = 0;

    int menuAnimOffs = 0;
    int menuState = 1; // 1 animating in, 2 animating out

    /**
     * This drops the hint font. The next prepareHint creates a new one.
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

    final void getContinueString(int lvl) {
        // The random value plus 1 forms the suffix of the CONTINUE_TOUCH key. The listed levels
        // load text keyed by their own number, the rest load a random continue text, and any
        // number outside the switch loads nothing, leaving sbTexts unchanged.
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
     * A negative newMode only resets the menu animation and keeps the current mode. Asking for the
     * current mode does nothing.
     */
    final void setMode(int newMode) {
        // exitApp sets bTerminateApp, so the next mode change quits the application.
        if (bTerminateApp) {

            X.quitApp();
        }
        if (newMode < 0) {
            menuAnimOffs = 0;
            menuState = 0;
        } else if (newMode != mode) {

            // Leaving mode 10 drops the score posting object before anything else is set up.
            if (mode == 10) {
                scorePosting = null;
                Common.garbageCollect();
            }

            // Entering mode 3 stops music, frees map resources and the level, and opens the menu
            // with as many items as the main menu holds.
            if (newMode == 3) {
                sounds.stopMusic();
                Resources.releaseMapResources();
                destroyLevel();
                startOpenAnimation(menuItemsMainSize);
            }

            // By this point level is already null, so this destroyLevel only triggers another
            // garbage collection.
            if ((mode == 19 || mode == 23 || mode == 9) && newMode == 3) {
                Resources.releaseGameResources();
                destroyLevel();
            }

            if ((mode == 21 || mode == 23) && newMode == 11) {
                Resources.releaseGameResources();
            }

            if (mode != 14 && mode != 15 && mode != 16 && mode != 17 && mode != 20 && mode != 18 && mode != 21
                    && mode != 22 && mode != 9 && mode == 23 && menuConfirmationCode == 0) {
            }

            // From here until the switch ends, mode reads 0. A case that needs the mode being left
            // must read oldMode instead.
            final int oldMode = mode;
            mode = 0;

            switch (newMode) {

                case 2:
                    Resources.imgBackground = null;
                    Common.garbageCollect();

                    break;

                case 3:
                    menuAnimOffs = 0;
                    menuState = 1;
                    sounds.playMusic_MainMenu();
                    break;

                case 4:
                    // A level is created only if none exists, since the shared statistics code
                    // below reads level.iLevelNum.
                    if (level == null) {
                        level = new Level();
                    }
                    // falls through to the level-won statistics

                case 21:
                    sounds.playMusic_LevelWon();
                    int iCurrentLevel = level.iLevelNum;

                    vecStatsLeft.removeAllElements();
                    vecStatsRight.removeAllElements();

                    vecStatsLeft.addElement(X.texts.getHashedString("LCOMPLETED"));
                    vecStatsRight.addElement("");

                    vecStatsLeft.addElement(X.texts.getHashedString("LSCORE"));
                    // The level's bonus is subtracted here. The first-time and time bonuses appear
                    // as rows of their own, and the last row shows totalScore.
                    vecStatsRight.addElement("" + (level.iaLevelScore[iCurrentLevel] - level.iaLevelBonus[iCurrentLevel]));

                    int iItemToShow = level.statItemToShow(iCurrentLevel);
                    if (iItemToShow == 0) {
                        vecStatsLeft.addElement(X.texts.getHashedString("LBUBBLES"));
                        vecStatsRight.addElement("" + level.iaLevelPerls[iCurrentLevel]);
                    } else if (iItemToShow == 2) {
                        vecStatsLeft.addElement(X.texts.getHashedString("LFISHES"));
                        vecStatsRight.addElement("" + level.iaLevelPerls[iCurrentLevel]);
                    } else {
                        // The formatted time is read back from stringBuffer on the next lines, so
                        // nothing may write to it in between.
                        level.timeToStringBuffer(level.iaLevelTime[iCurrentLevel]);
                        vecStatsLeft.addElement(X.texts.getHashedString("LTIME"));
                        vecStatsRight.addElement(stringBuffer.toString());
                    }

                    vecStatsLeft.addElement(X.texts.getHashedString("LMEDAL"));
                    // This right column holds a "#m" tag followed by the medal index, not plain
                    // text.
                    vecStatsRight.addElement("#m" + level.baLevelMedal[iCurrentLevel]);
                    if (level.baLevelPlayed[iCurrentLevel] == 1) {
                        vecStatsLeft.addElement(X.texts.getHashedString("BONUS_FT"));
                        // These bonus amounts are literal strings, not values read from level.
                        vecStatsRight.addElement("+100");
                    }
                    if (level.timeBonus(iCurrentLevel) > 0) {
                        vecStatsLeft.addElement(X.texts.getHashedString("BONUS_TIME"));
                        vecStatsRight.addElement("+150");
                    }
                    vecStatsLeft.addElement(X.texts.getHashedString("TOTAL_SCORE"));
                    vecStatsRight.addElement("" + level.totalScore());

                    // Column widths are measured only after every row has been added.
                    calculateStatsWidths();

                    prepareStarScreen();

                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;

                case 5:
                case 6:
                case 12:
                case 22:
                case 26:
                case 27:
                case 28:
                case 32:
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;

                case 7:
                    bMenuAnimation = false;
                    menuAnimOffs = 0;
                    menuState = 1;

                    X.texts.loadTextFromRes("INS_TOUCH", sbTexts);
                    prepareHint(GameDef._WIDTH - Resources.iWindowW * 2 - Resources.iWindowW / 2, GameDef._HEIGHT - Resources.iButtonsH - Resources.iWindowH * 3);
                    break;

                case 8:
                    bMenuAnimation = false;
                    menuAnimOffs = 0;
                    menuState = 1;
                    selectedMenuItem = 0;

                    startOpenAnimation(2);
                    break;

                case 9:
                    startOpenAnimation(5);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;

                case 10:
                    menuAnimOffs = 0;
                    menuState = 1;
                    createScorePosting();
                    break;

                case 11:
                    menuAnimOffs = 0;
                    menuState = 1;
                    if (level == null) {
                        level = new Level();
                        level.init();
                    }
                    level.updateLevelInfo();
                    // Description index is screen * 10 + column + row * 5. For example, screen 2,
                    // column 3, row 1 gives 20 + 3 + 5 = 28.
                    level.updateLevelDescription(level.iScreenCounter * 10 + level.iSelectorX + level.iSelectorY * 5);
                    level.prepareSelector();

                    sounds.playMusic_LevelSelection();
                    break;

                case 13:
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;

                    X.texts.loadTextFromRes("TO", sbTexts);
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2;
                    prepareHint(hintWidth, -1);
                    // The hint is centred vertically with two button heights reserved. For
                    // example, height 320, hint 200 and button 30 give (320 - 260) / 2 = 30.
                    hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue.getHeight() * 2)) / 2;
                    break;

                case 14:
                    sounds.stopMusic();
                    level.reset();
                    level.prepareLevel();

                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = def.POSX_HORSE + Resources.sprHor1.getWidth() + 5;
                    // Levels below 50 get their own continue text. Any higher level loads the text
                    // keyed "1".
                    if (level.iLevelNum < 50) {
                        getContinueString(level.iLevelNum);
                        prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);
                    } else {
                        X.texts.loadTextFromRes("1", sbTexts);
                        prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);
                    }

                    // When the hint fits on one page, its height shrinks to the lines actually
                    // present, counted as size less two just like the page count.
                    if (hintPages == 1) {
                        int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }

                    // Levels 30 and 40 replace the shooter sprite before play starts.
                    if (level.iLevelNum == 30) {
                        setSquidAsShooter();
                    }
                    if (level.iLevelNum == 40) {
                        setEelAsShooter();
                    }

                    menuState = 1;
                    horseState = 0;
                    break;

                case 15:
                case 17:
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = mode == 15 ? 20 : 18;
                    sounds.playMusic_LevelStart();
                    break;

                case 16:
                    sounds.stopMusic();
                    if (level == null) {
                        level = new Level();
                    }
                    // Arcade always reinitialises the level, whereas level selection calls init
                    // only on a newly created one.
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

                    menuState = 1;
                    horseState = 0;
                    break;

                case 19:
                    int iCurrentLevel2 = level.iLevelNum;

                    sbTexts.setLength(0);
                    sbTexts.append(X.texts.getHashedString("GAMEOVER")).append("\n \n");
                    sbTexts.append(X.texts.getHashedString("PSCORE")).append("\n").append(level.player.iScore).append("\n");
                    sbTexts.append(X.texts.getHashedString("BUBBLES")).append("\n").append(level.lArcadeBubbles).append("\n");
                    sbTexts.append(X.texts.getHashedString("PTIME")).append("\n");
                    level.timeToStringBuffer(level.iLevelTimer);
                    sbTexts.append(stringBuffer);

                    // The game-over text is built with "\n" separators so that txt.prepareText
                    // breaks it into label and value lines.
                    txt.prepareText(sbTexts.toString(), Resources.iWindowSize * Resources.iWinW, Resources.iWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;

                case 20:
                    menuAnimOffs = 0;
                    menuState = 0;
                    bMenuAnimation = false;
                    // Coming back from mode 9 or 24 leaves the current music as it is instead of
                    // replaying the level-start tune.
                    if (oldMode != 9 && oldMode != 24) {
                        sounds.playMusic_LevelStart();
                    }
                    break;

                case 23:
                    bMenuAnimation = false;
                    hintLeft = 0;
                    hintWidth = GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2;
                    prepareHint(hintWidth, -1);
                    hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue.getHeight() * 2)) / 2;

                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;

                case 24:
                    sounds.playMusic_Achievement();

                    hintLeft = 10;
                    // Buttons plus a 10-pixel margin are reserved on both sides. For example,
                    // width 240 and button 40 give 240 - 100 = 140.
                    hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() + hintLeft) * 2;

                    txt.prepareText(X.texts.getHashedString("TR" + iAchievementIdx), hintWidth, Resources.iWinH, 0);
                    selectedMenuItem = 0;
                    menuAnimOffs = 0;
                    menuState = 1;
                    break;

                case 29:
                    sounds.stopMusic();

                    if (level == null) {
                        level = new Level();
                        level.init();
                    }
                    level.reset();

                    level.bArcadeMode = true;
                    level.prepareArcade(0);
                    level.loadGame("ARCADE", false);
                    // The saved arcade game is loaded, and mode ends as 18, not 29.
                    newMode = 18;
                    break;

                case 30:
                    menuAnimOffs = 0;
                    menuState = 1;

                    int cnt = 0;
                    int len = iaRadiusTrophies.length;
                    for (int i = 0; i < len; ++i) {
                        iaRadiusTrophies[i] = 0;
                        if (level.baAchievements[i] == 1) {
                            // Only earned achievements get a radius, spaced 40 apart in the order
                            // they are found: 75, 115, 155. Unearned entries stay 0.
                            iaRadiusTrophies[i] = cnt * 40 + 75;
                            ++cnt;
                        }
                    }
                    iEndingScore = level.totalScore();

                    break;

                case 31:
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
                    menuState = 1;
                    break;

                case 33:
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = 1;
                    break;

                case 34:
                    bMenuAnimation = false;
                    menuAnimOffs = 0;
                    menuState = 1;

                    X.texts.loadTextFromRes("ABOUT_GAME", sbTexts);
                    prepareHintAbout(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2, GameDef._HEIGHT - menuRectHeight - Resources.sprBtnBlue.getHeight() * 2);
                    break;

                case 37:
                    startOpenAnimation(3);
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = 1;
                    break;

                case 38:
                    startOpenAnimation(4);
                    menuAnimOffs = 0;
                    selectedMenuItem = 0;
                    menuState = 1;
                    break;

                case 39:
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = def.POSX_HORSE + Resources.sprHor1.getWidth() + 5;
                    prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);

                    if (hintPages == 1) {
                        int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }

                    menuState = 1;
                    horseState = 0;
                    break;

                case 41:
                    hintTop = GameDef._HEIGHT / 3;
                    hintLeft = def.POSX_HORSE + Resources.sprHor1.getWidth() + 5;
                    X.texts.loadTextFromRes("POINTER", sbTexts);
                    prepareHint(GameDef._WIDTH - Resources.sprBtnBlue.getWidth() * 2 - hintLeft, GameDef._HEIGHT - hintTop - Resources.sprBtnBlue.getHeight() * 2);

                    if (hintPages == 1) {
                        int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
                        hintLinesOnPage = hintLines.size() - 2;
                        hintHeight = hintLinesOnPage * lineHeight;
                    }

                    menuState = 1;
                    horseState = 0;
                    break;

                default:
                    break;
            }
            mode = newMode;
        }
    }

    int hintLinesOnPage;
    int hintWidth;
    int hintHeight;
    int hintLeft;
    int hintTop;
    int hintPage;
    int hintPages;
    Vector hintLines;

    /**
     * Each call replaces customFontClass with a new CFont and drops the previous hint lines first.
     */
    final void prepareHint(int width, int height) {
        hintLines = null;
        Common.garbageCollect();

        customFontClass = new CFont();

        customFontClass.setFont(Font.getFont(0, 0, 12));
        customFontClass.iMaxSpaces = 1;
        customFontClass.reset();

        // With an empty sbTexts, hintLines stays null and the previous height, page and line
        // values are kept.
        if (sbTexts.length() != 0) {
            int lineHeight = customFontClass.fntActiveFont.getHeight() + customFontClass.iLineSpacing;
            int i = GameDef._WIDTH - width;

            hintWidth = width;

            hintLines = customFontClass.preprocessText(sbTexts.toString(), width);
            hintLines = customFontClass.addSpaces(hintLines, width);

            // A negative height sizes the hint to the whole text. hintLinesOnPage then equals the
            // line count less one, so the page count below comes out as 1.
            if (height < 0) {
                hintHeight = (hintLines.size() - 1) * lineHeight;
                hintLinesOnPage = hintHeight / lineHeight;
            } else {
                hintLinesOnPage = height / lineHeight;
                hintHeight = hintLinesOnPage * lineHeight;
            }

            // This is a ceiling division over the line count less two. For 14 lines at 5 per page,
            // 12 / 5 = 2, plus 1 for the remainder, gives 3 pages. If hintLinesOnPage is 0 the
            // division throws ArithmeticException, so height must leave room for at least one
            // line.
            hintPages = (hintLines.size() - 2) / hintLinesOnPage + ((hintLines.size() - 2) % hintLinesOnPage > 0 ? 1 : 0);

            hintPage = 0;
        }
    }

    /**
     * The version text is prepared twice: in txt, and as hintLines without the extra spacing pass
     * used by prepareHint.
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
            int i = GameDef._WIDTH - width;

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
     * This needs sounds to be set. Modes 9, 18 and 20 also read level.bArcadeMode, so level must
     * not be null there.
     */
    public static void returnMusic() {

        if (mode == 3 || mode == 38 || mode == 7 || mode == 34
                || mode == 8 || mode == 37 || mode == 5) {

            sounds.playMusic_MainMenu();

        } else if (mode == 11) {
            sounds.playMusic_LevelSelection();
        } else if (mode == 9 || mode == 18 || mode == 20) {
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
     * This animates the menu out from the last elastic step and then goes to iReturnMode.
     */
    void returnToPrevious() {
        selectedMenuItem = 1;
        menuState = 2;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = iReturnMode;
    }

    /**
     * This animates out toward mode 0. The flag set here makes the following setMode call quit.
     */
    void exitApp() {
        menuState = 2;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = 0;
        bTerminateApp = true;

        startCloseAnimation(menuItemsMain.size());
    }
}
