/*
 * Loads the game's images and sprites into static fields, one load method per screen (level
 * selection, menu, map, game, ending, pause, fonts), and caches their widths, heights and derived
 * positions in int fields. initGraphicsDirs stores the screen size in REAL_W/REAL_H and picks
 * graphicsDisplayDir; createBmpFont and loadGameResources branch on REAL_W, so it has to run
 * before them. loadAllRes chains most loaders: its own button and window sprites, then
 * loadLevelSelection, loadEndingResources and loadGameResources, which ends in loadPause. The
 * paint and hit-test methods read the cached sizes, so their results depend on the matching loader
 * having run first.
 */
package sk.minotra.bublexmania2;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Every member is static, so one shared set of loaded graphics and cached sizes exists at a time,
 * and each load overwrites whatever the fields held before.
 */
class Resources
{
    /**
     * Stays "/" when initGraphicsDirs sees a resolution it doesn't list.
     */
    public static String graphicsDisplayDir = "/";

    /**
     * Written by initGraphicsDirs and zero until then; at zero, createBmpFont builds no font and
     * loadGameResources keeps the computed horse text position.
     */
    public static int REAL_W;
    public static int REAL_H;

    /**
     * Loads all resources needed for level selection.
     */
    public static void loadLevelSelection()
    {
        // imgChat is loaded before the first setImageConfig call below, so it uses whatever config
        // an earlier caller left active.
        imgChat = Common.createImage("/gui/ChatArrow.png");

        // ARGB_8888 keeps 8 bits per channel; the four shell images are loaded between this call
        // and the switch back to ARGB_4444, which keeps 4 bits per channel.
        Image.setImageConfig( Bitmap.Config.ARGB_8888 );

        iShellOpn = Common.createImage("/gui/MuslaOpn.png");
        iShellCls = Common.createImage("/gui/MuslaLck.png");

        iShellOpnSel = Common.createImage("/gui/MuslaOpnSel.png");
        iShellClsSel = Common.createImage("/gui/MuslaLckSel.png");

        // The digit strip, chat sprite, star, level image and sprites below load after this switch
        // until the next ARGB_8888 call.
        Image.setImageConfig( Bitmap.Config.ARGB_4444 );

        imgNumbersBlue = Common.createImage("/gui/num.png");
        // iBlueFontW keeps the width of the whole digit strip, while iNumW is one tenth of it; a
        // 200 px strip gives 20 px per digit.
        iBlueFontW = imgNumbersBlue.getWidth();
        iBlueFontH = imgNumbersBlue.getHeight();
        iNumW = imgNumbersBlue.getWidth()/10; // The image holds 10 digits

        // Shell size is taken from the open image only, so the closed and selected variants are
        // drawn at that size.
        iShellW = iShellOpn.getWidth();
        iShellH = iShellOpn.getHeight();

        sprChatWin = Common.createSprite( "/gui/Chat.png", 3, 1 );
        // iWinW must be set before the window X is derived from it: X = (_WIDTH - (iWindowSize +
        // 2) * iWinW) >> 1 centers 24 middle tiles plus two end caps, e.g. (480 - 26*16) >> 1 =
        // 32.
        iWinW = sprChatWin.getWidth();
        iWinH = sprChatWin.getHeight();

        ////////////////////////////////////////////////////////////////////////////////
        // Chat window settings

        iWindowPosX = ( GameDef._WIDTH - (iWindowSize + 2)*iWinW ) >> 1;

        ////////////////////////////////////////////////////////////////////////////////
        // Star in chat window
        imgStar = Common.createImage( "/star.png" );

        // Backgrounds are loaded at 8 bits per channel.
        Image.setImageConfig( Bitmap.Config.ARGB_8888 );

        ////////////////////////////////////////////////////////////////////////////////
        //  Level Selection images

        imgBg = Common.createImage( "/bg.png" );

        imgBg1 = Common.createImage( "/dno1.png" );
        imgBg2 = Common.createImage( "/dno2.png" );

        imgBg3 = Common.createImage( "/dno1.png" );
        imgBg4 = Common.createImage( "/dno2.png" );

        iBgH = imgBg.getHeight();
        // Multiplies before dividing so integer division loses little: a 100 px high image gives
        // 200/3 = 66, two thirds of it.
        iBgH1 = 2*imgBg1.getHeight()/3;
        iBgH2 = imgBg2.getHeight();

        // Switches back to ARGB_4444 for the level image and the sprites that follow, and leaves
        // that config active when the method returns.
        Image.setImageConfig( Bitmap.Config.ARGB_4444 );

        ////////////////////////////////////////////////////////////////////////////////
        // Actual image settings
        levelImage = Common.createImage( "/l0.png" );

        // Size of "/l0.png"; the centered position below is computed from it.
        iLvlImgW = levelImage.getWidth();
        iLvlImgH = levelImage.getHeight();

        ////////////////////////////////////////////////////////////////////////////////
        sprLevelStar = Common.createSprite( "/gui/stars.png", 2, 1 );

        ////////////////////////////////////////////////////////////////////////////////

        iSprStarsW = sprLevelStar.getWidth();
        iSprStarsH = sprLevelStar.getHeight();

        // Centers a row of three star widths inside the selected shell: a 90 px shell and 20 px
        // stars give (90 - 60) >> 1 = 15.
        iStarPerlPosX = ( iShellOpnSel.getWidth() - 3*iSprStarsW ) >> 1;

        // Centers the level image horizontally and puts its bottom edge 20 px above the screen
        // bottom.
        iActualImagePosX = ( GameDef._WIDTH - iLvlImgW ) >> 1;
        iActualImagePosY = GameDef._HEIGHT - iLvlImgH - 20;

        ////////////////////////////////////////////////////////////////////////////////
        // Next and previous arrows
        sprChatArr = Common.createSprite( "/gui/arrow.png", 2, 1 );

        // Arrow sprite size, cached for layout elsewhere.
        iChatArrW = sprChatArr.getWidth();
        iChatArrH = sprChatArr.getHeight();

        // Called last, once every field set above is in place.
        Level.prepareLevelScreen();
    }

