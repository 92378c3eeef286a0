package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface
{
    static Level level = null;
    static ScorePosting scorePosting = null;
    static int gameKey = 9999;
    static int keyStates = 0;
    static int lastKeyStates = 0;
    static boolean keyDown = false;
    static int actualKeyCode = 0;
    static int KEY_FN1 = -7;
    static int KEY_FN2 = -6;
    public static int[] iMenuElastic = new int[10];
    public static int iItmNb = 0;
    public static int iTriger = 1;
    public static int iHidingPos = 0;
    public static boolean bMenuAnimation = false;
    int menuConfirmationCode;
    int menuRectHeight = 0;
    int buttonRectHeight = 0;
    int menuAnimOffs = 0;
    int menuState = 1;
    int menuNextMode = 0;
    final int[] iarrElasticMovement;

    /**
     * Every branch except quit sets menuState 2 and starts menuAnimOffs at the last elastic index,
     * so the menu closes and then goes to menuNextMode.
     */
    final void onConfirmation()
    {
        if (menuConfirmationCode == 0)
        {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 14;
            level.onStoryRestart(true);
        }
        else if (menuConfirmationCode == 1)
        {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 16;
            if (level == null)
            {
                level = new Level();
                level.init();
            }
            level.onArcadeRestart();
        }
        else if (menuConfirmationCode == 2)
        {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 11;
            if (level == null)
            {
                level = new Level();
                level.init();
            }
            // Item index, e.g. iScreenCounter 1, iSelectorX 2, iSelectorY 1 gives 10 + 2 + 5 = 17.
            level.updateLevelDescription(level.iScreenCounter * 10 + level.iSelectorX + level.iSelectorY * 5);
            level.resetStory();
        }
        else if (menuConfirmationCode == 3)
        {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 11;
            level.updateLevelDescription(level.iScreenCounter * 10 + level.iSelectorX + level.iSelectorY * 5);
        }
        else if (menuConfirmationCode == 5)
        {
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 3;
        }
        else if (menuConfirmationCode == 4)
        {
            if (level == null)
            {
                level = new Level();
                level.init();
            }
            level.resetStory();
            Level.deleteSavedGame("STATS");
            level.resetStats();
            // The score posting is rebuilt before its tables are reset, so the reset acts on the
            // new object.
            createScorePosting();
            scorePosting.resetTables();
            menuState = 2;
            menuAnimOffs = iarrElasticMovement.length - 1;
            menuNextMode = 3;
        }
        else if (menuConfirmationCode == 6)
            X.quitApp();
    }

    final void createScorePosting()
    {
        int top = Resources.sprBtnGreen.getHeight() + (Texts.iFontHeight + 2) + 2;
        int dspy = 10;
        // The table height is rounded down to whole font lines, e.g. 100 px free with a 12 px font
        // gives 96.
        scorePosting = new ScorePosting(GameDef.GAME_NAME, this, Texts.font, KEY_FN1, KEY_FN2, 3, Resources.sprBtnGreen.getWidth(), top, GameDef._WIDTH - Resources.sprBtnGreen.getWidth() * 2, (GameDef._HEIGHT - buttonRectHeight - top - 4) / Texts.iFontHeight * Texts.iFontHeight);
        scorePosting.editNameTextY += dspy;
        scorePosting.editNameBoxY += dspy;
        // The password text sits below the edit box, two border widths (2 * 3 = 6 px) plus one
        // font height lower.
        scorePosting.setPassTextY(scorePosting.editNameBoxY + (getBorderEditSize() << 1) + Texts.font.getHeight());
    }

    public void paintScoreBackground(Graphics g, ScorePosting canvas)
    {
        paintMenuBackground(g);
        int height = GameDef._HEIGHT - menuRectHeight;
        int ypos = 0;
        // While the menu is animating, the panel is shifted up by the part of its height not yet
        // given by the elastic value.
        if (menuState != 0)
            ypos -= height - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, height);
        g.setColor(15262930);
        paintGuiTable(g, 0, ypos, GameDef._WIDTH, height, 1);
        g.setColor(77105);
        if (menuState == 0)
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
        // Switches back to the menu font and passes it to scorePosting, so the font set for the
        // title does not stay in use.
        Texts.setFontSize(GameDef.FONT_MENU);
        scorePosting.font = Texts.font;
    }

    /**
     * The table is drawn only once the menu has settled in state 0.
     */
    public boolean canPaintTable()
    {
        return menuState == 0;
    }

    public void paintBorderEdit(Graphics g, int x, int y, int width, int height, ScorePosting canvas)
    {
        g.setColor(15653834);
        g.fillRect(x + 2, y + 2, width - 3, height - 3);
        g.setColor(5261894);
        g.drawRect(x + 1, y + 1, width - 2, height - 2);
        g.setColor(77105);
    }

    public void paintLeftButton(Graphics g, String str, ScorePosting canvas)
    {
        // Resets the clip to the full screen first, because earlier painting may have left a
        // smaller clip. The label is not drawn.
        g.setClip(0, 0, GameDef._WIDTH, GameDef._HEIGHT);
        paintLeftButton(g, 2);
        Texts.setFontSize(GameDef.FONT_MENU);
    }

    public void paintRightButton(Graphics g, String str, ScorePosting canvas)
    {
        // The right button is drawn only when its label is not empty.
        if (str.length() > 0)
        {
        	paintRightButton(g, 1);
        	Texts.setFontSize(GameDef.FONT_MENU);
        }
    }

    final void paintLeftButton(Graphics g, int idx)
    {
        int width = Resources.iButtonsW + 2;
        int iBaseX = 0;
        int iPosX = 0;
        int iPosY = GameDef._HEIGHT - Resources.iButtonsH - 2;
        if (!bMenuAnimation)
        {
            if (menuState != 0)
                iPosX -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        else if (menuState != 0 && iTriger >= iItmNb)
        {
            iPosX -= width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        g.setClip(iPosX + iBaseX, iPosY, Resources.iButtonsW + 2, Resources.iButtonsH + 2);
        Resources.sprButtons.setFrame(idx);
        Resources.sprButtons.setPosition(iPosX + iBaseX, iPosY);
        Resources.sprButtons.paint(g);
        g.setColor(16777215);
    }

    final void paintRightButton(Graphics g, int idx)
    {
        int width = Resources.iButtonsW + 2;
        int iPosX = GameDef._WIDTH - width;
        int iPosY = GameDef._HEIGHT - Resources.iButtonsH - 2;
        int iBaseX = 0;
        if (!bMenuAnimation)
        {
            if (menuState != 0)
                iPosX += width - GameDef.barValue(iarrElasticMovement[menuAnimOffs], 100, width);
        }
        else if (menuState != 0)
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

    public static void startOpenAnimation(int iNbOfItems)
    {
        // iNbOfItems must not exceed 10, the size of iMenuElastic.
        iItmNb = iNbOfItems;
        iTriger = 1;
        bMenuAnimation = true;
        for (int z = 0; z < 10; z++)
            iMenuElastic[z] = z == 0 ? 0 : -1;
    }

    /**
     * iNbOfItems must be between 1 and 10, or the indexing below fails.
     */
    public void startCloseAnimation(int iNbOfItems)
    {
        iItmNb = iNbOfItems;
        bMenuAnimation = true;
        iHidingPos = iNbOfItems - 1;
        for (int z = 0; z < iNbOfItems; z++)
            iMenuElastic[z] = -1;
        // Closing starts from the last item, at the end of the elastic table.
        iMenuElastic[iHidingPos] = iarrElasticMovement.length - 1;
    }

    public void paintBorderScoreItem(Graphics g, int x, int y, int width, int height, int pos, boolean isLocal, boolean active, ScorePosting canvas)
    {
        if (active)
            g.setColor(13495416);
        else if (isLocal)
            g.setColor(15653834);
        else
            g.setColor(16710636);
        // Fills inside a 2 px margin on every side. The colour left set afterwards is for the
        // caller's border, red for local entries.
        g.fillRect(x + 2, y + 2, width - 4, height - 4);
        if (isLocal)
            g.setColor(16711680);
        else
            g.setColor(5261894);
    }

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

    public String getString(int stringId)
    {
        String s;
        switch (stringId)
        {
        default:
            // Ids with no case return null.
            s = null;
            break;

        case 0:
            s = X.texts.getHashedString("SC_ENTERNAME");
            break;

        case 1:
            s = X.texts.getHashedString("SC_ENTERPASS");
            break;

        case 2:
            s = X.texts.getHashedString("SC_OK");
            break;

        case 3:
            s = X.texts.getHashedString("SC_CLEAR");
            break;

        case 4:
            s = X.texts.getHashedString("SC_SEND");
            break;

        case 5:
            s = X.texts.getHashedString("SC_ENTER_PASS_FOR_USERNAME");
            break;

        case 6:
            s = X.texts.getHashedString("SC_VERIFYING_USER_PASS");
            break;

        case 7:
            s = X.texts.getHashedString("SC_CANNOT_CONNECT_TO_SRV");
            break;

        case 8:
            s = X.texts.getHashedString("SC_WRONG_PASSWORD");
            break;

        case 9:
            s = X.texts.getHashedString("SC_SENDING_SCORE");
            break;

        case 10:
            s = X.texts.getHashedString("BACK");
            break;

        case 11:
            s = X.texts.getHashedString("SC_SYNCHRONIZE");
            break;

        case 12:
            s = X.texts.getHashedString("SC_SYNCHRONIZING");
            break;

        case 13:
            s = X.texts.getHashedString("BUY_GAME_TEXT");
            break;
        }
        return s;
    }

    public void hideScorePosting()
    {
        menuState = 2;
        menuAnimOffs = iarrElasticMovement.length - 1;
        menuNextMode = 38;
    }

    // Sets the direction / fire bits in keyStates for the pressed key, then forwards it
    protected void keyPressed(int keyCode)
    {
        keyDown = true;
        actualKeyCode = keyCode;
        gameKey = 9999;
        if (!IS_FN1(actualKeyCode) && !IS_FN2(actualKeyCode))
            gameKey = getGameAction(actualKeyCode);
        if (keyCode == 15 || gameKey == 20)
        {
            keyStates |= 0x40;
        }
        else if (keyCode == 9 || gameKey == 19)
        {
            keyStates |= 2;
        }
        else if (keyCode == 11 || gameKey == 21)
        {
            // The 4 and 0x20 bits are kept mutually exclusive: pressing one clears the other, so
            // both are never set together.
            keyStates |= 4;
            keyStates &= ~0x20;
        }
        else if (keyCode == 13 || gameKey == 22)
        {
            keyStates |= 0x20;
            keyStates &= ~4;
        }
        else if (keyCode == 12 || gameKey == 23)
        {
            // This adds 256 rather than OR-ing the bit, so the value builds up if the key is
            // pressed again before a release clears it.
            keyStates += 256;
        }
        keyPressed_Menu(actualKeyCode);
        keyPressed_Game(actualKeyCode);
    }

    // Clears the bits set in keyPressed for the released key
    protected void keyReleased(int keyCode)
    {
        gameKey = 9999;
        // Snapshot of the key bits before this release clears any of them.
        lastKeyStates = keyStates;
        if (!IS_FN1(keyCode) && !IS_FN2(keyCode))
            gameKey = getGameAction(keyCode);
        if (keyCode == 16)
        {
            // These codes clear two bits at once, e.g. 0x60 is 0x40 | 0x20 and 0x22 is 0x20 |
            // 0x02.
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
            keyStates &= ~0x40;
            keyDown = false;
        }
        else if (keyCode == 9 || gameKey == 19)
        {
            keyStates &= ~2;
            keyDown = false;
        }
        else if (keyCode == 11 || gameKey == 21)
        {
            keyStates &= ~4;
            keyDown = false;
        }
        else if (keyCode == 13 || gameKey == 22)
        {
            keyStates &= ~0x20;
            keyDown = false;
        }
        else if (keyCode == 12 || gameKey == 23)
        {
            keyStates &= ~0x100;
            keyDown = false;
        }
        else
        {
            keyDown = false;
        }
        // This passes the code saved by the last keyPressed, not the keyCode being released.
        keyReleased_Menu(actualKeyCode);
    }
}
