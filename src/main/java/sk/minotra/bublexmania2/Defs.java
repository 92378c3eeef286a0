/*
 * Holds the screen-layout numbers for the game: a few static constants that are the same on every
 * display, and instance fields that start at zero and are filled in by initValByRes for one
 * supported screen size. Create the object, call initValByRes once with the display size, then
 * read the fields. Until that call, or for a size the method does not recognise, every instance
 * field stays at 0.
 */
package sk.minotra.bublexmania2;

public class Defs {

    /**
     * These static values are fixed at compile time and are the same on every screen size, so
     * initValByRes never changes them.
     */
    static final int DSPX_SCOREFONT = 4;
    static final int DSPY_SCOREFONT = 2;
    static final int DSPY_PLAYER_PERL = 25;
    static final int DSPY_PLAYER_PERL2 = -1;
    static final int DSPY_PLAYER_PERL3 = -4;
    // parameters by display size
    int POSX_PLAYER = 0;
    int POSY_PLAYER = 0;
    int POSX_HEDGEGOG = 0;
    int POSY_HEDGEGOG = 0;
    int POSX_OCTOPUS = 0;
    int POSY_OCTOPUS = 0;
    int POSX_HORSE = 0;
    int POSY_HORSE = 0;
    int POSX_ENDING_PLAYER = 0;
    int POSY_ENDING_PLAYER = 0;
    int POSX_ENDING_STAR = 0;
    int POSY_ENDING_STAR = 0;
    int POSX_ENDING_OCT = 0;
    int POSY_ENDING_OCT = 0;
    int POSY_ENDING_RING = 0;
    int DSPR_TARGETING = 0;
    int DSPX_STAR_PERL_CENTER = 0;
    int DSPY_STAR_PERL_CENTER = 0;
    int RADX_STAR_PERL = 0;
    int RADY_STAR_PERL = 0;
    int DSPX_STAR_PERL0 = 0;
    int DSPY_STAR_PERL0 = 0;
    int DSPX_STAR_PERL1 = 0;
    int DSPY_STAR_PERL1 = 0;
    int DSPX_STAR_PERL2 = 0;
    int DSPY_STAR_PERL2 = 0;
    int DSPX_STAR_PERL3 = 0;
    int DSPY_STAR_PERL3 = 0;
    int DSPX_STAR_PERL4 = 0;
    int DSPY_STAR_PERL4 = 0;
    int DSPX_STAR_PERL5 = 0;
    int DSPY_STAR_PERL5 = 0;
    int STAR_ANGLE_START = 0;
    int STAR_ANGLE_END = 0;
    int STAR_ANGLE_SPEED = 0;
    /**
     * Static and fixed at 75 for all sizes, unlike POSY_ENDING_RING, which is 75 at width 480 but
     * 35 at the smaller widths.
     */
    static final int RADIUS_ENDING_TROPHIES = 75;
    int MENU_GAP = 0;
    /**
     * Only the 360-wide branch sets this, to 70. Other sizes leave it at 0, or at 70 if an earlier
     * call used width 360.
     */
    int BACKGROUND_POS_Y = 0;

    /**
     * Does nothing, so nothing is usable until initValByRes runs.
     */
    Defs() {
    }

