/*
 * Holds the program's shared numeric codes: screen modes, key bit masks, achievement, string,
 * figure, piece, level, sound and confirmation codes, plus a few statically shared arrays and two
 * integer scaling helpers. Only a few lines here run code: the scaling helpers, the FONT_BUTTON
 * choice and the static field initializers. Particles reads INT_NULL, the LIFE_ values and
 * barValue from here. Many groups chain each constant from the previous one, so inserting a name
 * into a chain renumbers everything after it. The literal values that break the chains are placed
 * so that no two screen modes share a number.
 */
package sk.minotra.bublexmania2;

public class GameDef {
    public static String GAME_NAME = "BublexMania";
    /**
     * MODE_UNDEFINED equals MODE_NONE (-1), and the chain then counts MODE_VOID = 0 up to
     * MODE_LEVEL_READY2 = 15.
     */
    static final int MODE_NONE = -1;
    public static final int MODE_UNDEFINED = MODE_NONE;
    public static final int MODE_VOID = MODE_NONE + 1;
    public static final int MODE_COMPANY_LOGO = MODE_VOID + 1;
    public static final int MODE_SOUND_SETUP = MODE_COMPANY_LOGO + 1;
    public static final int MODE_MAINMENU = MODE_SOUND_SETUP + 1;
    public static final int MODE_PROFILE = MODE_MAINMENU + 1;
    public static final int MODE_ACHIEVEMENTS = MODE_PROFILE + 1;
    public static final int MODE_STATS = MODE_ACHIEVEMENTS + 1;
    public static final int MODE_INSTRUCTIONS = MODE_STATS + 1;
    public static final int MODE_OPTIONS = MODE_INSTRUCTIONS + 1;
    public static final int MODE_INGAME_OPTIONS = MODE_OPTIONS + 1;
    public static final int MODE_HIGHSCORE = MODE_INGAME_OPTIONS + 1;
    public static final int MODE_LEVEL_SELECTION = MODE_HIGHSCORE + 1;
    public static final int MODE_LEVEL_DETAIL = MODE_LEVEL_SELECTION + 1;
    public static final int MODE_LEVEL_INFO = MODE_LEVEL_DETAIL + 1;
    public static final int MODE_LEVEL_READY1 = MODE_LEVEL_INFO + 1;
    public static final int MODE_LEVEL_READY2 = MODE_LEVEL_READY1 + 1;
    /**
     * Jumps to 20 because 16 to 19 are taken by the arcade modes defined below. The chain resumes
     * from here: 21, 22, then 23 to 27 from MODE_CONFIRMATION on.
     */
    public static final int MODE_LEVEL_PLAYING = 20;
    public static final int MODE_LEVEL_COMPLETED = MODE_LEVEL_PLAYING + 1;
    public static final int MODE_LEVEL_FAILED = MODE_LEVEL_COMPLETED + 1;
    public static final int MODE_CONFIRMATION = 23;
    public static final int MODE_ACHIEVEMENT_UNLOCKED = MODE_CONFIRMATION + 1;
    public static final int MODE_INIT = MODE_ACHIEVEMENT_UNLOCKED + 1;
    public static final int MODE_ARCADE_TOPSCORE = MODE_INIT + 1;
    public static final int MODE_STORY_TOPSCORE = MODE_ARCADE_TOPSCORE + 1;
    /**
     * These four literals fill the gap 16 to 19 (READY1 16, READY2 17, PLAYING 18, OVER 19). The
     * screen modes therefore cover -1 and 0 to 42 with no duplicate apart from the MODE_UNDEFINED
     * alias.
     */
    public static final int MODE_ARCADE_OVER = 19;
    public static final int MODE_ARCADE_PLAYING = 18;
    public static final int MODE_ARCADE_READY1 = 16;
    public static final int MODE_ARCADE_READY2 = MODE_ARCADE_READY1 + 1;
    /**
     * Resumes the chain after MODE_STORY_TOPSCORE (27), so MODE_ARCADE_NEW_CONT is 28 and
     * MODE_WAIT_UNTIL_INIT ends at 42.
     */
    public static final int MODE_ARCADE_NEW_CONT = MODE_STORY_TOPSCORE + 1;
    public static final int MODE_ARCADE_LOAD = MODE_ARCADE_NEW_CONT + 1;
    public static final int MODE_STORY_COMPLETED1 = MODE_ARCADE_LOAD + 1;
    public static final int MODE_STORY_COMPLETED2 = MODE_STORY_COMPLETED1 + 1;
    public static final int MODE_STORY_NEW_CONT = MODE_STORY_COMPLETED2 + 1;
    public static final int MODE_ABOUT = MODE_STORY_NEW_CONT + 1;
    public static final int MODE_CREDITS = MODE_ABOUT + 1;
    public static final int MODE_TEST = MODE_CREDITS + 1;
    public static final int MODE_LANGUAGE = MODE_TEST + 1;
    public static final int MODE_ARCADE_SELECT = MODE_LANGUAGE + 1;
    public static final int MODE_PLAY_MENU = MODE_ARCADE_SELECT + 1;
    public static final int MODE_TUTORIAL = MODE_PLAY_MENU + 1;
    public static final int MODE_GMG = MODE_TUTORIAL + 1;
    public static final int MODE_GAIN_BONUS = MODE_GMG + 1;
    public static final int MODE_WAIT_UNTIL_INIT = MODE_GAIN_BONUS + 1;
    public static final int PNGCREATOR = 1;
    public static final int LANGUAGE_CHN = 1;
    //    GAME CONFIGURATION MACROS
    public static final int NOFONT = 1;