    /**
     * Releases resources loaded in {@link #loadLevelSelection()}.
     */
    public static void releaseLevelSelection()
    {
        // No resources to release
    }

    /**
     * Picks the plant images and their screen positions for background index 0 to 4; any other
     * index changes nothing.
     */
    public static void loadPlants( int iBgIdx )
    {
        if( iBgIdx == 0 ) {
            // Vertical offset used for the first and third plant in this layout.
            int iPlantY = 25;

            imgPlant1 = Common.createImage( "/p1.png" );
            iPlant1W = imgPlant1.getWidth();
            iPlant1H = imgPlant1.getHeight();
            // Puts three quarters of the plant off the left edge: an 80 px plant gives X = -60.
            iPlant1X = - ( iPlant1W * 3/4 );

            // Leaves two thirds of the width off the right edge: 80*2/3 = 53, so X = _WIDTH - 53.
            iPlant2X = GameDef._WIDTH - iPlant1W * 2/3;
            // Unary minus binds before >>, so this is (-w) >> 1, which rounds toward negative
            // infinity: w = 81 gives -41.
            iPlant3X = - iPlant1W >> 1;

            // All three positions in this branch come from plant 1's size, since only imgPlant1 is
            // loaded.
            iPlant1Y = GameDef._HEIGHT - iPlant1H - iPlant1H * 3/4 - iPlantY;
            iPlant2Y = GameDef._HEIGHT - iPlant1H * 6/4;
            iPlant3Y = GameDef._HEIGHT - iPlant1H - iPlantY;

            // Only the first plant image is used here
            imgPlant2 = null;
            imgPlant3 = null;

            // System.gc() only requests a collection, so the images dropped by the nulled fields
            // can be reclaimed.
            System.gc();
        } else if( iBgIdx == 1 ) {
            imgPlant1 = Common.createImage( "/p2.png" );
            iPlant1W = imgPlant1.getWidth();
            iPlant1H = imgPlant1.getHeight();

            imgPlant2 = Common.createImage( "/p11.png" );
            iPlant2W = imgPlant2.getWidth();
            iPlant2H = imgPlant2.getHeight();

            imgPlant3 = Common.createImage( "/p3.png" );
            iPlant3W = imgPlant3.getWidth();
            iPlant3H = imgPlant3.getHeight();

            // Plants 1 and 2 both start at mid-screen; their heights set them apart vertically.
            iPlant1X = GameDef._WIDTH >> 1;
            iPlant2X = GameDef._WIDTH >> 1;
            iPlant3X = -iPlant1W/3;

            // Integer math: with h = 50, 50*9/5 = 90, so Y = _HEIGHT - 90.
            iPlant1Y = GameDef._HEIGHT - iPlant1H * 9/5;
            iPlant2Y = GameDef._HEIGHT - iPlant2H * 9/4;
            iPlant3Y = GameDef._HEIGHT - iPlant1H * 6/4;

            System.gc();
        } else if( iBgIdx == 2 ) {
            imgPlant1 = Common.createImage( "/p10.png" );
            iPlant1W = imgPlant1.getWidth();
            iPlant1H = imgPlant1.getHeight();

            imgPlant2 = Common.createImage("/p11.png" );
            iPlant2W = imgPlant2.getWidth();
            iPlant2H = imgPlant2.getHeight();

            // w*6/4 puts the right edge half a plant width in from the screen edge: w = 40 gives X
            // = _WIDTH - 60.
            iPlant1X = GameDef._WIDTH - iPlant1W * 6/4;
            iPlant1Y = GameDef._HEIGHT - iPlant1H * 3;

            iPlant2X = 0;
            iPlant2Y = GameDef._HEIGHT - iPlant2H * 7/3;

            // This layout uses two plants, so the third reference is dropped before gc.
            imgPlant3 = null;

            System.gc();
        } else if( iBgIdx == 3 ) {
            // Branches 3 and 4 set images and sizes only; the X and Y fields keep their earlier
            // values, and branch 3 leaves imgPlant3 as it was.
            imgPlant1 = Common.createImage( "/p7.png" );
            iPlant1W = imgPlant1.getWidth();
            iPlant1H = imgPlant1.getHeight();

            imgPlant2 = Common.createImage( "/p8.png" );
            iPlant2W = imgPlant2.getWidth();
            iPlant2H = imgPlant2.getHeight();
        } else if( iBgIdx == 4 ) {
            imgPlant1 = Common.createImage( "/p2.png" );
            iPlant1W = imgPlant1.getWidth();
            iPlant1H = imgPlant1.getHeight();

            imgPlant2 = Common.createImage( "/p6.png" );
            iPlant2W = imgPlant2.getWidth();
            iPlant2H = imgPlant2.getHeight();

            imgPlant3 = Common.createImage( "/p10.png" );
            iPlant3W = imgPlant3.getWidth();
            iPlant3H = imgPlant3.getHeight();
        }
    }

