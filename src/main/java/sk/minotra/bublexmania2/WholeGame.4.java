package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

class WholeGame extends GameCanvas implements Runnable, ScorePostingRendererInterface {
  static boolean bPointerDragging = false;
  static int iDraggingX = 0;
  static int KEY_FN1 = -7;
  static int KEY_FN2 = -6;
  static int iRunCounter = 0;
  private static int iDesignatedFps = 50;
  private static int iDesignatedTime = 1000 / WholeGame.iDesignatedFps;
  private static long iDiff;
  private static long lStartTime = 0;
  private static long lRunTime = 0;
  public static long iTime;
  static int mode, modeDelay;
  public static Defs def = new Defs();
  static Txt txt;

  static Level level = null;
  static Particles particles = null;

  public static int iCnt = 0;
  Thread mainThread;

  int hintHeight, hintLeft, hintPage, hintPages;
  private int menuItemsMainSize;
  private int menuItemsProfileSize;
  private int playSubmenuSize;
  boolean bTerminateApp;

  int iPointerX, iPointerY;
  int iAngleX, iAngleY, iTestAngle;
  int menuState = 1;

  public int iFishGenerate;
  public boolean bGenerateFishes;
  public boolean bLeftOrRight;

  static ScorePosting scorePosting = null;

  int languageSelectedX, languageSelectedY;