    /**
     * A separate numbering whose values collide with the screen modes above: 2 is also
     * MODE_SOUND_SETUP, and MODE_EDIT_LENGTH shares 8 with MODE_SYNCHRO.
     */
    final static int MODE_SHOW_SCORES = 2;
    final static int MODE_VERIFY_ACCOUNT = 3;
    final static int MODE_ENTER_PASS_DLG = 4;
    final static int MODE_SENDING_SCORE = 5;
    final static int MODE_ERROR_CONNECT = 6;
    final static int MODE_WRONG_PASS = 7;
    final static int MODE_SYNCHRO = 8;
    final static int MODE_EDIT_LENGTH = 8;

    final static String SCORE_NUMS = "0123456789:O";
    final static String BIG_NUMS = "1234567890x";

    public final static int SCORE_LABELS = 1;
    public final static int CONGRAT_LABELS = 1;
    final static int SIZE_LARGE = 1;
    /**
     * Single-bit key masks that can be combined with OR and tested with AND. For example,
     * UP_PRESSED | FIRE_PRESSED is 2 | 256 = 258, and 258 & FIRE_PRESSED is nonzero.
     */
    final static int UP_PRESSED = 1 << 1;
    final static int LEFT_PRESSED = 1 << 2;
    final static int RIGHT_PRESSED = 1 << 5;
    final static int DOWN_PRESSED = 1 << 6;
    final static int GAME_A_PRESSED = 1 << 9;
    final static int GAME_B_PRESSED = 1 << 10;
    final static int FIRE_PRESSED = 1 << 8;

    final static int GAME_D_PRESSED = 1 << 12;
    static final int TABLE_LOCAL_COUNT = 3;
    static final int TABLE_COUNT = 9;
    final static int MAX_LEVELS = 11;

    static final int MAX_ENTERING_NAME = 6;
    static final int EDIT_NAME = 0;
    static final int EDIT_PASS = 1;
    static final int NO_KEY = 9999;
    static final int DSPX_PERL = 3;
    static final int DSPY_PERL = 5;

    static final int POINTER_DELAY = 3000;
    static final int RUN_LENGTH = 20;