    /**
     * Draws the chat window as a left cap (frame 0), iWindowSize middle tiles (frame 1) and a
     * right cap (frame 2) at iWindowPosX, then the arrow image and centered text; iWindowPosX and
     * iWinW come from loadLevelSelection.
     */
    public static void paintChatWin( Graphics g, int iWinPosY )
    {
        int i;

        // iActualPosX/Y are shared statics used as the draw cursor; after the call iActualPosX
        // holds the right cap's X.
        iActualPosX = iWindowPosX;
        iActualPosY = iWinPosY;

        sprChatWin.setFrame( 0 );
        sprChatWin.setPosition( iActualPosX, iActualPosY );
        sprChatWin.paint( g );

        // Left edge of the window, kept for touch checks against the left arrow.
        iArrowLeft = iActualPosX;

        iActualPosX += iWinW;

        // With iWindowSize = 24 the right cap lands at iWindowPosX + 25 * iWinW.
        for( i = 0; i < iWindowSize; i++ ) {

            sprChatWin.setFrame( 1 );
            sprChatWin.setPosition( iActualPosX, iActualPosY );
            sprChatWin.paint( g );

            iActualPosX += iWinW;
        }

        sprChatWin.setFrame( 2 );
        sprChatWin.setPosition( iActualPosX, iActualPosY );
        // The chat arrow below is drawn at a quarter of the screen width, just under the window's
        // bottom edge (iActualPosY + iWinH).
        sprChatWin.paint( g );

        // Chat arrow image
        g.drawImage( imgChat, GameDef._WIDTH >> 2, iActualPosY + iWinH, 0 );

        // Text
        Txt.drawCenteredText( g, iActualPosY );

        // Right edge of the window: iWindowPosX + 26 * iWinW, set only after a paint.
        iArrowRight = iActualPosX + iWinW;
    }

    public static void loadBackgroundImage( String strBackgroundImage )
    {
        if( strBackgroundImage.compareTo( "/b1.png" ) == 0 ) {
        } else if ( strBackgroundImage.compareTo( "/b2.png" ) == 0 ) {
        } else if ( strBackgroundImage.compareTo( "/b3.png" ) == 0 ) {
        } else if ( strBackgroundImage.compareTo( "/b4.png" ) == 0 ) {
        } else if ( strBackgroundImage.compareTo( "/b5.png" ) == 0 ) {
        }
    }

    /**
     * Loads loading sprite.
     */
    public static void loadLoadingSprite()
    {
        // Loading indicator sprite; its size is cached for positioning.
        sprLoading = Common.createSprite( "/gui/sl.png", 4, 1 );

        sprLoadingWidth = sprLoading.getWidth();
        sprLoadingHeight = sprLoading.getHeight();
    }

    public static void loadRotationIcon()
    {
        imgRotate = Common.createImage( "/gui/rotation.png" );

        // If createImage returns null, the cached height and width keep their earlier values.
        if( imgRotate != null )
            iRotateH = imgRotate.getHeight();

        if( imgRotate != null )
            iRotateW = imgRotate.getWidth();
    }

    /**
     * Nothing is loaded for the language selection screen.
     */
    public static void loadLangScreen()
    {
    }

    /**
     * Releases resources loaded in loadLangScreen()
     */
    public static void releaseLangScreen()
    {
        // Drops the only reference held here; Common.garbageCollect then runs.
        sprLanguage = null;

        Common.garbageCollect();
    }

