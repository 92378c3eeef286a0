package sk.minotra.bublexmania2;
import java.util.Vector;
import javax.microedition.lcdui.game.GameCanvas;

class WholeGame extends GameCanvas implements Runnable,
        ScorePostingRendererInterface {

    static boolean key_right, key_left, key_up, key_down, key_fire, key_fn1,
            key_fn2;

    static int mode, modeDelay;

    public static String strHeader;

    static Level level = null;
    static Txt txt = null;
    static ScorePosting scorePosting = null;
    static Sounds sounds = null;

    static int LEVELS_TEXT_Y = 0;
    static int iSelectedArcadeMode = 0;

    static final StringBuffer stringBuffer = new StringBuffer();
    static final StringBuffer sbTexts = new StringBuffer();

    static int SCROLL_STEP = 10;
    static int PARALAX_STEP = 2;
    public static int iStarCnt = 1;

    private int menuItemsMainSize, menuItemsProfileSize,
            playSubmenuSize;

    int hintPage, hintPages, hintLeft, hintTop, hintWidth, hintHeight;
    int iAchievementsWidth;

    Vector vecStatsLeft, vecStatsRight;
    private int iMenuArcadeSelect = 3;
    int menuAnimOffs = 0;
    int menuState = 1;
    int selectedMenuItem, menuModeConf, menuConfirmationCode, menuNextMode = 0;

    final int[] iarrElasticMovement;

    int iReturnMode;
    int languageSelectedX, languageSelectedY;

    /**
     * Reads the fourth entry of vecStatsRight. Only an exact "#m0", "#m1" or "#m2" changes the
     * count, to 3, 2 or 1 stars. Any other text keeps one star. For example, "#m1" gives 2 stars,
     * the STAR_2 text and the WIN_2 header. The result is stored in Level.levelStars at the index
     * returned by getActualLevelCount, so that index must be within the array.
     */
    void prepareStarScreen() {
        // the medal in the fourth stats row decides the star count
        String str = vecStatsRight.elementAt(3).toString();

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
     * This is the same hand-off that many cases write out inline. menuState 2 with menuAnimOffs at
     * the last index of iarrElasticMovement starts the transition, and menuNextMode is the mode
     * entered after it.
     */
    void callMode(int iMode) {
        menuState = 2;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = iMode;
    }

    /**
     * Modes 10, 26 and 27 pass key releases to scorePosting, matching keyPressed_Menu.
     */
    void keyReleased_Menu(int keyCode) {
        switch (mode) {
            case 10:
            case 26:
            case 27:
                scorePosting.keyReleased(keyCode);
                break;

        }
    }

    /**
     * Only these four widths are handled. Any other width keeps whatever values the three fields
     * already hold, which are 10, 2 and 0 from their initializers unless set earlier.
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
     * The whole locale value, lowercased, becomes the directory name, not just the two-letter
     * prefix that matched. For example, "de" gives "/assets/lang/de/m.cs" and the prefix "/de/".
     */
    void setAppLanguage() {
        String s=X.singleton.getAppProperty("locale");
        boolean supported=false;
        supported |=s.startsWith("en");
        supported |=s.startsWith("de");
        supported |=s.startsWith("es");
        supported |=s.startsWith("fr");
        supported |=s.startsWith("pt");
        
        if (supported) {
            Texts.STRING_BIN = "/assets/lang/"+s.toLowerCase()+"/m.cs";
            Texts.strPrefix = "/" + s.toLowerCase() + "/";

        } else {
            // fall back to English
            Texts.STRING_BIN = "/assets/lang/en/m.cs";
            Texts.strPrefix = "/en/";

        }
        // The menu items are rebuilt only after both text paths are set.
        createMenuItems();
        createPlayMenuItems();
    }


    /**
     * The key flags are refreshed from keyCode first, and every case below reads only those flags,
     * except the score-posting modes, which take the raw keyCode.
     */
    void keyPressed_Menu(int keyCode) {
        
        updateKeys(keyCode);
        
        switch (mode) {
            case 2:
                // Settings are saved on every key press in mode 2, not only when leaving it.
                State.saveSettings();
                if (key_fn1 || key_fn2) {

                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 3;

                    // The background image is dropped when leaving mode 2 for the main menu.
                    Resources.imgBackground = null;
                }
                break;

            case 3:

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
                // key_fn2 on the main menu quits the application.
                if (key_fn2) {
                    // quit game
                    exitApp();
                }

                break;

            case 4:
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
                // The break leaves the switch at once, so fire is ignored in the same press.
                if (key_fn2) {
                    selectedMenuItem = 2;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 3;
                    break;
                }
                if (key_fire) {
                    switch (selectedMenuItem) {
                        case 0:// arcade statistics
                            selectedMenuItem = 2;
                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 6;
                            vecStatsLeft.removeAllElements();
                            vecStatsRight.removeAllElements();
                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TBUBBLES"));
                            vecStatsRight
                                    .addElement("" + level.lArcadeTotalBubbles);
                            // The time row is read from the shared stringBuffer straight after
                            // this call, so nothing may reuse that buffer in between.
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

                        case 1:
                            selectedMenuItem = 2;
                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 6;
                            vecStatsLeft.removeAllElements();
                            vecStatsRight.removeAllElements();
                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TBUBBLES"));
                            vecStatsRight.addElement("" + level.totalPerls());

                            // As in case 0, the shared stringBuffer must still hold the formatted
                            // total time when it is read below.
                            level.timeToStringBuffer(level.totalTime());
                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("TTIME"));
                            vecStatsRight.addElement(stringBuffer.toString());

                            // The left column holds medal tags instead of labels. The right column
                            // holds the count prefixed with "x".
                            vecStatsLeft.addElement("#m0");
                            vecStatsRight.addElement("x" + level.getMedals(0));

                            vecStatsLeft.addElement("#m1");
                            vecStatsRight.addElement("x" + level.getMedals(1));

                            vecStatsLeft.addElement("#m2");
                            vecStatsRight.addElement("x" + level.getMedals(2));

                            vecStatsLeft.addElement(X.texts
                                    .getHashedString("ASCORE"));
                            vecStatsRight.addElement("" + level.totalScore());

                            // A completed story always shows 100%, whatever getCompletition
                            // returns.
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

                        case 2:
                            hintLeft = 0;

                            // Leaves room for a button on both sides. For example, with a width of
                            // 240, a button 20 wide and hintLeft 0, this gives 240 - (20+0)*2 =
                            // 200.
                            hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() + hintLeft) * 2;

                            X.texts.loadTextFromRes("TR0", sbTexts);
                            prepareHint(iAchievementsWidth -
                                    Resources.sprBtnBlue.getWidth() * 2, -1);
                            // Centres the hint box vertically with one button height above and
                            // below. For example, (320 - (200 + 20*2)) / 2 = 40.
                            hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue
                                    .getHeight() * 2)) / 2;

                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 5;

                            break;

                        case 3:

                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 23;
                            menuConfirmationCode = 4;
                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF3", sbTexts);

                            break;

                    }
                }

                break;
            case 5:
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
                // Achievement pages run from 0 to 11 and wrap. The text key is "TR" plus the
                // index, so "TR0" to "TR11".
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
            // Case 5 has no break, so control continues into case 6. On the hint screen, key_fn2
            // therefore also leads to mode 38 after any paging or item change above.
            case 6:

                if (key_fn2) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 38;

                }

                break;

            case 7:
                if (key_down) {
                    if (hintPage < hintPages - 1) {
                        hintPage++;
                    }
                } else if (key_up && hintPage > 0) {
                    hintPage--;
                }
                if (key_fn2) {
                    selectedMenuItem = 1;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = iReturnMode;
                }
                break;

            case 28:
            case 32:

                // A two-item choice, so up or down just swaps between 0 and 1. Mode 28 continues
                // to mode 29 or asks confirmation 1 with CNF1. Mode 32 continues to mode 11 or
                // asks confirmation 2 with CNF2.
                if (key_up || key_down) {
                    if (selectedMenuItem == 0) {
                        selectedMenuItem = 1;
                    } else {
                        selectedMenuItem = 0;
                    }
                }
                if (key_fire) {
                    if (selectedMenuItem == 0) {
                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        if (mode == 28)
                            menuNextMode = 29;
                        else
                            menuNextMode = 11;
                        break;
                    } else if (selectedMenuItem == 1) {
                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = 23;
                        if (mode == 28) {
                            menuConfirmationCode = 1;
                            X.texts.loadTextFromRes("CNF1", sbTexts);

                        } else {
                            menuConfirmationCode = 2;
                            X.texts.loadTextFromRes("CNF2", sbTexts);
                        }
                        menuModeConf = mode;
                        break;
                    }
                }
                if (key_fn1) {
                    selectedMenuItem = 1;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 3;

                    startCloseAnimation(2);

                }

                break;

            case 33:

                // Only one of toggle, fire or back is handled per press.
                if (key_up || key_down) {
                    if (selectedMenuItem == 0) {
                        selectedMenuItem = 1;
                    } else {
                        selectedMenuItem = 0;
                    }
                } else if (key_fire) {
                    if (selectedMenuItem == 0) {
                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = 7;
                    } else if (selectedMenuItem == 1) {
                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = 34;
                    }
                } else if (key_fn2) {
                    selectedMenuItem = 3;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 3;
                }

                break;

            case 34:
                if (key_fn2) {
                    selectedMenuItem = 3;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 3;
                }
                break;

            case 8:
            case 9:
               {
                    // the item list depends on whether the menu was opened in game (mode 9)
                    int idx = 0;
                    int iRestartOffset = -1;
                    int iMapOffset = -1;
                    int iMainMenuOffset = -1;
                    int iHelpOffset = -1;
                    int iResetGameOffset = -1;

                    if (mode == 9) {
                        iRestartOffset = idx++;

                        if (!level.bArcadeMode){
                            iMapOffset = idx++;
                        }

                        iMainMenuOffset = idx++;
                        iHelpOffset = idx++;
                    }
                    int iMusicOnOffOffset=idx++;
                    if (mode!=9)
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

                    // Only the music item reacts to key_right. Every other branch also requires
                    // key_fire.
                    if (key_fire || key_right) {

                        if (selectedMenuItem == iHelpOffset && key_fire) {
                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 7;
                            iReturnMode = 9;
                            startCloseAnimation(5);
                            break;
                        } else if (selectedMenuItem ==iResetGameOffset && key_fire) {
                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 23;
                            menuConfirmationCode = 4;
                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF3", sbTexts);

                            startCloseAnimation(5);
                            break;
                        } else if (selectedMenuItem == iRestartOffset && key_fire) {
                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 23;
                            // Restart uses confirmation code 1 in arcade and 0 in story, both with
                            // the CNF1 text.
                            menuConfirmationCode = level.bArcadeMode ? 1 : 0;

                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF1", sbTexts);
                            startCloseAnimation(5);
                            break;
                            
                        } else if (selectedMenuItem == iMapOffset
                                && key_fire) {

                            State.saveSettings();

                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;
                            menuNextMode = 23;
                            menuConfirmationCode = 3;
                            menuModeConf = mode;

                            X.texts.loadTextFromRes("CNF2", sbTexts);

                            startCloseAnimation(5);
                            break;
                        } else if (selectedMenuItem == iMainMenuOffset && key_fire) {

                            menuState = 2;
                            menuAnimOffs = iarrElasticMovement.length - 1;

                            if (level.bArcadeMode) {
                                // Only arcade type 0 is saved under "ARCADE" before the
                                // confirmation is shown.
                                if (level.iArcadeType == 0) {
                                    level.saveGame("ARCADE", false);
                                }

                                menuNextMode = 23;
                                menuConfirmationCode = 5;
                                menuModeConf = mode;

                                X.texts.loadTextFromRes("CNF2", sbTexts);

                            } else {
                                menuNextMode = 23;
                                menuConfirmationCode = 5;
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
                            
                            if (Sounds.musicOn && mode != 9) {
                                sounds.playMusic_MainMenu();
                            }
                            else if (Sounds.musicOn && mode == 9) {
                                
                                if(level.bArcadeMode){          sounds.playMusic_Arcade();}
                                else{                           sounds.playMusic_Story();}
                            }

                     } 

                }
                if (key_fn2) {
                    State.saveSettings();

                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;

                    // Leaving the in-game menu clears the player's pending actions before
                    // returning to mode 20.
                    if (mode == 9) {
                        level.player.resetPlayerActions();
                        menuNextMode = 20;

                        level.bRefreshStatusBarOverride = true;
                        startCloseAnimation(5);

                    } else {
                        selectedMenuItem = 2;
                        menuNextMode = 3;
                        startCloseAnimation(2);
                    }

                }

                // key_left only flips the flag and resets the volume. Unlike fire and right, it
                // neither stops nor starts a track.
                if (key_left && selectedMenuItem == iMusicOnOffOffset) {
                    Sounds.musicOn = !Sounds.musicOn;
                    sounds.setMusicVol(sounds.musicVol);
                    
                }

              }  
                break;

            // menuModeConf holds the mode that opened the dialog. key_fn2 returns there, and
            // key_fn1 runs onConfirmation.
            case 23:// confirmation dialog
                if (key_fn2) {
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = menuModeConf;
                }

                else if (key_fn1) {
                    onConfirmation();
                }

                break;

            case 10:
            case 26:
            case 27:
                scorePosting.keyPressed(keyCode);
                break;

            case 38:

                // Each break ends the press, so only the first of up, down, back or fire is
                // handled.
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
                    selectedMenuItem = 0;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 3;
                    break;
                }
                if (key_fire) {

                    if (selectedMenuItem == 1) {
                        menuState = 2;

                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = 37;
                        startCloseAnimation(4);
                        // The result of this call is not used here.
                        State.canLoadGame("ARCADE");
                        break;
                    } else if (selectedMenuItem == 0) {

                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        // A new game replaces any existing Level before mode 11.
                        level = new Level();
                        level.init();
                        startCloseAnimation(4);
                        menuNextMode = 11;
                        break;

                    } else if (selectedMenuItem == 2) {
                        // The achievements screen needs a Level, so one is created only if none
                        // exists yet.
                        if (level == null)
                            level = new Level();
                        hintLeft = 0;

                        hintWidth = GameDef._WIDTH - (Resources.sprBtnBlue.getWidth() + hintLeft) * 2;

                        X.texts.loadTextFromRes("TR0", sbTexts);

                        txt.prepareText(sbTexts.toString(),
                                iAchievementsWidth -
                                        Resources.sprBtnBlue.getWidth() * 2,
                                100, 0);

                        // Uses hintHeight as it stands. This path prepares the text with
                        // txt.prepareText rather than prepareHint.
                        hintTop = (GameDef._HEIGHT - (hintHeight + Resources.sprBtnBlue
                                .getHeight() * 2)) / 2;
                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = 5;

                    } else if (selectedMenuItem == 3) {

                        menuState = 2;
                        menuAnimOffs = iarrElasticMovement.length - 1;
                        menuNextMode = 10;
                    }
                }
                break;

            case 37:

                // Unlike the other lists, this one clamps instead of wrapping. The range is 0 to
                // iMenuArcadeSelect-1, which is 0..2 with the default of 3.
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

                    // The row index is kept as the arcade mode before switching to mode 16.
                    iSelectedArcadeMode = selectedMenuItem;
                    callMode(16);

                }
                if (key_fn2) {

                    startCloseAnimation(3);
                    selectedMenuItem = 1;
                    menuState = 2;
                    menuAnimOffs = iarrElasticMovement.length - 1;
                    menuNextMode = 38;
                }

                break;

            // Up and down wrap over rows 0..2, and left and right wrap over columns 0..1. Only one
            // direction or fire is handled per press.
            case 36:// language grid: 2 columns x 3 rows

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
                    // Row-major index over two columns. For example, x=1 and y=2 gives 1 + 2*2 =
                    // 5, which selects "/pt/".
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

                    // The resource path is built from the prefix, so "/es/" gives
                    // "/assets/lang/es/m.cs". The menus are rebuilt after this so they use the new
                    // path.
                    Texts.STRING_BIN = "/assets/lang" + Texts.strPrefix
                            + "m.cs";
                    createMenuItems();
                    createPlayMenuItems();

                    Resources.releaseLangScreen();

                    // After a language is chosen, control passes to mode 1 with a modeDelay of
                    // 2000.
                    mode = 1;
                    modeDelay = 2000;

                }

                break;

        }

    }
}