    /**
     * The ten ACH_ codes are listed out of order but cover 0 to 9 once each. The two ACT_ codes
     * below continue at 10 and 11.
     */
    public final static int ACH_ON_THE_WAY = 0;
    public final static int ACH_COLOR_MASTER = 1;
    public final static int ACH_BUBBLE_MASTER = 3;
    public final static int ACH_CHAIN_MASTER = 5;
    public final static int ACH_ANGLE_MASTER = 7;
    public final static int ACH_DEMOLATOR = 9;
    public final static int ACH_RELEASE_CHAIN = 2;
    public final static int ACH_SCHRIMP_KILLER = 4;
    public final static int ACH_UNDER_BOMBER = 6;
    public final static int ACH_HALF_GAME = 8;

    public final static int ACT_FISH_KILLER = 10;
    public final static int ACT_GOLDMEDALS = 11;

    final static int STRING_ENTER_NAME = 0;
    final static int STRING_ENTER_PASS = 1;
    final static int STRING_OK = 2;
    final static int STRING_CLEAR = 3;
    /**
     * STRING_BACK takes 10, so the later string indices are written as 10 + 1, 11 + 1 and 12 + 1
     * to land on 11, 12 and 13.
     */
    final static int STRING_BACK = 10;
    final static int STRING_SEND = 4;
    final static int STRING_ENTER_PASS_FOR_USERNAME = 5;
    final static int STRING_VERIFYING_USER_PASS = 6;
    final static int STRING_CANNOT_CONNECT_TO_SRV = 7;
    final static int STRING_WRONG_PASSWORD = 8;
    final static int STRING_SENDING_SCORE = 9;
    final static int STRING_SYNCHRONIZE = 10 + 1;
    final static int STRING_SYNCHRONIZING = 11 + 1;

    static final int STRING_DEMO_TEXT = 12 + 1;


    static final int MODE_GET_NAME_PASS = 1;
    static final int MODE_GET_NAME = 0;

    public static final int FSTATE_IDLE = 0;
    public static final int FSTATE_HAPPY = 1;
    public static final int FSTATE_AFRAID = 2;
    public static final int FSTATE_SLIDING_PERL = 3;
    public static final int FSTATE_THROWING_PERL = 4;
    public static final int FSTATE_FLAG = 5;

    public static final int MSTATE_IDLE = 0;
    public static final int MSTATE_OPENING = 1;
    public static final int MSTATE_CLOSING = 2;