    public static void loadAllRes()
    {
        // Set at the start of loading; this method doesn't clear it.
        WholeGame.bLoadingData = true;

        // Background image
        if( imgBackground == null ) {
            loadBackgroundImage( "/s.png" );
        }

        // Button sprites are loaded before iSprButtonH is computed from sprBtnGreen below.
        sprBtnYellow = Common.createSprite( "/gui/btny.png", 3, 3 );
        sprBtnRed = Common.createSprite( "/gui/btnr.png", 3, 3 );

        sprWindow = Common.createSprite( "/gui/window.png", 3, 3 );
        iWindowW = sprWindow.getWidth();
        iWindowH = sprWindow.getHeight();
        // iWinH here is three window frame heights, but loadLevelSelection, called later in this
        // method, overwrites it with the chat sprite's height.
        iWinH = 3*iWindowH;

        sprBtnPink = Common.createSprite( "/gui/btnp.png", 3, 3 );
        sprBtnGreen = Common.createSprite( "/gui/btng.png", 3, 3 );
        sprBtnBlue = Common.createSprite( "/gui/btnb.png", 3, 1 );
        sprBtnPurple = Common.createSprite( "/gui/btnpu.png", 3, 3 );

        // Trophy sprite; its size is cached.
        sprTrophies = Common.createSprite( "/gui/trphs.png", 12, 1 );

        sprTrophiesWidth = sprTrophies.getWidth();
        sprTrophiesHeight = sprTrophies.getHeight();

        // Icon strip; frame 3 is drawn as the pause button, and its size defines the corner touch
        // areas.
        sprButtons = Common.createSprite( "/gui/icons.png", 7, 1 );
        iButtonsW = sprButtons.getWidth();
        iButtonsH = sprButtons.getHeight();

        imgBtnSqrGr = Common.createImage( "/gui/btnsqrgr.png" );

        // Three times the green button sprite's height.
        iSprButtonH = 3 * sprBtnGreen.getHeight();

        sprArrowsY = Common.createSprite( "/gui/sarwsy.png", 1, 2 );
        sprArrowsB = Common.createSprite( "/gui/sarwsb.png", 1, 2 );
        sprArrowsG = Common.createSprite( "/gui/sarwsg.png", 2, 1 );

        // loadGameResources, called below, loads sprBubbles again and replaces this one.
        sprBubbles = Common.createSprite( "/obj/bub.png", 3, 1 );
        imgOff = Common.createImage( "/gui/off.png" );

        iOffW = imgOff.getWidth();
        iOffH = imgOff.getHeight();

        sprAward = Common.createSprite( "/gui/award.png", 2, 1 );
        iAwardW = sprAward.getWidth();
        iAwardH = sprAward.getHeight();

        imgBtnSqrFr = Common.createImage( "/gui/btnsqrfr.png" );
        // Order matters: loadLevelSelection overwrites iWinH set above, and loadGameResources ends
        // by loading the pause image.
        loadLevelSelection();

        loadEndingResources();

        loadGameResources();

        // About screen logo and its cached size.
        imgAboutLogo = Common.createImage( "/about.png" );
        iLogoW = imgAboutLogo.getWidth();
        iLogoH = imgAboutLogo.getHeight();
    }

    public static void loadInitialResources()
    {
        Debug.trace( "initLoad - in()" );

        // Any exception from a load ends this block and is discarded, so later fields keep their
        // earlier values while the closing trace still runs.
        try
        {
            // Background image
            if( imgBackground == null ) {
                loadBackgroundImage( "/s.png" );
            }

            // Loads a subset of loadAllRes: buttons, trophies, arrows, bubbles and the off image,
            // but no window, icon strip, award or screen resources.
            sprBtnYellow = Common.createSprite( "/gui/btny.png", 3, 3 );
            sprBtnRed = Common.createSprite( "/gui/btnr.png", 3, 3 );

            sprBtnPink = Common.createSprite( "/gui/btnp.png", 3, 3 );
            sprBtnGreen = Common.createSprite( "/gui/btng.png", 3, 3 );
            sprBtnBlue = Common.createSprite( "/gui/btnb.png", 3, 3 );
            sprBtnPurple = Common.createSprite( "/gui/btnpu.png", 3, 3 );

            sprTrophies = Common.createSprite( "/gui/trphs.png", 12, 1 );

            sprTrophiesWidth = sprTrophies.getWidth();
            sprTrophiesHeight = sprTrophies.getHeight();

            imgBtnSqrGr = Common.createImage( "/gui/btnsqrgr.png" );

            // Needs sprBtnGreen, loaded above.
            iSprButtonH = 3 * sprBtnGreen.getHeight();

            sprArrowsY = Common.createSprite( "/gui/sarwsy.png", 1, 2 );
            sprArrowsB = Common.createSprite( "/gui/sarwsb.png", 1, 2 );
            sprArrowsG = Common.createSprite( "/gui/sarwsg.png", 2, 1 );

            sprBubbles = Common.createSprite( "/obj/bub.png", 3, 1 );
            imgOff = Common.createImage( "/gui/off.png" );

            iOffW = imgOff.getWidth();
            iOffH = imgOff.getHeight();
        } catch ( Exception e ) {
        }

        Debug.trace( "initLoad - out()" );
    }

    public static void loadMenuFish()
    {
        // iFishWidth is read from sprFishR only.
        sprFishR = Common.createSprite( "/gui/fish1.png", 1, 2 );
        sprFishL = Common.createSprite( "/gui/fish2.png", 1, 2 );

        iFishWidth = sprFishR.getWidth();
    }

    public static void loadMenuResources()
    {
        // Same award sprite and frame image as loadAllRes loads, with the award size cached.
        sprAward = Common.createSprite( "/gui/award.png", 2, 1 );
        iAwardW = sprAward.getWidth();
        iAwardH = sprAward.getHeight();

        imgBtnSqrFr = Common.createImage( "/gui/btnsqrfr.png" );
    }

