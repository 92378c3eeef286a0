package sk.minotra.bublexmania2;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {
    private int menuItemsMainSize;
    private int menuItemsProfileSize;
    private Vector menuItemsMain = null;
    private Vector menuItemsProfile = null;
    static Level level = null;
    static CFont customFontClass = null;
    static BmpFont fontGraphic = null;
    public static Defs def = new Defs();
    /**
     * Indexed by menu item in paintMenuRect, so a menu holds at most ten items.
     */
    public static int[] iMenuElastic = new int[10];
    public static int iTriger = 1;
    public static boolean bMenuAnimation = false;

    // sizes of different stuff
    int menuTextHeight = 0;
    int buttonTextHeight = 0;
    int menuRectHeight = 0;
    int buttonRectHeight = 0;
    int menuXPos = 0;
    int menuWidth = 0;
    int menuTextDspy = 0;
    int buttonTextDspy = 0;
    int menuAnimOffs = 0;
    int menuState = 1;
    int selectedMenuItem;
    final int[] iarrElasticMovement;
    // menu background scroll offset
    static int iMenuScrollX;

    final void calculateMenuVars(Graphics g) {
        // menuTextHeight of 0 marks the sizes as not yet computed, so this block runs once, on the
        // first paint. It needs the Resources sprites and fontGraphic loaded beforehand.
        if (menuTextHeight == 0) {
            Texts.setFontSize(GameDef.FONT_MENU);
            menuTextHeight = Texts.iFontHeight;
            menuRectHeight = menuTextHeight + Resources.sprBtnYellow.getHeight() * 2;
            menuRectHeight = Resources.sprBtnBlue.getHeight();
            // With a 240 px wide screen, menuXPos is 30 and menuWidth is 180, which leaves equal
            // margins on both sides.
            menuXPos = (GameDef._WIDTH / 8);
            menuWidth = GameDef._WIDTH - (menuXPos << 1);
            // This measures from the rect top to below the text, half the spare height up from the
            // bottom. A rect of 40 and a font of 20 give 40 - 10 = 30.
            menuTextDspy = menuRectHeight - ((menuRectHeight - fontGraphic.iHeight) >> 1);
            // achievement vars..
            iAchievementCntX = ((GameDef._WIDTH - (Resources.sprBtnRed.getWidth() * 2)) / Resources.sprTrophiesWidth);
            // This is a ceiling division of 12 trophies into rows. For example, 5 columns gives
            // 12/5 = 2, and the remainder of 2 adds a row, for 3. The screen must fit at least one
            // trophy column beside the two red-button widths, or this divides by zero.
            iAchievementCntY = 12 / iAchievementCntX + (12 % iAchievementCntX > 0 ? 1 : 0);
            iAchievementsWidth = iAchievementCntX * Resources.sprTrophiesWidth + Resources.sprBtnRed.getWidth() * 2;
            Texts.setFontSize(GameDef.FONT_BUTTON);
            buttonTextHeight = Texts.iFontHeight;
            buttonRectHeight = buttonTextHeight + Resources.sprBtnYellow.getHeight() * 2;
            // A button rect of 30 and a font of 16 give 16 + 7 = 23.
            buttonTextDspy = fontGraphic.iHeight + ((buttonRectHeight - fontGraphic.iHeight) >> 1);
        }

    }

    /**
     * Draws a nine-frame window sprite: corners are 0, 2, 6 and 8, the top and bottom edges are 1
     * and 7, and the left and right edges are 3 and 5. w and h should be at least two tiles each.
     */
    final void paintGuiTable(Graphics g, int x, int y, int w, int h, int iColor) {
        Sprite spr = Resources.sprWindow;
        int sw = spr.getWidth();
        int sh = spr.getHeight();

        g.setColor(12548278); // color behind window..
        // The fill and the top and bottom tiles are clipped to the span between the side columns,
        // reaching 3 px into the left column and 4 px into the right.
        g.setClip(x + sw - 3, y, w - (sw << 1) + 7, h);
        g.fillRect(x, y, w, h);
        // The tiles step by the sprite width. The last tile may overrun toward the right corner,
        // and the clip cuts it there.
        for (int xx = x + sw; xx <= x + w - sw; xx += sw) {
            spr.setFrame(1);
            spr.setPosition(xx, y);
            spr.paint(g);
            spr.setFrame(7);
            spr.setPosition(xx, y + h - sh);
            spr.paint(g);
        }
        // The side edges are clipped to exclude the top and bottom rows. Corners are painted last
        // with the full-rect clip, so they sit on top.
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
     * Same layout as paintGuiTable, but it uses the pink button sprite and its own fill colour.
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
     * The tiles always come from Resources.sprBtnBlue, whatever spr is passed. Only the top edge
     * and the top corners are drawn.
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

    final void paintLeftButton(Graphics g, Sprite spr, String str, int iColor) {
        int width = (GameDef._WIDTH >> 1);
        int xpos = 0, ypos = GameDef._HEIGHT - menuRectHeight;
        if (menuState != 0) {
            // While menuState is nonzero, the button is shifted left by width minus the barValue
            // result, so it slides in from the left edge.
            xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        g.setColor(15262930);
        paintGuiRect(g, spr, xpos, ypos, width, buttonRectHeight, iColor);

        // Text is drawn only once menuState is 0, after the slide has finished.
        if (menuState == 0) {
            int left = spr.getWidth();
            g.setClip(left, 0, width - (left << 1), GameDef._HEIGHT);
            g.setColor(77105);
            Texts.setFontSize(GameDef.FONT_BUTTON);
            Texts.drawCenterString(str, buttonTextDspy + ypos, g, this, 0);
        }
    }

    final void paintCenteredText(Graphics g, Sprite spr, String str, int iColor) {
        int tmp;
        // Four sprite widths of padding are added around the text.
        int width = Texts.strWidth(str, 0) + spr.getWidth() * 4;
        int xpos = (GameDef._WIDTH - width) / 2;
        int ypos = (GameDef._HEIGHT - menuRectHeight) / 2;
        if (menuState != 0) {
            // This is the same as ypos = barValue(..., ypos), so the box drops in from the top.
            ypos -= (ypos - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, ypos));
        }
        g.setColor(15262930);
        paintGuiRect(g, spr, xpos, ypos, width, menuRectHeight, iColor);

        if (menuState == 0) {
            tmp = spr.getWidth();
            g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
            g.setColor(77105);
            Texts.setFontSize(GameDef.FONT_MENU);
            Texts.drawCenterString(str, menuTextDspy + ypos, g, this, 0);
        }
    }

    final void paintRightButton(Graphics g, Sprite spr, String str, int iColor) {
        int width = (GameDef._WIDTH >> 1);
        int xpos = width, ypos = GameDef._HEIGHT - menuRectHeight;
        if (menuState != 0) {
            xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        g.setColor(15262930);
        paintGuiRect(g, spr, xpos, ypos, width, buttonRectHeight, iColor);

        if (menuState == 0) {
            int tmp = spr.getWidth();
            int left = width + tmp;
            g.setClip(left, 0, width - (tmp << 1), GameDef._HEIGHT);
            g.setColor(77105);
            Texts.setFontSize(GameDef.FONT_BUTTON);
            Texts.drawCenterString(str, buttonTextDspy + ypos, g, this, 0);
        }
    }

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

    int menuBounce = 0;

    final void updateMenuBounce() {
        // menuBounce cycles from -10 up to 10, one step per paint of the selected item. Its
        // absolute value runs 10..0..10.
        if (menuBounce < 10) {
            menuBounce++;
        } else {
            menuBounce = -10;
        }
    }

    final void paintMenuRect(Graphics g, int xpos, int ypos, Sprite spr, String str, int idx, int iColor) {
        int width = menuWidth;

        g.setColor(15262930);
// animation in
        if (menuState != 0) {
            // Without bMenuAnimation, even items slide in from the right and odd items from the
            // left.
            if (!bMenuAnimation) {
                if (idx % 2 == 0) {
                    xpos += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                } else {
                    xpos -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, menuWidth);
                }
            } else {
                // -1 leaves the item where it is. Otherwise each item uses its own elastic step,
                // coming from the left when menuState is 1 and from the right for other states.
                if (iMenuElastic[idx] != -1) {
                    if (menuState == 1) {
                        xpos -= width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    } else {
                        xpos += width - GameDef.barValue(iarrElasticMovement[iMenuElastic[idx]], 100, menuWidth);
                    }
                }
                // Items at or past iTriger are parked fully off-screen to the left until the
                // trigger reaches them.
                if (idx > iTriger - 1) {
                    xpos = -width;
                }
            }
// bouncnuti..
        } else if (idx == selectedMenuItem) {
            updateMenuBounce();

            // The item is shifted left by half its extra width so it grows about its centre. A
            // bounce of 8 moves it 4 px left and widens it by 8.
            xpos -= Math.abs(menuBounce / 2); // posun doleva
            width = width + Math.abs(menuBounce); // nastavit vetsi sirku

            g.setColor(16710636); // zmenit barvu
        }
        paintGuiRect(g, spr, xpos, ypos, width, menuRectHeight, iColor);

        if (menuState == 0) {
            g.setColor(77105);
            int left = menuXPos + Resources.sprBtnYellow.getWidth();
            g.setClip(left, 0, GameDef._WIDTH - (left << 1), GameDef._HEIGHT);
            Texts.setFontSize(GameDef.FONT_MENU);
            Texts.drawCenterString(str, menuTextDspy + ypos, g, this, 0);
        }
    }

    int hintLeft, hintTop, hintWidth, hintHeight;
    Vector hintLines;
    int hintPages, hintPage, hintLinesOnPage;

    final void paintSimpleText(Graphics g, Sprite spr) {
        int dsp = 0;

        // animation in
        if (menuState != 0) {
            dsp = GameDef._WIDTH - hintLeft - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, (GameDef._WIDTH - hintLeft));
        }
        g.setColor(15262930);
        int iWindowH = Resources.iWindowH * 3;
        // This grows the window only when the text height exceeds three times iWindowH. The window
        // then takes the text height itself.
        if ((iWindowH * 3) < (hintLines.size() * g.getFont().getHeight())) {
            iWindowH = (hintLines.size() * g.getFont().getHeight());
        }
        paintGuiTable(g, hintLeft + dsp, hintTop, GameDef._WIDTH - hintLeft, iWindowH, 5);

        g.setColor(0);
        g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
        if (menuState == 0) {

            int dspx = spr.getWidth();
            int dspy = ((iWindowH - (((hintLines.size() - 2) * g.getFont().getHeight()))) >> 1);
            g.setColor(5261894);
            // Index of the first line of the current page.
            int startLine = (hintPage * hintLinesOnPage);
            customFontClass.bCentering = true;
            customFontClass.drawLineSeparatedText(hintLines, startLine, hintLeft + dspx, hintTop + dspy, hintWidth, hintHeight, g);
            customFontClass.bCentering = false;
        }
    }

    final void paintMainMenu(Graphics g) {
        paintMenuBackground(g);
        calculateMenuVars(g);
        g.setColor(0xff0000);
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        // Centres the block of items. A 320 px height, 5 items, rects of 40 and a gap of 8 give
        // (320 - 240)/2 = 40.
        int ypos, i, menuTop = (GameDef._HEIGHT - menuItemsMainSize * (menuRectHeight + menuGap)) / 2;
        int iColor = 0;
        for (i = 0; i < menuItemsMainSize; i++) {
            // Items past index 6 keep the sprite and colour of the previous item.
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

    final void paintNewCont(Graphics g) {
        paintMenuBackground(g);

        g.setColor(0xff0000);
        int len = 2;
        Sprite spr = Resources.sprBtnYellow;
        int menuGap = def.MENU_GAP;
        int ypos, menuTop = (GameDef._HEIGHT - (menuRectHeight + menuGap) * len) / 2;
        ypos = menuTop;
        // In mode 32, with the story completed, the first slot shows the stats label instead of
        // continue.
        if (mode == 32 && level.bStoryCompleted) {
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

    static int mode;

// achievements
    int iAchievementCntX, iAchievementCntY;
    int iAchievementIdx, iAchievementsWidth;
    String sAchievementTitle;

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
                tmpHeight = iHeight + iLineHeight * sz;
                sz--;
            } while (tmpHeight > GameDef._HEIGHT - buttonRectHeight);
            iHeight = tmpHeight;
            hintLinesOnPage = sz;
            hintPages = Txt.getVecSize() / hintLinesOnPage;
            // This rounds the page count up: 13 lines at 6 per page gives 3 pages.
            hintPages += (Txt.getVecSize() % hintLinesOnPage > 0 ? 1 : 0);
        } else {
            iHeight += Txt.getVecSize() * iLineHeight;
        }
        int iLeft = 10;
        int iTop = (GameDef._HEIGHT - buttonRectHeight - iHeight) >> 1;
        int iWidth = GameDef._WIDTH - 20;
        int dsp = 0;

        if (menuState != 0) {
            // dsp starts negative and approaches 0, so the panel drops in from above.
            dsp = -(iTop + iHeight) + GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, (iTop + iHeight));
        }

        g.setColor(15128735);
        paintGuiTable(g, iLeft, iTop + dsp, iWidth, iHeight, 5);

        if (menuState == 0) {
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

            // The up arrow appears except on the first page, and the down arrow except on the
            // last.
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

    // stats
    Vector vecStatsLeft;
    Vector vecStatsRight;
    int iStatsLnWidthLeft, iStatsLnWidthRight;

    final int paintStatsLine(Graphics g, String strLeft, String strRight, int iLeft, int iTop, int iWidth, int iHeight) {
        return 0;
    }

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
            // Lines marked "#m" on either side take the medal height. vecStatsRight must have at
            // least as many entries as vecStatsLeft.
            if (vecStatsLeft.elementAt(i).toString().indexOf("#m") > -1
                    || vecStatsRight.elementAt(i).toString().indexOf("#m") > -1) {
                iHeight += iMedalHeight + iLineGap;
            } else {
                iHeight += iLineHeight + iLineGap;
            }
        }
        return iHeight;
    }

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
        // Padding: the left column gets the width of "Game", the right column one and a half times
        // that.
        int tmp = Texts.strWidth("Game", 0);
        iStatsLnWidthLeft += tmp;
        iStatsLnWidthRight += (tmp >> 1) + tmp;
    }
}