    public static final int SI_BUBBLES = 0;
    public static final int SI_FISHES = 2;
    public static final int SI_TIME = 1;
    public static final int PTYPE_SWITCH = 7;
    public static final int PTYPE_ROCK = 8;
    public static final int PTYPE_SHELL = 9;
    public static final int PTYPE_UNBREAKABLE = 10;
    public static final int PTYPE_RAINBOW = 11;
    public static final int PTYPE_STOP = 12;
    public static final int PTYPE_POINTER = 13;
    public static final int PTYPE_BOMB = 14;
    public static final int PTYPE_FIRE = 15;
    public static final int PTYPE_EMPTY = 16;
    /**
     * These two piece types sit far outside the consecutive range 7 to 16 used by the other PTYPE_
     * values.
     */
    public static final int PTYPE_CANNON = 901;
    public static final int PTYPE_INK = 902;
    public static final int LIFE_EXPLOSION = 10;
    public static final int LIFE_BUBBLES = 14;
    public static final int SND_POP1 = 0;
    public static final int SND_POP2 = 1;
    public static final int SND_POP3 = 2;
    public static final int SND_POP4 = 3;
    public static final int SND_HAPPY1 = 4;
    public static final int SND_HAPPY2 = 5;
    public static final int SND_HAPPY3 = 6;
    public static final int SND_SAD1 = 7;
    public static final int SND_SAD2 = 8;
    public static final int SND_SAD3 = 9;
    public static final int SND_BOUNCE = 10;
    public static final int SND_ROCK = 11;
    public static final int SND_SHELL = 12;
    public static final int FTYPE_HORSE = 1;
    public static final int FTYPE_OCTOPUS = 2;
    public static final int FTYPE_HEDGEGOG = 3;
    public static final int FTYPE_STAR = 4;
    public static final int FTYPE_SHRIMP = 5;
    public static final int FTYPE_FISH_BLUE = 6;
    public static final int FTYPE_FISH_RED = 7;
    /**
     * Variants are built by adding 10 or 20 to a base figure type, giving 16, 17, 13 and 23. For
     * example, FTYPE_BONUS_FISH_RED = 7 + 10 = 17, which keeps variants clear of the base range 1
     * to 7.
     */
    public static final int FTYPE_BONUS_FISH_BLUE = FTYPE_FISH_BLUE + 10;
    public static final int FTYPE_BONUS_FISH_RED = FTYPE_FISH_RED + 10;
    public static final int FTYPE_BONUS_HEDGEGOG = FTYPE_HEDGEGOG + 10;
    public static final int FTYPE_ROTATE_HEDGEGOG = FTYPE_HEDGEGOG + 20;
    public static final int LTYPE_CLASSIC = 1;
    public static final int LTYPE_OBSTACLES = 2;
    public static final int LTYPE_ZUMA = 3;
    public static final int LTYPE_BIRD = 4;
    public static final int LTYPE_ANCHOR = 5;
    public static final int LTYPE_DROPDOWN = 6;
    public static final int CONF_LEVEL_RESTART = 0;
    public static final int CONF_ARCADE_RESTART = 1;
    public static final int CONF_STORY_RESTART = 2;
    public static final int CONF_LEVEL_MAP = 3;
    public static final int CONF_RESET = 4;
    public static final int CONF_MAINMENU = 5;
    public static final int CONF_QUIT = 6;
    public static final int TIME_DROPDOWN = 2000;
    public static final int TIME_MULTIPLIER = 2500;
    public static byte[] figCol, figRow;
    public static int[] figPosX,
            figStateTimer,
            figPerl,
            figDepth,
            figSpeed,
            figAngle
    ;
    public static byte[] octopusBounce, hedgegogBounce;
    public static byte[] figFrame, figOffs;
    // marks an unused slot in int arrays
    static final int INT_NULL = -1979;

    static final int FONT_MENU = 8;

    /**
     * Because NOFONT is 1, the condition is true and FONT_BUTTON is FONT_MENU (8).
     * Defines.FONT_LOC_SMALL is used only if NOFONT is set to a value other than 0 or 1.
     */
    static final int FONT_BUTTON = ((GameDef.NOFONT == 1) || (GameDef.NOFONT == 0)) ? FONT_MENU : Defines.FONT_LOC_SMALL;

    // scales cur from the range 0..max to 0..total using fixed-point math
    static final int barValue(int cur, int max, int total) {
        // The quotient keeps 8 fractional bits before it is multiplied and shifted back down by
        // 16, and every step truncates. For example, barValue(13, 14, 3) gives 851968 / 3584 =
        // 237, then 237 * 768 = 182016, then >> 16 = 2. A max of 0 throws ArithmeticException, and
        // cur from 32768 up overflows when shifted left by 16.
        return (((cur << 8) << 8) / (max << 8)) * (total << 8) >> 8 >> 8;
    }

    /**
     * Same scaling with only 3 fractional bits, so results are coarser. For example, barValue2(1,
     * 14, 100) gives 64 / 112 = 0 and therefore returns 0, while barValue with the same arguments
     * returns 7.
     */
    static final int barValue2(int cur, int max, int total) {
        return (((cur << 3) << 3) / (max << 3)) * (total << 3) >> 3 >> 3;
    }

    /**
     * Plain copies of Defines.WIDTH and Defines.HEIGHT taken at class initialization. Later
     * assignments to these fields do not change Defines.
     */
    static int _WIDTH = Defines.WIDTH, _HEIGHT = Defines.HEIGHT;
}