    public static void loadMapResources()
    {
        // Loads only while imgMap is null; this method doesn't set imgMap, so each call in that
        // state loads the square buttons again.
        if( imgMap == null ) {
            // Square button images
            imgBtnSqr = Common.createImage( "/gui/btnsqr.png" );
            imgBtnSqrFr = Common.createImage( "/gui/btnsqrfr.png" );

            imgBtnSqrWidth = imgBtnSqr.getWidth();
        }
    }

    public static void releaseMapResources()
    {
        // No resources to release
    }

    /**
     * Loads game resources.
     */
    public static void loadGameResources()
    {
        // sprPerlsWidth2 below is half this sprite's width, rounded down.
        sprPerls = Common.createSprite( "/obj/perls.png", 17, 1 );
        sprInk = Common.createSprite( "/obj/ink.png", 3, 1 );
        sprPiercing = Common.createSprite( "/obj/electric.png", 3, 1 );

        sprPerlsWidth = sprPerls.getWidth();
        sprPerlsWidth2 = sprPerlsWidth / 2;
        sprRock = Common.createSprite( "/obj/rock.png", 3, 1 );
        sprShell = Common.createSprite( "/obj/shell.png", 2, 1 );

        sprPointer = Common.createSprite( "/obj/ptr.png", 9, 1 );

        sprSwitch = Common.createSprite( "/obj/sw.png", 3, 1 );
        sprPtr = Common.createSprite( "/obj/pt.png", 3, 1 );
        sprFrozen = Common.createSprite( "/obj/frozen.png", 5, 1 );

        // Centers the switch over a pearl: a 32 px pearl and 20 px switch give (32 - 20) >> 1 = 6.
        iSwitchPosX = ( sprPerls.getWidth() - sprSwitch.getWidth() ) >> 1;
        iSwitchPosY = ( sprPerls.getHeight() - sprSwitch.getHeight() ) >> 1;

        sprBubbles = Common.createSprite( "/obj/bub.png", 3, 1 );

        sprExplosion = Common.createSprite( "/obj/expl.png", 2, 1 );

        // Pieces of rocks and shells
        sprPcsRock = Common.createSprite( "/obj/pcsr.png", 4, 1 );
        sprPcsShell = Common.createSprite( "/obj/pcss.png", 4, 1 );

        sprSas1 = Common.createSprite( "/fig/sas1.png", 5, 1 );
        sprStar1 = Common.createSprite( "/fig/star1.png", 6, 1 );
        sprHed1 = Common.createSprite( "/fig/hed1.png", 1, 1 );
        sprHor1 = Common.createSprite( "/fig/hor1.png", 2, 1 );

        sprFishBlue = Common.createSprite( "/fig/fi_blue.png", 2, 1 );
        sprFishRed = Common.createSprite( "/fig/fi_red.png", 2, 1 );
        sprShrimp = Common.createSprite( "/fig/shr.png", 4, 1 );
        sprCrab = Common.createSprite( "/fig/crab.png", 2, 1 );

        sprAnchor = Common.createSprite( "/obj/anchor.png", 5, 1 );

        imgBird = Common.createImage( "/fig/bird.png" );

        imgPlant = Common.createImage( "/obj/plant.png" );

        imgScoreFont = Common.createImage( "/gui/sf.png" );

        // Status bar height is the score font height plus 4 px; the next two fields are one and
        // two thirds of it, e.g. 22 gives 7 and 14.
        iStatusHeight = imgScoreFont.getHeight() + 4;

        iStatusHeight3 = iStatusHeight / 3;
        iStatusHeight32 = iStatusHeight3 * 2;

        imgNumbersRed = Common.createImage( "/gui/nmsr.png" );
        imgNumbersYellow = Common.createImage( "/gui/nmsy.png" );

        iYellowFontW = imgNumbersYellow.getWidth();
        iYellowFontH = imgNumbersYellow.getHeight();

        sprLabelPerfect = Common.createSprite( "/gui/slp.png", 7, 1 );
        sprLabelBrilliant = Common.createSprite( "/gui/slb.png", 9, 1 );
        sprLabelNice = Common.createSprite( "/gui/sln.png", 4, 1 );
        sprLabelLevelUp = Common.createSprite( "/gui/sllu.png", 7, 1 );

        sprStars = Common.createSprite( "/gui/ss.png", 2, 1 );

        sprPointerWidth = sprPointer.getWidth();
        sprBubblesWidth = sprBubbles.getWidth();
        // Half the bubble width via shift, rounded down.
        sprBubblesWidth2 = sprBubblesWidth >> 1;

        sprBubblesHeight = sprBubbles.getHeight();
        sprExplosionWidth = sprExplosion.getWidth();
        sprExplosionHeight = sprExplosion.getHeight();

        sprSas1Width = sprSas1.getWidth();
        sprSas1Height = sprSas1.getHeight();
        sprStar1Width = sprStar1.getWidth();
        sprStar1Height = sprStar1.getHeight();
        sprHed1Width = sprHed1.getWidth();
        sprHed1Height = sprHed1.getHeight();

        sprHor1Width = sprHor1.getWidth();
        sprHor1Height = sprHor1.getHeight();

        sprFishBlueWidth = sprFishBlue.getWidth();
        sprFishBlueHeight = sprFishBlue.getHeight();

        sprShrimpWidth = sprShrimp.getWidth();
        sprShrimpHeight = sprShrimp.getHeight();

        sprCrabWidth = sprCrab.getWidth();
        sprCrabHeight = sprCrab.getHeight();

        sprAnchorWidth = sprAnchor.getWidth();
        sprAnchorHeight = sprAnchor.getHeight();

        // '9' - '.' + 1 is 57 - 46 + 1 = 12 glyph cells, so a 120 px strip gives 120/12 + 1 = 11.
        imgScoreFontWidth = ( imgScoreFont.getWidth() ) / ( '9' - '.' + 1 ) + 1;
        imgScoreFontHeight = imgScoreFont.getHeight();

        // Default vertically centers the yellow digits in the sprHor1 sprite; the width checks
        // below override it, and only they set iHorseTextX.
        iHorseTextY = ( sprHor1Height - iYellowFontH ) >> 1;

        // These checks compare REAL_W alone; for any other width the computed Y stays and
        // iHorseTextX keeps its previous value.
        if(REAL_W == 480){

            iHorseTextY = 90;
            iHorseTextX = 70;
        }

        if(REAL_W == 360){

            iHorseTextY = 38;
            iHorseTextX = 35;
        }

        if(REAL_W == 320){

            iHorseTextY = 38;
            iHorseTextX = 35;
        }

        if(REAL_W == 240){

            iHorseTextY = 35;
            iHorseTextX = 35;
        }

        // The pause image is loaded as part of the game resources.
        loadPause();
    }

