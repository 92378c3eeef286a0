package sk.minotra.bublexmania2;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {

    static int mode;
    static Level level = null;
    static CFont customFontClass = null;
    public static Defs def = new Defs();

    static int iRunCounter = 0;

    public static int iStarCnt = 1;
    /**
     * Per-item index into iarrElasticMovement. -1 means the item has finished sliding. The array
     * length caps staggered menus at 10 items.
     */
    public static int iMenuElastic[] = new int[10];
    public static int iItmNb = 0;
    public static int iTriger = 1;
    public static int iHidingPos = 0;
    public static boolean bMenuAnimation = false;
    public static int iCnt = 0;
    /**
     * The array position of a file is the ID returned by getMusicID, so reordering changes every
     * ID.
     */
    public static final String[] musicFiles = { "mac.mid", "mll.mid", "mls.mid", "mlst.mid", "mlw.mid", "mm.mid", "menu.mp3", "levelSelection.mp3", "arcade.mp3", "story1.mp3", "story2.mp3" };
    private Vector menuItemsMain = null;
    private int menuItemsMainSize;
    private Vector menuItemsProfile = null;
    private Vector playSubmenuItems = null;
    private int playSubmenuSize;
    private int menuItemsProfileSize;
    private int iMenuArcadeSelect = 3;
    Vector vecStatsLeft;
    Vector vecStatsRight;

    int selectedMenuItem;
    int selectedOptionsMenuItem;
    int prevSelectedMenuItem;
    int iAchievementCntX;
    int iAchievementCntY;
    int iAchievementsWidth;
    int menuRectHeight = 0;
    int buttonRectHeight = 0;
    int menuXPos = 0;
    int menuWidth = 0;
    int menuTextDspy = 0;
    int menuAnimOffs = 0;
    int menuState = 1;	//0 - normal, rest - animating
    int menuNextMode = 0;
    Vector hintLines;
    int hintWidth;
    int hintHeight;
    int hintPage;
    int hintPages;
    int hintLinesOnPage;
    int menuBounce = 0;

    static public String strHeader;
    Thread mainThread;

    /**
     * Text window 10 px in from each side. For example, a 240 px screen gives iWidth 220 and iLeft
     * 10. The height is the text lines plus one yellow button height above and below.
     */
    final void paintTextWindow(Graphics g) {
        int dsp = 0;
        int iWidth = GameDef._WIDTH - 20;
        int iLeft = (GameDef._WIDTH - iWidth) / 2;
        int iHeight = Txt.getVecSize() * Txt.getSysFntH() + (Resources.sprBtnYellow.getHeight() << 1);
        int iTop = ((GameDef._HEIGHT - iHeight) >> 1);
        if (menuState != 0) {
            // dsp offsets the window vertically while animating. It is 0 at rest, so the window
            // then sits exactly at iTop.
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
        }

        paintMenuBackground(g);
        paintGuiTable(g, iLeft, iTop + dsp, iWidth, iHeight, 5);
        // Text is drawn only once the window has stopped moving.
        if (menuState == 0) {
            g.setColor(0x0);
            Txt.drawText(g, iTop + dsp + Resources.sprBtnYellow.getHeight());
        }
    }
    final int[] iarrElasticMovement;

    final void paintStats(Graphics g) {
        int dsp = 0;
        int iWidth = GameDef._WIDTH - 20;
        int iLeft = (GameDef._WIDTH - iWidth) / 2;
        int iHeight = Resources.iAwardH * 5;
        int iTop = ((GameDef._HEIGHT - iHeight) >> 1);

        if (menuState != 0) {
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
        }

        int iPosXStar, iPosYStar;
        paintMenuBackground(g);

        paintGuiTable(g, iLeft, iTop + dsp, iWidth, iHeight, 4);
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        iPosYStar = ((GameDef._HEIGHT - Resources.iAwardH) >> 1) + dsp;
        // Centers three awards with 10 px gaps. For example, width 240 and iAwardW 40 gives
        // (240-120-20)/2 = 50, so the awards are at x 50, 100 and 150.
        iPosXStar = (GameDef._WIDTH - Resources.iAwardW * 3 - 20) >> 1;
        for (int i = 0; i < 3; i++) {
            // The first iStarCnt awards use frame 0 and the rest use frame 1.
            if (i < iStarCnt) {
                Resources.sprAward.setFrame(0);
            } else {
                Resources.sprAward.setFrame(1);
            }
            Resources.sprAward.setPosition((Resources.iAwardW + 10) * i + iPosXStar, iPosYStar);
            Resources.sprAward.paint(g);
        }

        Txt.drawText(g, Resources.iAwardH + iPosYStar + (Txt.getBmpFntH() >> 1));

        Txt.paintBmpTextCenter(g, strHeader, 0, iPosYStar + dsp - Txt.getBmpFntH() - (Txt.getBmpFntH() >> 1));
    }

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

        // At most 12 trophy cells are drawn, whatever the grid size.
        lCnt = 12;
        int dsp = 0;

        if (menuState != 0) {
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, iTop + iHeight);
        }
        paintGuiTable(g, iLeft, iTop + dsp, iAchievementsWidth, iHeight, 5);

        if (menuState == 0) {
            px = iLeft + Resources.sprBtnPink.getWidth();
            py = iTop + Resources.sprBtnPink.getHeight();
            spr = Resources.sprTrophies;
            for (y = 0; y < iAchievementCntY && lCnt > 0; y++) {
                for (x = 0; x < iAchievementCntX && lCnt > 0; x++, lCnt--) {
                    // Cells are indexed row by row. This idx also picks the trophy frame and the
                    // entry in baAchievements.
                    int idx = x + iAchievementCntX * y;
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
        // When the whole hint does not fit between the table and the buttons, the lines are split
        // into pages. The loop leaves sz one below the line count whose height it measured.
        if (iHeight + iLineHeight * sz > (GameDef._HEIGHT - buttonRectHeight) - iTop) {
            // shrink the number of hint lines until the box fits above the buttons
            int tmpHeight;
            do {
                tmpHeight = iHeight + iLineHeight * sz;
                sz--;
            } while (tmpHeight > (GameDef._HEIGHT - buttonRectHeight) - iTop);
            iHeight = tmpHeight;
            hintLinesOnPage = sz;

            // Page count is rounded up. For example, 10 lines at 4 per page gives 2 full pages
            // plus 1, so 3. hintLinesOnPage must be above 0 here.
            hintPages = Txt.getVecSize() / hintLinesOnPage;
            hintPages += (Txt.getVecSize() % hintLinesOnPage) > 0 ? 1 : 0;

        } else {
            iHeight += Txt.getVecSize() * iLineHeight;
        }

        if (menuState != 0) {
            // This offset is subtracted from iTop below, unlike the table's, so the hint box moves
            // opposite to the table during the animation.
            dsp = -(hintHeight + iTop) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, hintHeight + iTop);
        }

        g.setColor(0xe8e4d2);
        // A locked achievement shows only a one-row box with the locked text. An unlocked one gets
        // the full hint box.
        if (level.baAchievements[selectedMenuItem] == 0) {
            paintGuiRect(g, iLeft, iTop - dsp, iAchievementsWidth, menuRectHeight);
            if (menuState == 0) {
                g.setColor(0x012d31);
                int left = (iLeft + Resources.sprBtnRed.getWidth());
                g.setClip(left, 0, GameDef._WIDTH - left * 2, GameDef._HEIGHT);
                Texts.setFontSize(GameDef.FONT_MENU);
                Texts.drawCenterString(X.texts.getHashedString("AC_LOCKED"), iTop - dsp + menuTextDspy, g, this, 0);
            }
        } else {
            paintGuiRect(g, iLeft, iTop - dsp, iAchievementsWidth, iHeight);
        }

        if (menuState == 0 && level.baAchievements[selectedMenuItem] > 0) {

            int dspy = 0;
            int dspx = Resources.sprBtnPink.getWidth();
            dspy = Resources.sprBtnPink.getHeight();
            g.setColor(0x504a46);
            int i = hintPage * hintLinesOnPage;
            Txt.drawText(g, iTop + dspy);

            // The up arrow appears on every page but the first, and the down arrow on every page
            // but the last.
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
     * Drives the menu slide animation once per call. menuState 1 slides content in, 2 slides it
     * out, and reaching the end sets menuState to 0 or switches to menuNextMode. With
     * bMenuAnimation set, each item keeps its own index into iarrElasticMovement in iMenuElastic,
     * so the items move in a staggered way. Otherwise everything shares menuAnimOffs.
     */
    final void updateMenuAnimation() {
        int i;
        if (menuState == 1) {
            if (bMenuAnimation) {
                for (i = 0; i < iItmNb; i++) {
                    if (iMenuElastic[i] >= 0) {
                        if (iMenuElastic[i] < iarrElasticMovement.length - 1) {
                            iMenuElastic[i]++;
                            // When an item is halfway through the curve, the next item starts. For
                            // example, with a 21-entry curve the next item starts as this one
                            // reaches index 10. iTriger counts how many items have started.
                            if (iMenuElastic[i] == (iarrElasticMovement.length - 1) >> 1) {
                                iTriger++;
                                iMenuElastic[iTriger - 1] = 0;
                            }
                        } else {
                            // The show animation ends only after every item has started and the
                            // last one is within one step of the curve end. Otherwise a finished
                            // item is marked -1 so it is no longer advanced.
                            if (iTriger > iItmNb && iMenuElastic[iItmNb - 1] >= iarrElasticMovement.length - 2) {
                                menuAnimOffs = 0;
                                menuState = 0;
                                bMenuAnimation = false;
                                return;
                            }
                            iMenuElastic[i] = -1;
                        }
                    }
                }
            } else {
                // Non-staggered show: menuAnimOffs runs from 0 to the last curve index, then the
                // screen is marked as settled.
                if (menuAnimOffs < iarrElasticMovement.length - 1) {
                    menuAnimOffs++;
                } else {
                    menuAnimOffs = 0;
                    menuState = 0;
                }
            }
        } else if (menuState == 2) {
            if (bMenuAnimation) {
                for (i = 0; i < iItmNb; i++) {
                    if (iMenuElastic[i] > 0) {
                        iMenuElastic[i]--;
                    }
                    // Hiding runs the curve backwards. Each item reaching the midpoint starts the
                    // item before it from the curve end, so items leave in reverse order.
                    if (iMenuElastic[i] == (iarrElasticMovement.length - 1) >> 1) {
                        iHidingPos--;
                        if (iHidingPos >= 0) {
                            iMenuElastic[iHidingPos] = iarrElasticMovement.length - 1;
                        }
                    }
                    // The mode switch waits until every item has been started, via iHidingPos
                    // below 0, and the first item is back at index 0.
                    if (iHidingPos < 0 && iMenuElastic[0] == 0) {
                        setMode(menuNextMode);
                    }
                }
            } else {
                // Non-staggered hide runs the same curve back down to 0 before changing mode.
                if (menuAnimOffs > 0) {
                    menuAnimOffs--;
                } else {
                    setMode(menuNextMode);
                }
            }
        }
    }

    final void paintCredits(Graphics g) {
        int dspx, ypos;
        int height;
        paintMenuBackground(g);
        calculateMenuVars(g);
        dspx = menuXPos;
        height = (GameDef._HEIGHT - menuRectHeight);
        ypos = 0;
        if (menuState != 0) {
            // ypos is 0 at rest, so the window then starts at the top of the screen.
            ypos -= height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height);
        }

        g.setColor(0xe8e4d2);

        paintGuiTable(g, Resources.iWindowW, ypos, GameDef._WIDTH - Resources.iWindowW * 2, height, 0);

        paintRightButton(g, 2);
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        if (menuState == 0) {

            int dspy = 0;
            dspx = Resources.sprBtnBlue.getWidth();
            dspy = Resources.sprBtnBlue.getHeight();
            int i = hintPage * hintLinesOnPage;

            // Centers the logo plus text vertically. The +1 line is the one-font-height gap left
            // between the logo and the text.
            int iPosY = (height - ((Txt.getVecSize() + 1) * Txt.getBmpFntH() + Resources.iLogoH)) >> 1;
            g.setClip(0, 0, 1000, 1000);
            g.drawImage(Resources.imgAboutLogo, (GameDef._WIDTH - Resources.iLogoW) >> 1, dspy + iPosY, 0);
            Txt.drawText(g, dspy + iPosY + Resources.iLogoH + Txt.getBmpFntH());

        }
    }

    final void paintInstructions(Graphics g) {
        int dspx, ypos;
        int height;
        paintMenuBackground(g);
        calculateMenuVars(g);
        dspx = menuXPos;
        height = (GameDef._HEIGHT - menuRectHeight);
        ypos = 0;
        if (menuState != 0) {
            ypos -= height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height);
        }

        g.setColor(0xe8e4d2);

        paintGuiTable(g, Resources.iWindowW, ypos, GameDef._WIDTH - Resources.iWindowW * 2, height, 0);

        paintRightButton(g, 2);
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        if (menuState == 0) {
            // Text is inset by 1.25 window-border widths. For example, iWindowW 16 gives 20.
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

    final void paintAbout(Graphics g) {
        paintMenuBackground(g);
        g.setColor(0x00ff0000);
        int i;
        i = 2;
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        // Centers two rows. For example, height 320, rect 40 and gap 10 gives (320 - 100) / 2 =
        // 110.
        int menuTop = ((GameDef._HEIGHT - ((menuRectHeight + menuGap) * i))) / 2;
        int ypos = menuTop;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("INSTRUCTIONS"), 0, 5);
        ypos += menuRectHeight + menuGap;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("CREDITS"), 1, 5);
        paintRightButton(g, 2);
    }

    final void paintSelectArcade(Graphics g) {
        paintMenuBackground(g);
        g.setColor(0x00ff0000);
        int i;
        i = iMenuArcadeSelect;
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        // iMenuArcadeSelect is the row count used to center the three arcade entries.
        int menuTop = ((GameDef._HEIGHT - ((menuRectHeight + menuGap) * i))) / 2;
        int ypos = menuTop;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("ARCADE_1"), 0, 5);
        ypos += menuRectHeight + menuGap;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("ARCADE_2"), 1, 5);
        ypos += menuRectHeight + menuGap;
        paintMenuRect(g, menuXPos, ypos, spr, X.texts.getHashedString("ARCADE_3"), 2, 5);
        paintRightButton(g, 2);
    }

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

    void paintOptionsRect(Graphics g, int xpos, int ypos, Sprite spr, String str1, String str2, int idx, int iColor) {
        int width = menuWidth;
        g.setColor(0xe8e4d2);
        // In the shared animation, even rows slide from the right and odd rows from the left. In
        // the staggered animation, rows enter from the left and leave to the right.
        if (menuState != 0) {
            if (!bMenuAnimation) {
                if (idx % 2 == 0) {
                    xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                } else {
                    xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                }
            } else {
                if (iMenuElastic[idx] != -1) {
                    if (menuState == 1) {
                        xpos -= width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    } else {
                        xpos += width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    }
                }
                // Rows that have not been started yet are placed a full width off the left edge.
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
        if (menuState == 0) {
            g.setColor(0x012d31);
            int left = (menuXPos + Resources.sprBtnRed.getWidth());
            // Clips text to the inside of the border. The label is left-aligned and the value
            // right-aligned.
            g.setClip(left, 0, GameDef._WIDTH - left * 2, GameDef._HEIGHT);

            Texts.drawLeftString(str1, menuTextDspy + ypos, g, this, 0);
            Texts.drawRightString(str2, menuTextDspy + ypos, g, this, 0);
        }
    }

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

    void paintOptions(Graphics g) {
        paintMenuBackground(g);
        calculateMenuVars(g);
        int i;
        i = 0;
        // Row count for centering. In mode 9, arcade has 4 rows and story has 5 because it adds
        // MAP. Other modes have 2 rows: music and reset.
        if (mode == 9) {
            if (level.bArcadeMode) {
                i = 4;
            } else {
                i = 5;
            }
        }
        if (mode != 9) {
            i = 2;
        }
        int menuGap = def.MENU_GAP;
        int menuTop = ((GameDef._HEIGHT - ((menuRectHeight + menuGap) * i))) / 2;
        int xpos = menuXPos;
        int ypos = menuTop;
        Sprite spr = Resources.sprBtnRed;

        // optionsMenuItem counts only the rows actually drawn. Without MAP, the rows after it
        // shift up by one index.
        int optionsMenuItem = 0;
        if (mode == 9) {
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
        paintOptionsRect(g, xpos, ypos, spr, X.texts.getHashedString("MUSIC"), Sounds.musicOn ? X.texts.getHashedString("OPT_ON") : X.texts.getHashedString("OPT_OFF"), optionsMenuItem, 4);

        if (mode != 9) {
            optionsMenuItem++;
            ypos += menuRectHeight + menuGap;
            paintMenuRect(g, xpos, ypos, spr, X.texts.getHashedString("RESET"), optionsMenuItem, 4);

        }
        paintRightButton(g, 2);
    }

    static void vibrate(int l) {
    }

    /**
     * Case-insensitive lookup. Returns -1 when the name is not in musicFiles.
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

    public void createPlayMenuItems() {
        playSubmenuItems = new Vector();
        playSubmenuItems.addElement(X.texts.getHashedString("STORY_MODE"));
        playSubmenuItems.addElement(X.texts.getHashedString("ARCADE_MODE"));
        playSubmenuItems.addElement(X.texts.getHashedString("ACHIEVEMENTS"));
        playSubmenuItems.addElement(X.texts.getHashedString("HIGHSCORE"));
        // Cached size. paintPlaySubmenu loops over this value rather than the vector.
        playSubmenuSize = playSubmenuItems.size();

    }
    /**
     * Index order en, de, es, fr, pt must match the iLang values set in createMenuItems.
     */
    final static String[] strGmg = {"More games", "Weitere Spiele", "M\u00e1s Juegos", "Autres jeux", "Mais Jogos"};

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
        // Later substring checks override earlier ones. A prefix matching none of the codes falls
        // back to index 0.
        if (X.bNook || X.bKindle) {
            int iLang = 0;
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

    public void init() {
        // Settings are loaded before the starting mode is set.
        State.loadSettings();
        mode = 25;
    }

    public void startThreads() {
        // Set before the thread starts, so run() sees the value from its first pass.
        iRunCounter = 15;
        mainThread = new Thread(this);
        mainThread.start();
    }

    public void stopThread() {
        // Only drops the reference. The thread is not interrupted here.
        mainThread = null;
    }
}