  @Override
  protected void pointerPressed(int x, int y) {

    iPointerX = x;
    iPointerY = y;

    if (mode == 36) {
      languageSelectedX = x / (GameDef._WIDTH >> 1);
      languageSelectedY = y / (GameDef._HEIGHT / 3);
      // The screen is split into 2 columns and 3 rows, giving indices 0 to 5. A tap in the right
      // column of the middle row gives 1 + 1*2 = 3. Both 0 and 3 select English. An index outside
      // 0 to 5 keeps the previous prefix.
      int iSelected = languageSelectedX + languageSelectedY * 2;
      if (iSelected == 0) Texts.strPrefix = "/en/";
      if (iSelected == 1) Texts.strPrefix = "/fr/";
      if (iSelected == 2) Texts.strPrefix = "/de/";
      if (iSelected == 3) Texts.strPrefix = "/en/";
      if (iSelected == 4) Texts.strPrefix = "/es/";
      if (iSelected == 5) Texts.strPrefix = "/pt/";
      Texts.STRING_BIN = "/assets/lang" + Texts.strPrefix + "m.cs";
      Resources.releaseLangScreen();
      // The menu items are rebuilt after the language path changes, so their texts come from the
      // newly selected file.
      createMenuItems();
      createPlayMenuItems();
      mode = 1;
      modeDelay = 2000;
    } else
      switch (mode) {
        case 3: {
          if (menuState != 0) return;
          int len = menuItemsMainSize;
          int menuGap = def.MENU_GAP;
          // The menu is centred vertically. With height 320, item height 30, gap 10 and 4 items,
          // menuTop is (320-160)/2 = 80, and item i spans 80+40i to 110+40i. A tap in a gap
          // selects nothing.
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
          if (Resources.bRightButtonPressed(x, y)) exitApp();
          return;
        }
        case 39:
          callMode(15);
          break;
        case 37: {
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * 3)) / 2;
          if (y <= menuTop || y >= (menuRectHeight + menuGap) * 3 + menuTop) break;
          // The row index includes the gap, so a tap in a gap selects the item above it.
          selectedMenuItem = (y - menuTop) / (menuRectHeight + menuGap);
          keyPressed(12);
          break;
        }
        case 8:
        case 9: {
          if (Resources.bRightButtonPressed(x, y)) {
            keyPressed(KEY_FN2);
            return;
          }
          // Mode 8 shows 2 items. Mode 9 shows 4 items, or 5 outside arcade mode.
          int menuItems = 0;
          if (mode == 9) {
            menuItems = 2;
            if (!level.bArcadeMode) menuItems++;
          }
          menuItems += 2;
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * menuItems)) / 2;
          int menuItmH = menuRectHeight + menuGap;
          if (y >= menuTop && y <= menuTop + menuItems * menuItmH && x >= menuXPos && x <= GameDef._WIDTH - menuXPos) {
            selectedMenuItem = (y - menuTop) / menuItmH;
            keyPressed(12);
          }
          return;
        }
        case 4: {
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
        case 5: {
          int iLineHeight = Resources.sprTrophiesHeight;
          int iHeight = Resources.sprBtnRed.getHeight() * 2 + iAchievementCntY * iLineHeight;
          int iLeft = (GameDef._WIDTH - iAchievementsWidth) / 2;
          int iTop = GameDef._HEIGHT / 2 - iHeight;
          if (y < iTop || x < iLeft || x > GameDef._WIDTH - iLeft) return;
          int px = iLeft + Resources.sprBtnRed.getWidth();
          int py = iTop + Resources.sprBtnRed.getHeight();
          Sprite sprTrophies = Resources.sprTrophies;
          // At most 12 trophy cells are hit-tested. This local iCnt hides the static field of the
          // same name.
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
        case 7:
          // The top strip pages back and the strip just above the bottom button row pages forward.
          // Both keep hintPage within 0 to hintPages-1.
          if (y < menuRectHeight && hintPage > 0) hintPage--;
          if (y >= GameDef._HEIGHT - menuRectHeight * 2 && y < GameDef._HEIGHT - menuRectHeight && hintPage < hintPages - 1)
            hintPage++;
          if (Resources.bRightButtonPressed(x, y)) returnToPrevious();
          break;
        case 34:
          if (Resources.bRightButtonPressed(x, y)) returnToPrevious();
          break;
        case 28:
        case 32: {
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
        case 12: {
          int lineHeight = Texts.iFontHeight + 2;
          int borderWidth = Resources.sprBtnRed.getWidth();
          int borderHeight = Resources.sprBtnRed.getWidth();
          int gap = 3;
          int width = Resources.imgBtnSqrWidth * 5 + 6 + (gap << 2) + 2 * borderWidth;
          int height = Resources.imgBtnSqrWidth * 2 + 2 * borderHeight + 6;
          int iLeft = (GameDef._WIDTH - width) / 2;
          int flagGap = level.iSelectedFlag * 10;
          // The panel's top margin is the same as its side margin. The buttons form two rows of
          // five, one for levels 0-4 and one for levels 5-9.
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
        case 11: {
          int buttonWidth = GameDef._WIDTH / 2;
          int buttonHeight = menuRectHeight;
          if (y > GameDef._HEIGHT - buttonHeight && x >= GameDef._WIDTH - buttonWidth) {
            keyPressed(KEY_FN2);
            return;
          }
          break;
        }
        case 38: {
          int ypos = (GameDef._HEIGHT - ((playSubmenuSize * (menuRectHeight + def.MENU_GAP))) >> 1);
          if (y < ypos) break;
          int iSelected = (y - ypos) / (menuRectHeight + def.MENU_GAP);
          if (iSelected >= playSubmenuSize) break;
          selectedMenuItem = iSelected;
          keyPressed(12);

          break;
        }
        case 20:
        case 18:
          // In the aiming modes, the left soft button is checked before any aiming, so a tap on it
          // never turns the shooter.
          if (Resources.bLeftButtonPressed(x, y)) {
            keyPressed(KEY_FN2);
            return;
          }
          if (!perlCanBeReleased(x, y)) break;
          // The aim angle points from the shooter's base bubble to the touch point.
          iAngleY = level.player.getBasePerlPosY() - y;
          iAngleX = level.player.getBasePerlPosX() - x;
          level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
          break;
        case 14:
        case 16:
        case 29:
        case 41:

          if (x >= hintLeft && x < GameDef._WIDTH - hintLeft) {
            // The bottom hintHeight band is split in two. The upper half sends key 9, and the
            // lower half sends key 15 only when more pages follow. Any other tap sends key 12.
            if (y >= GameDef._HEIGHT - hintHeight && y < GameDef._HEIGHT - hintHeight / 2) keyPressed(9);
            else if (y >= GameDef._HEIGHT - hintHeight / 2 && y < GameDef._HEIGHT) {
              if (hintPage < hintPages - 1) keyPressed(15);
            } else keyPressed(12);
          } else keyPressed(12);

          break;

        case 10:
        case 26:
        case 27:
          scorePosting.pointerPressed(x, y);
          break;
        case 33: {
          int menuGap = def.MENU_GAP;
          int menuTop = (GameDef._HEIGHT - ((menuRectHeight + menuGap) * 2)) / 2;
          int iMenuHeight = menuRectHeight + menuGap;
          // Taps at or above the menu, or inside the bottom button row, go only to the soft
          // buttons.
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

    // Cases that return never get here. Modes 18 and 20 are excluded because their left button is
    // already handled inside their case, and they must not also trigger the right button.
    if (Resources.bLeftButtonPressed(x, y) && mode != 20 && mode != 18) {
      keyPressed(KEY_FN1);
    }
    if (Resources.bRightButtonPressed(x, y) && mode != 20 && mode != 18) {
      keyPressed(KEY_FN2);
    }

  }

  @Override
  public void pointerDragged(int x, int y) {
    // Dragging aims only while the finger stays above the upper half of the shooter sprite.
    if ((mode == 20 || mode == 18)
        && y < def.POSY_PLAYER - (Resources.sprSas1.getHeight() >> 1)) {
      iAngleY = level.player.getBasePerlPosY() - y;
      iAngleX = level.player.getBasePerlPosX() - x;
      level.player.setPointerAngle(Common.atan(iAngleY, iAngleX));
    }
  }

  public boolean perlCanBeReleased(int x, int y) {
    iTestAngle = Common.atan(level.player.getBasePerlPosY() - y, level.player.getBasePerlPosX() - x);
    // Only angles strictly between 1 and 179 allow a shot, which keeps shots pointed away from the
    // shooter's baseline.
    return iTestAngle > 1 && iTestAngle < 179;
  }

  int iLogoXScan;

  @Override
  public void pointerReleased(int x, int y) {

    if (mode == 20 || mode == 18) {
      // A release on the shooter swaps bubbles instead of firing. The direction and fire keys are
      // then released so none stays held.
      if (level.bTouchShooter(x, y)) level.swapBubbles();
      else if (perlCanBeReleased(x, y)) level.player.releasePerl();
      bPointerDragging = false;
      keyReleased(11);
      keyReleased(13);
      keyReleased(12);
      level.player.resetPointer();
    } else if (mode == 11) {
      if (y < GameDef._HEIGHT >> 1) {
        if (level.selectSelectedLvl(x, y)) keyPressed(12);
      } else {
        // In level select, the upper half picks a level and the edges of the lower half scroll the
        // list.
        if (x < Resources.iChatArrW + 5) level.scrollScreenL();
        if (x > GameDef._WIDTH - Resources.iChatArrW - 5) level.scrollScreenR();
      }
    } else if (mode == 14 || mode == 16 || mode == 29) {
      if (x >= hintLeft && x < GameDef._WIDTH - hintLeft) {
        if (y >= GameDef._HEIGHT - hintHeight && y < GameDef._HEIGHT - hintHeight / 2) keyReleased(9);
        else if (y >= GameDef._HEIGHT - hintHeight / 2 && y < GameDef._HEIGHT) {
          if (hintPage < hintPages - 1) keyReleased(15);
        } else keyReleased(12);
      } else keyReleased(12);

    } else if (mode == 10 || mode == 26 || mode == 27)
      scorePosting.pointerReleased(x, y);

    int buttonWidth = GameDef._WIDTH / 2;
    int buttonHeight = menuRectHeight;
    // In every mode, a release in the bottom strip sends the left or right soft key depending on
    // the half of the screen.
    if (y > GameDef._HEIGHT - buttonHeight) {
      if (x <= buttonWidth) keyReleased(KEY_FN1);
      else if (x >= GameDef._WIDTH - buttonWidth) keyReleased(KEY_FN2);
    }

    invalidateKeys();

  }

  static boolean bLoadingData = false;

  @Override
  public void run() {

    // The loop runs only while mainThread is this thread, so reassigning or clearing mainThread
    // ends it after the current frame.
    while (mainThread == Thread.currentThread()) {
      lRunTime = NOW() - lStartTime;
      lStartTime = NOW();
      // While iRunCounter is positive, frames are paced at 8 fps (125 ms). The normal 50 fps rate
      // comes back on the frame the counter reaches zero.
      if (iRunCounter > 0) {
        iRunCounter--;
        iDesignatedTime = 1000 / 8;
        if (iRunCounter <= 0) iDesignatedTime = 1000 / iDesignatedFps;
      }
      // iTime carries the timing error from frame to frame. At 50 fps the target is 20 ms, so a 25
      // ms frame lowers the next sleep by 5 ms, and the sleep never goes below 0.
      iDiff = iDesignatedTime - lRunTime;
      iTime += iDiff;
      if (iTime < 0) iTime = 0;
      try {
        Thread.sleep(iTime);
      } catch (Throwable e) {}
      update((int) lRunTime);

    }
  }

  int iAchievementDelay = 0;

  static int waitUntilInit = 2000;
  int menuXPos = 0, menuRectHeight = 0, selectedMenuItem;
  static long lRunCounter = 0;

  int iAchievementCntX, iAchievementCntY, iAchievementsWidth;

  public void update(int delta) {

    switch (mode) {
      case 20:
      case 18:
        // Adding 50 per frame and wrapping at 8000 rolls for fish every 160 frames. Fish are
        // spawned only if the previous roll cleared bInfinityLoop, and the flag is re-rolled after
        // each check.
        iFishGenerate += 50;
        if (iFishGenerate >= 8000) {
          bGenerateFishes = Common.getRandomUInt(100) > 50;
          bLeftOrRight = Common.getRandomUInt(100) > 50;
          iFishGenerate -= 8000;
          if (bGenerateFishes && !Level.bInfinityLoop) {
            for (int i = 0; i < 10; i++) createFish(i, bLeftOrRight);
          }
          Level.bInfinityLoop = Common.getRandomUInt(100) > 50;
        }
        if (bPointerDragging) {
          int px = level.player.perlBaseXPx - ((Common.COS(level.player.playerAngle) * ((level.player.playerPointer + 1) * def.DSPR_TARGETING)) >> 8);
          // Once the aim point comes within 2 px of the drag position, the game acts as if the
          // pointer had been released.
          if (px <= iDraggingX + 2 && px >= iDraggingX - 2) {
            bPointerDragging = false;
            pointerReleased(0, 0);
          }
        }
        level.update();
        if (iAchievementDelay > 0) {
          // Counting down 20 per frame roughly tracks milliseconds at 50 fps, so a delay of 1000
          // opens mode 24 after about 50 frames.
          iAchievementDelay -= 20;
          if (iAchievementDelay <= 0) {
            setMode(24);
            iAchievementDelay = 0;
          }
        }
        break;
      case 1:
        lRunCounter++;
        // The menu opens only after the logo scan has crossed the background width and modeDelay
        // has then run out. A delay of 2000 takes 100 frames.
        if (iLogoXScan < Resources.imgBackground.getWidth()) break;
        if (modeDelay > 0) modeDelay -= 20;
        else {
          Resources.imgBackground = null;
          Resources.loadBackgroundImage("/s.png");
          destroyLevel();
          Resources.loadMenuFish();
          createFishes();
          setMode(3);
        }
        break;

      case 11:
        if (level != null) level.updateScroll();
        break;
      case 25:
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
        bLoadingData = true;
        // Mode 42 waits using real frame time, at least 2000 ms and until iRunCounter has run out,
        // and then restores the normal frame rate.
        mode = 42;
        modeDelay = 2000;
        break;
      case 42:
        waitUntilInit -= delta;
        if (waitUntilInit <= 0 && iRunCounter <= 0) {
          iDesignatedTime = 1000 / iDesignatedFps;
          bLoadingData = false;
          modeDelay = 2000;
          mode = 1;
        }
        break;
    }
    updateMenuEffects();
    repaint();

  }

  int[] scoreLabelX = new int[5];
  int[] scoreLabelY = new int[5];
  int[] scoreLabelTim = new int[5];
  String[] scoreLabelStr = new String[5];
  boolean[] scoreLabelPos = new boolean[5];
  int iActiveScoreLabels;
  final static StringBuffer stringBuffer = new StringBuffer();
  int[] congratLabelX = new int[1];

  final void resetScoreLabels() {
    Arrays.resetIntsArray(scoreLabelX);
    iActiveScoreLabels = 0;
  }

  // a score label slot is free while its x position is -1979
  final void createScoreLabel(final int xpos, final int ypos, final int mul, final int scorebase) {
    int i = scoreLabelX.length - 1;
    while (i >= 0) {
      if (scoreLabelX[i] != -1979) {
        i--;
        continue;
      }
      scoreLabelX[i] = xpos;
      // Y is stored times 4. Painting subtracts 2 per frame, so a label rises half a pixel per
      // frame, 15 px over its 30 frames.
      scoreLabelY[i] = ypos << 2;
      scoreLabelTim[i] = 30;
      scoreLabelPos[i] = true;
      stringBuffer.setLength(0);
      stringBuffer.append(mul).append('x').append(scorebase);
      scoreLabelStr[i] = stringBuffer.toString();
      correctScoreLabelPos(i);
      iActiveScoreLabels++;
      break;
    }
  }

  final void createScoreLabel(final int xpos, final int ypos, final int score) {
    int i = scoreLabelX.length - 1;
    while (i >= 0) {
      if (scoreLabelX[i] != -1979) {
        i--;
        continue;
      }
      scoreLabelX[i] = xpos;
      scoreLabelY[i] = ypos << 2;
      scoreLabelTim[i] = 30;
      scoreLabelPos[i] = score >= 0;
      stringBuffer.setLength(0);
      // A negative score is drawn with the red numbers and prefixed with 'x'.
      if (score < 0) stringBuffer.append('x');
      stringBuffer.append(score);
      scoreLabelStr[i] = stringBuffer.toString();
      correctScoreLabelPos(i);
      iActiveScoreLabels++;
      break;
    }
  }

  final void createScoreLabelMul(final int xpos, final int ypos, final int val) {
    int i = scoreLabelX.length - 1;
    while (i >= 0) {
      if (scoreLabelX[i] != -1979) {
        i--;
        continue;
      }
      scoreLabelX[i] = xpos;
      scoreLabelY[i] = ypos << 2;
      scoreLabelTim[i] = 30;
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
   * This relies on stringBuffer still holding this label's text, so it must be called right after
   * the text is built. Each glyph is a quarter... no: each glyph is the strip width divided by 11,
   * because the strip holds "1234567890x". With a 110 px strip on a 240 px screen, "3x25" is 40 px
   * wide and is pushed left to x = 197 at most.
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
   * Painting also ages the labels, so their lifetime counts painted frames, not update calls.
   */
  final void paintScoreLabels(final Graphics g) {
    Texts.NUMBERS = "1234567890x";
    int xpos, ypos;
    for (int i = scoreLabelX.length - 1; i >= 0; i--) {
      if (scoreLabelX[i] != -1979) {
        xpos = scoreLabelX[i];
        ypos = scoreLabelY[i];
        Texts.drawNumbers(g, scoreLabelPos[i] ? Resources.imgNumbersYellow : Resources.imgNumbersRed, scoreLabelStr[i],
            xpos, ypos >> 2);
        scoreLabelY[i] -= 2;
        scoreLabelTim[i]--;
        if (scoreLabelTim[i] <= 0) {
          scoreLabelX[i] = -1979;
          iActiveScoreLabels--;
        }
      }
    }
  }

  final void resetCongratLabels() {
    Arrays.resetIntsArray(congratLabelX);
  }

}