    /**
     * Releases resources loaded in loadGameResources()
     */
    public static void releaseGameResources()
    {
        // Clears no fields; only Common.garbageCollect runs, so the loaded sprites stay
        // referenced.
        Common.garbageCollect();
    }

    public static void loadEndingResources()
    {
        // Ending images and the stone and end sprite sizes, used after a win.
        imgEndingRibbon = Common.createImage( "/obj/ribbon.png" );
        imgEndingRing = Common.createImage( "/obj/ring.png" );

        imgStone = Common.createImage( "/fig/stone.png" );
        iStoneW = imgStone.getWidth();
        iStoneH = imgStone.getHeight();

        sprEndSas = Common.createSprite( "/fig/win_sas.png", 2, 1 );

        iEndSasW = sprEndSas.getWidth();
        iEndSasH = sprEndSas.getHeight();
    }

    /**
     * Releases resources loaded in loadEndingResources()
     */
    public static void releaseEndingResources()
    {
        // Like releaseGameResources, it runs Common.garbageCollect without clearing any field.
        Common.garbageCollect();
    }

    /**
     * Builds WholeGame.fontGraphic from the same font image, picking glyph tables by REAL_W: 480
     * uses the base tables, while 360, 320 and 240 share the 240x320 tables.
     */
    public static void createBmpFont()
    {
        try
        {
            // Any other width, including 0 before initGraphicsDirs runs, leaves
            // WholeGame.fontGraphic unchanged.
            if( REAL_W == 480) {
                WholeGame.fontGraphic = new BmpFont( Common.createImage( "/font/fnt.png" ), Fnt.caFontChar,
                                                     Fnt.iaFontCharXPos, Fnt.iaFontCharWidth, 1, false );
            }
            if( REAL_W == 360) {
                WholeGame.fontGraphic = new BmpFont( Common.createImage( "/font/fnt.png" ), Fnt.caFontChar,
                                    Fnt.iaFontCharXPos240x320, Fnt.iaFontCharWidth240x320, 1, false );
            }

            if( REAL_W == 320) {
                WholeGame.fontGraphic = new BmpFont( Common.createImage( "/font/fnt.png" ), Fnt.caFontChar,
                                    Fnt.iaFontCharXPos240x320, Fnt.iaFontCharWidth240x320, 1, false );
            }
            if( REAL_W == 240) {
                WholeGame.fontGraphic = new BmpFont( Common.createImage( "/font/fnt.png" ), Fnt.caFontChar,
                                    Fnt.iaFontCharXPos240x320, Fnt.iaFontCharWidth240x320, 1, false );
            }
        } catch ( Exception ex )
        {
            // A failure is only traced, so WholeGame.fontGraphic keeps its earlier value.
            Debug.trace( "font Exception: " + ex.toString() );
        }
    }

    public static void loadPause()
    {
        imgPause = Common.createImage( "/gui/pause.png" );
        // If the image failed to load, iPauseW and iPauseH keep their earlier values (zero at
        // start).
        if( imgPause != null )
            iPauseW = imgPause.getWidth();
        if( imgPause != null )
            iPauseH = imgPause.getHeight();
    }