    /**
     * Picks a branch from the exact width and, for width 480 only, the exact height, then
     * overwrites the instance fields with that branch's values. A size that matches no branch,
     * such as 480 x 854 or 720 x 1280, returns without any change, and it throws no error.
     */
    public void initValByRes(int iWidth, int iHeight) {
        if (iWidth == 480) {
            // params for 480 x 800
            if (iHeight == 800) {
                POSX_PLAYER = 240;
                POSY_PLAYER = 675;
                POSX_HEDGEGOG = 228;
                POSY_HEDGEGOG = 600;
                POSX_OCTOPUS = 100;
                POSY_OCTOPUS = 650;
                POSX_HORSE = 10;
                POSY_HORSE = 625;

                POSX_ENDING_PLAYER = 150;
                POSY_ENDING_PLAYER = 343;
                POSX_ENDING_STAR = 0;
                POSY_ENDING_STAR = 0;
                POSX_ENDING_OCT = 30;
                POSY_ENDING_OCT = 528;
                POSY_ENDING_RING = 75;

                DSPR_TARGETING = 12;
                DSPX_STAR_PERL_CENTER = 290;
                DSPY_STAR_PERL_CENTER = 650;
                RADX_STAR_PERL = 67;
                RADY_STAR_PERL = 45;

                DSPX_STAR_PERL0 = 80;
                DSPY_STAR_PERL0 = -15;
                DSPX_STAR_PERL1 = 80;
                DSPY_STAR_PERL1 = -15;
                DSPX_STAR_PERL2 = 60;
                DSPY_STAR_PERL2 = -10;
                DSPX_STAR_PERL3 = 50;
                DSPY_STAR_PERL3 = -5;
                DSPX_STAR_PERL4 = 45;
                DSPY_STAR_PERL4 = 0;
                DSPX_STAR_PERL5 = 2;
                DSPY_STAR_PERL5 = 5;
                STAR_ANGLE_START = 105;
                STAR_ANGLE_END = 180;
                STAR_ANGLE_SPEED = 20;
                // MENU_GAP differs between the two 480 heights: 2 here and 4 for 696.
                MENU_GAP = 2;
            } else if (iHeight == 696) { // params for 480 x 696
                // Each character Y here is 100 less than in the 800 branch (675 to 575, 600 to
                // 500, 650 to 550, 625 to 525). The X values match the 800 branch.
                POSX_PLAYER = 240;
                POSY_PLAYER = 575;
                POSX_HEDGEGOG = 228;
                POSY_HEDGEGOG = 500;
                POSX_OCTOPUS = 100;
                POSY_OCTOPUS = 550;
                POSX_HORSE = 10;
                POSY_HORSE = 525;

                POSX_ENDING_PLAYER = 150;
                POSY_ENDING_PLAYER = 343;
                POSX_ENDING_STAR = 0;
                POSY_ENDING_STAR = 0;
                POSX_ENDING_OCT = 30;
                POSY_ENDING_OCT = 528;
                POSY_ENDING_RING = 75;

                DSPR_TARGETING = 12;
                DSPX_STAR_PERL_CENTER = 290;
                // The star center and all ending positions are copied unchanged from the 800
                // branch, so they are not shifted by 100 like the character positions.
                DSPY_STAR_PERL_CENTER = 650;
                RADX_STAR_PERL = 67;
                RADY_STAR_PERL = 45;

                DSPX_STAR_PERL0 = 80;
                DSPY_STAR_PERL0 = -15;
                DSPX_STAR_PERL1 = 80;
                DSPY_STAR_PERL1 = -15;
                DSPX_STAR_PERL2 = 60;
                DSPY_STAR_PERL2 = -10;
                DSPX_STAR_PERL3 = 50;
                DSPY_STAR_PERL3 = -5;
                DSPX_STAR_PERL4 = 45;
                DSPY_STAR_PERL4 = 0;
                DSPX_STAR_PERL5 = 2;
                DSPY_STAR_PERL5 = 5;
                STAR_ANGLE_START = 105;
                STAR_ANGLE_END = 180;
                STAR_ANGLE_SPEED = 20;
                MENU_GAP = 4;
            }
        } // params for width 360
        else if (iWidth == 360) {
            // The height is never checked for widths 360, 320 and 240, so any height with one of
            // these widths gets the same values.
            BACKGROUND_POS_Y = 70;
            POSX_PLAYER = 185;
            POSY_PLAYER = 550;
            POSX_HEDGEGOG = 238;
            POSY_HEDGEGOG = 530;
            POSX_OCTOPUS = 90;
            POSY_OCTOPUS = 540;
            POSX_HORSE = 10;
            POSY_HORSE = 460;

            // The ending positions and ring Y here are the same for widths 360, 320 and 240.
            POSX_ENDING_PLAYER = 78;
            POSY_ENDING_PLAYER = 134;
            POSX_ENDING_STAR = 118;
            POSY_ENDING_STAR = 199;
            POSX_ENDING_OCT = 30;
            POSY_ENDING_OCT = 228;
            POSY_ENDING_RING = 35;

            DSPR_TARGETING = 12;
            DSPX_STAR_PERL_CENTER = 250;
            DSPY_STAR_PERL_CENTER = 540;
            RADX_STAR_PERL = 67;
            RADY_STAR_PERL = 45;

            // Entries 0 and 1 hold equal values in every branch. Entries 0 to 3 match the 320 and
            // 240 branches, and entries 4 and 5 match the 320 branch.
            DSPX_STAR_PERL0 = 54;
            DSPY_STAR_PERL0 = -9;
            DSPX_STAR_PERL1 = 54;
            DSPY_STAR_PERL1 = -9;
            DSPX_STAR_PERL2 = 38;
            DSPY_STAR_PERL2 = 3;
            DSPX_STAR_PERL3 = 25;
            DSPY_STAR_PERL3 = 20;
            DSPX_STAR_PERL4 = 30;
            DSPY_STAR_PERL4 = 70;
            DSPX_STAR_PERL5 = 20;
            DSPY_STAR_PERL5 = 70;
            // The three star angle values are 105, 180 and 20 in every branch.
            STAR_ANGLE_START = 105;
            STAR_ANGLE_END = 180;
            STAR_ANGLE_SPEED = 20;
            MENU_GAP = 4;
        } // params for width 320
        else if (iWidth == 320) {
            // The hedgegog and octopus positions in this branch are the same as in the 240 branch.
            // The player, horse Y and star center values differ.
            POSX_PLAYER = 160;
            POSY_PLAYER = 375;
            POSX_HEDGEGOG = 138;
            POSY_HEDGEGOG = 227;
            POSX_OCTOPUS = 41;
            POSY_OCTOPUS = 253;
            // A negative X is kept as given, so it lies 6 pixels left of the screen's 0 column.
            POSX_HORSE = -6;
            POSY_HORSE = 375;

            POSX_ENDING_PLAYER = 78;
            POSY_ENDING_PLAYER = 134;
            POSX_ENDING_STAR = 118;
            POSY_ENDING_STAR = 199;
            POSX_ENDING_OCT = 30;
            POSY_ENDING_OCT = 228;
            POSY_ENDING_RING = 35;

            DSPR_TARGETING = 12;
            DSPX_STAR_PERL_CENTER = 200;
            DSPY_STAR_PERL_CENTER = 375;
            RADX_STAR_PERL = 67;
            RADY_STAR_PERL = 45;

            DSPX_STAR_PERL0 = 54;
            DSPY_STAR_PERL0 = -9;
            DSPX_STAR_PERL1 = 54;
            DSPY_STAR_PERL1 = -9;
            DSPX_STAR_PERL2 = 38;
            DSPY_STAR_PERL2 = 3;
            DSPX_STAR_PERL3 = 25;
            DSPY_STAR_PERL3 = 20;
            DSPX_STAR_PERL4 = 30;
            DSPY_STAR_PERL4 = 70;
            DSPX_STAR_PERL5 = 20;
            DSPY_STAR_PERL5 = 70;
            STAR_ANGLE_START = 105;
            STAR_ANGLE_END = 180;
            STAR_ANGLE_SPEED = 20;
            MENU_GAP = 3;

        } // params for width 240
        else if (iWidth == 240) {
            // This branch has the smallest player and star center coordinates: player (115, 255)
            // and center (170, 249). The center is (200, 375) at width 320.
            POSX_PLAYER = 115;
            POSY_PLAYER = 255;
            POSX_HEDGEGOG = 138;
            POSY_HEDGEGOG = 227;
            POSX_OCTOPUS = 41;
            POSY_OCTOPUS = 253;
            POSX_HORSE = -6;
            POSY_HORSE = 233;

            POSX_ENDING_PLAYER = 78;
            POSY_ENDING_PLAYER = 134;
            POSX_ENDING_STAR = 118;
            POSY_ENDING_STAR = 199;
            POSX_ENDING_OCT = 30;
            POSY_ENDING_OCT = 228;
            POSY_ENDING_RING = 35;

            DSPR_TARGETING = 12;
            DSPX_STAR_PERL_CENTER = 170;
            DSPY_STAR_PERL_CENTER = 249;
            RADX_STAR_PERL = 67;
            RADY_STAR_PERL = 45;

            DSPX_STAR_PERL0 = 54;
            DSPY_STAR_PERL0 = -9;
            DSPX_STAR_PERL1 = 54;
            DSPY_STAR_PERL1 = -9;
            DSPX_STAR_PERL2 = 38;
            DSPY_STAR_PERL2 = 3;
            DSPX_STAR_PERL3 = 25;
            DSPY_STAR_PERL3 = 20;

            // Only entries 4 and 5 differ from the 320 branch here, with (18, 33) and (2, 39)
            // instead of (30, 70) and (20, 70).
            DSPX_STAR_PERL4 = 18;
            DSPY_STAR_PERL4 = 33;
            DSPX_STAR_PERL5 = 2;
            DSPY_STAR_PERL5 = 39;
            STAR_ANGLE_START = 105;
            STAR_ANGLE_END = 180;
            STAR_ANGLE_SPEED = 20;
            // MENU_GAP is 3 for both widths 320 and 240.
            MENU_GAP = 3;
        }
    }
}