    /**
     * Draws icon frame 3 at (iX, iY) and does nothing until sprButtons is loaded; the clip stays
     * narrowed to one icon after return, so callers reset it before drawing elsewhere.
     */
    public static void paintPauseButton( Graphics g, int iX, int iY )
    {
        if( sprButtons != null ) {
            g.setClip( iX, iY, iButtonsW, iButtonsH );
            sprButtons.setFrame( 3 );
            sprButtons.setPosition( iX, iY );
            sprButtons.paint( g );
        }
    }

    /**
     * Places the icon in the bottom-left corner with a 2 px margin.
     */
    public static void paintPause( Graphics g )
    {
        int iX = 2;
        int iY = GameDef._HEIGHT - iButtonsH - 2;

        paintPauseButton( g, iX, iY );
    }

    /**
     * The hit area is the pause image's size in the bottom-left corner; comparisons are strict, so
     * x == iPauseW misses, and before loadPause iPauseW is 0, so no touch at x >= 0 matches.
     */
    public static boolean isTouchedPause( int x, int y )
    {
        return ( x < iPauseW ) && ( y > Defines.HEIGHT - iPauseH );
    }

    /**
     * One icon-sized area in the bottom-right corner: with _WIDTH 480 and iButtonsW 60, x must
     * exceed 420.
     */
    public static boolean bRightButtonPressed( int x, int y )
    {
        return (x > GameDef._WIDTH - iButtonsW) && (y > GameDef._HEIGHT - iButtonsH);
    }

    /**
     * Mirror of bRightButtonPressed for the bottom-left corner, using the same strict comparisons.
     */
    public static boolean bLeftButtonPressed( int x, int y )
    {
        return (x < iButtonsW) && (y > GameDef._HEIGHT - iButtonsH);
    }

    /**
     * Call before createBmpFont and loadGameResources, which read REAL_W.
     */
    public static void initGraphicsDirs( int width, int height )
    {
        System.out.println( "++++width: " + width );
        System.out.println( "++++height: " + height );

        // 480x696 reuses the 480x800 directory; unlisted sizes keep the previous directory.
        if( width == 480 && height == 800 ) {
            graphicsDisplayDir = "/480x800";
        }
        if( width == 480 && height == 696 ) {
            graphicsDisplayDir = "/480x800";
        }
        if( width == 360 && height == 640 ) {
            graphicsDisplayDir = "/360x640";
        }
        if( width == 320 && height == 480 ) {
            graphicsDisplayDir = "/320x480";
        }
        if( width == 240 && height == 320 ) {
            graphicsDisplayDir = "/240x320";
        }

        // Stored for every size, even when no directory matched.
        REAL_W = width;
        REAL_H = height;
    }

    // Images used for levels visualization
    public static Image imgChat;
    public static Image imgPause;
    public static Image iShellOpn;
    public static Image iShellCls;
    public static Image iShellOpnSel;
    public static Image iShellClsSel;
    public static int iShellW;
    public static int iShellH;
    public static int iPauseW;
    public static int iPauseH;

    public static Sprite sprChatWin;
    public static int iWinW;
    public static int iWinH;
    /**
     * Number of middle tiles between the two end caps of the chat window.
     */
    public static int iWindowSize = 24;
    public static int iWindowPosX;
    /**
     * Left and right edges of the chat window, written by paintChatWin and zero before its first
     * call.
     */
    static int iArrowLeft;
    static int iArrowRight;

    public static int iChatArrW;
    public static int iChatArrH;

    public static Image levelImage;
    public static Image levelImage2;

    // Width and height of the level image
    public static int iLvlImgW;
    public static int iLvlImgH;

    // Ending images
    public static Image imgEndingSas;
    public static Image imgEndingStar;
    public static Image imgEndingRibbon;
    public static Image imgEndingRing;
    public static Image imgEndingOct;

    public static Image imgBg;

    public static Image imgBg1;
    public static Image imgBg2;

    public static Image imgBg3;
    public static Image imgBg4;

    public static Sprite sprSwitch = null;
    public static Sprite sprPtr = null;

    public static int iSwitchPosX;
    public static int iSwitchPosY;

    // Position X to start painting stars and perls
    public static int iStarPerlPosX;

    // Actual image position
    public static int iActualImagePosX;
    public static int iActualImagePosY;

    public static Sprite sprChatArr = null;

    public static Sprite sprLevelStar;

    public static Image imgStar;

    // Actual position
    public static int iActualPosX;
    public static int iActualPosY;

    /**
     * iBgH1 is two thirds of the first bottom image's height, not its full height.
     */
    public static int iBgH;
    public static int iBgH1;
    public static int iBgH2;

    public static int iNextImageX;
    public static int iNextImageY;

    // Width and height of sprite
    public static int iSprStarsW;
    public static int iSprStarsH;

    // Pearls
    public static int sprPerlsWidth;
    public static int sprPerlsWidth2;

    public static Image imgOff;

    public static int iOffW;
    public static int iOffH;
    public static int iAwardW;
    public static int iAwardH;

    public static Image imgStone;

    public static int iStoneW;
    public static int iStoneH;

    public static Sprite sprLanguage = null;
    public static int iLangW;
    public static int iLangH;

    public static int imgBtnSqrWidth;

    public static Image imgAboutLogo;

    public static int iLogoW;
    public static int iLogoH;

    public static Sprite sprEndSas;

    public static int iEndSasW;
    public static int iEndSasH;

    public static Sprite sprFishR;
    public static Sprite sprFishL;
    public static int iFishWidth;

    public static Image imgRotate;

    public static int iRotateH;
    public static int iRotateW;

    public static Sprite sprFishRed;

    public static Sprite sprFishBlue;
    public static int sprFishBlueWidth;
    public static int sprFishBlueHeight;

    public static Sprite sprShrimp;
    public static int sprShrimpWidth;
    public static int sprShrimpHeight;

    public static Sprite sprCrab;
    public static int sprCrabWidth;
    public static int sprCrabHeight;

    public static Sprite sprAnchor;
    public static int sprAnchorWidth;
    public static int sprAnchorHeight;

    public static Sprite sprLabelPerfect;
    public static Sprite sprLabelBrilliant;
    public static Sprite sprLabelNice;
    public static Sprite sprLabelLevelUp;

    public static Sprite sprStars;

    /** Button graphics. */
    public static Sprite sprBtnYellow = null;
    public static Sprite sprBtnRed = null;
    public static Sprite sprBtnPink = null;
    public static Sprite sprBtnGreen = null;
    public static Sprite sprBtnBlue = null;
    public static Sprite sprBtnPurple = null;

    // Trophy icons
    public static Sprite sprTrophies = null;
    public static int sprTrophiesWidth;
    public static int sprTrophiesHeight;

    public static Sprite sprArrowsY = null;
    public static Sprite sprArrowsG = null;
    public static Sprite sprArrowsB = null;

    public static Sprite sprButtons;
    public static int iButtonsW;
    public static int iButtonsH;

    /**
     * Three button sprite heights; zero until a loader runs.
     */
    public static int iSprButtonH = 0;

    public static Sprite sprAward = null;

    public static Sprite sprInk = null;
    public static Sprite sprPiercing = null;
    public static Sprite sprRock;
    public static Sprite sprShell;
    public static Sprite sprPerls = null;
    public static Sprite sprPointer = null;

    public static Sprite sprFrozen = null;

    public static Sprite sprWindow;
    public static int iWindowW;
    public static int iWindowH;
    public static Sprite sprBubbles = null;
    public static Sprite sprExplosion = null;
    public static Sprite sprPcsRock;
    public static Sprite sprPcsShell;
    public static Sprite sprLoading;
    public static Sprite sprSas1 = null;
    public static Sprite sprStar1 = null;
    public static Sprite sprHed1 = null;
    public static Sprite sprOct1 = null;
    public static Sprite sprOct2 = null;
    public static Sprite sprOct3 = null;
    public static Sprite sprHor1 = null;

    public static int sprPointerWidth;
    public static int sprBubblesWidth;
    public static int sprBubblesWidth2;
    public static int sprBubblesHeight;

    public static int sprLoadingWidth;
    public static int sprLoadingHeight;
    public static int sprExplosionWidth;
    public static int sprExplosionHeight;
    public static int sprSas1Width;
    public static int sprSas1Height;
    public static int sprStar1Height;
    public static int sprStar1Width;
    public static int sprHed1Width;
    public static int sprHed1Height;
    public static int sprOct1Width;
    public static int sprOct1Height;
    public static int sprOct2Width;
    public static int sprOct2Height;
    public static int sprOct3Width;
    public static int sprOct3Height;
    public static int sprHor1Width;
    public static int sprHor1Height;

    public static Image imgPlant = null;
    public static int iPlant1X;
    public static int iPlant1Y;
    public static int iPlant1W;
    public static int iPlant1H;

    public static Image imgPlant1;

    public static Image imgBird = null;

    public static Image imgPlant2;
    public static int iPlant2X;
    public static int iPlant2Y;
    public static int iPlant2W;
    public static int iPlant2H;

    public static Image imgPlant3;
    public static int iPlant3X;
    public static int iPlant3Y;
    public static int iPlant3W;
    public static int iPlant3H;

    public static String strActiveBackground = "null";

    public static Image imgBackground = null;
    public static Image imgMap = null;

    public static Sprite sprFlags = null;

    public static Image imgBtnSqr = null;
    public static Image imgBtnSqrGr = null;
    public static Image imgBtnSqrFr = null;

    public static Image imgNumbersYellow;

    public static Image imgNumbersRed;
    public static Image imgNumbersBlue;
    public static Image imgScoreFont;

    public static int iYellowFontW;
    public static int iYellowFontH;

    public static int iBlueFontW;
    public static int iBlueFontH;

    public static int imgScoreFontWidth;
    public static int imgScoreFontHeight;

    public static int iNumW; // Width of one digit
    /**
     * One third and two thirds of iStatusHeight, rounded down.
     */
    public static int iStatusHeight3;
    public static int iStatusHeight32;
    public static int iStatusHeight;

    /**
     * Set per screen width in loadGameResources; 0 for widths it doesn't list.
     */
    public static int iHorseTextX;
    public static int iHorseTextY;
}
