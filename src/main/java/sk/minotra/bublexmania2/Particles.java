/*
 * Keeps a fixed pool of up to 300 short-lived particles in parallel arrays indexed by slot, where
 * partX holding GameDef.INT_NULL marks a free slot. Each create method claims a slot through
 * createParticle, then sets its sprite and life. paintParticles advances every live particle by
 * one step and draws it, so it is both the per-frame update and the render. Bubble particles
 * animate by mapping their remaining life to a frame, and global level state can override the
 * frame of other sprites.
 */
package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class Particles {
    int[]
            partX = new int[MAX_PARTICLES]
            , partY = new int[MAX_PARTICLES]
            , partY2 = new int[MAX_PARTICLES]
            , partVelX = new int[MAX_PARTICLES]
            , partVelY = new int[MAX_PARTICLES]
            , partAccX = new int[MAX_PARTICLES]
            , partAccY = new int[MAX_PARTICLES]
            , partCol = new int[MAX_PARTICLES]
            , partSize = new int[MAX_PARTICLES]
            , partLife = new int[MAX_PARTICLES]
            , partFrame = new int[MAX_PARTICLES]
    ;
    Sprite[] partSprite = new Sprite[MAX_PARTICLES];
    static final int MAX_PARTICLES = 300;

    /**
     * Resets the pool through helpers on partX and partSprite, then requests garbage collection.
     */
    final void resetParticles() {
        Arrays.resetIntsArray(partX);
        Arrays.resetObjectsArray(partSprite);
        Common.garbageCollect();
    }

    /**
     * Scans from slot 299 down and claims the highest slot whose partX is INT_NULL, returning -1
     * when none is free. It leaves partLife and partY2 untouched, so callers set partLife right
     * after the call; otherwise the slot keeps the life it had when it was freed.
     */
    final int createParticle(int X, int Y, int VelX, int VelY, int AccX, int AccY, int Size, int Col) {
        for (int i = partX.length - 1; i >= 0; i--) {
            if (partX[i] != GameDef.INT_NULL) continue;
            partSprite[i] = null;
            partFrame[i] = 0;
            partX[i] = X;
            partY[i] = Y;
            partVelX[i] = VelX;
            partVelY[i] = VelY;
            partAccX[i] = AccX;
            partAccY[i] = AccY;
            partSize[i] = Size;
            partCol[i] = Col;

            return i;
        }
        return -1;
    }


    final void paintParticles(Graphics g, boolean onlyAbs) {
        int tmp, px, py;
        for (int i = partX.length - 1; i >= 0; i--) {
            if (partX[i] == GameDef.INT_NULL) continue;
            // A slot is freed on the paint after its life reaches zero, so a particle given a life
            // of 10 is drawn exactly 10 times.
            if (partLife[i] <= 0) {
                partX[i] = GameDef.INT_NULL;
                continue;
            }

            partLife[i]--;

            // Position moves by the old velocity divided by 10, truncated toward zero, and only
            // then does the acceleration apply. For example, a velocity of 15 with acceleration 1
            // moves 1 pixel and becomes 16, while any velocity between -9 and 9 moves nothing.
            partX[i] += partVelX[i] / 10;
            partY[i] += partVelY[i] / 10;
            partVelX[i] += partAccX[i];
            partVelY[i] += partAccY[i];

            tmp = partSize[i] / 2;
            px = partX[i];
            py = partY[i];

            if (partSprite[i] != null) {
                // Life has already been decremented, so a new bubble with life 14 first shows
                // frame 2. Lives 13 to 10 map to frame 2, lives 9 to 5 to frame 1, and lives 4 to
                // 0 to frame 0.
                if (partSprite[i] == Resources.sprBubbles)
                    partFrame[i] = GameDef.barValue(partLife[i], GameDef.LIFE_BUBBLES, 3);

                partSprite[i].setPosition(px + tmp, py + tmp);
                // On level 19, and in arcade mode when the arcade type is 2, every sprite other
                // than the bubble sprite is drawn with frame 8, and that value is written back
                // into partFrame.
                if (WholeGame.level.iLevelNum == 19)
                    if (partSprite[i] != Resources.sprBubbles) partFrame[i] = 8;

                if (WholeGame.level.bArcadeMode)
                    if (WholeGame.level.iArcadeType == 2)
                        if (partSprite[i] != Resources.sprBubbles) partFrame[i] = 8;
                partSprite[i].setFrame(partFrame[i]);
                partSprite[i].paint(g);
            } else {
                // A particle without a sprite is drawn as a filled square of its colour, centred
                // on its position.
                g.setColor(partCol[i]);
                g.fillRect(px - tmp, py - tmp, partSize[i], partSize[i]);
            }
        }
    }

    final void paintParticles(Graphics g) {
        paintParticles(g, false);
    }

    final int activeParticles() {
        return Arrays.intsInArray(partX);
    }

    /**
     * Spawns ten bubble particles around the given point. A failed slot claim just skips that
     * iteration, so the loop runs all ten times even when the pool is full.
     */
    void createPerlExplosion(int xpos, int ypos) {

        int tmpX, tmpY, pidx;
        int perlWidth2 = Resources.sprPerlsWidth / 2;

        for (int i = 0; i < 10; i++) {
            tmpX = Common.getRandomInt(1);
            tmpY = -Common.getRandomUInt(4) * 2;

            // The vertical acceleration takes the sign of the initial vertical velocity, with zero
            // counted as negative, so particles speed up rather than slow down.
            pidx = createParticle(xpos + Common.getRandomInt(perlWidth2), ypos + Common.getRandomInt(perlWidth2),
                    tmpX, tmpY,
                    0, tmpY <= 0 ? -1 : 1,
                    Common.getRandomUInt(4) + 2, 0xffffff);
            if (pidx == -1) continue;

            partSprite[pidx] = Resources.sprBubbles;
            partLife[pidx] = GameDef.LIFE_BUBBLES;
        }

    }

    final void createExplosion(int xpos, int ypos, Sprite spr) {
        int particlesCount = 10;

        for (int i = particlesCount - 1; i >= 0; i--) {
            int tmpX = Common.getRandomInt(4) * 5, tmpY = Common.getRandomInt(4) * 5;

            // Velocities are multiples of 5, and each axis accelerates by 1 in the same direction.
            // A velocity of 10 therefore moves 1 pixel per frame for all 10 frames of life, while
            // a velocity of 0 drifts to -9 and never moves. A -1 from createParticle stops the
            // loop at once.
            int idx = createParticle(
                    xpos, ypos,
                    tmpX, tmpY,
                    tmpX <= 0 ? -1 : 1, tmpY <= 0 ? -1 : 1,
                    Common.getRandomUInt(4) + 2, 0);
            // Without a sprite, the particles are black squares.
            if (idx == -1) break;
            partLife[idx] = GameDef.LIFE_EXPLOSION;
            if (spr != null) {
                partSprite[idx] = spr;
                // Each explosion particle starts on a random raw frame of the given sprite.
                partFrame[idx] = Common.getRandomUInt(partSprite[idx].getRawFrameCount());
            }
        }
    }

    /**
     * Spawns one bubble particle, with the same motion rules as createPerlExplosion, offset by
     * Resources.sprPerlsWidth2.
     */
    void createBubble(int xpos, int ypos) {
        int tmpX = Common.getRandomInt(1);
        int tmpY = -Common.getRandomUInt(4) * 2;
        int pidx = createParticle(xpos + Common.getRandomInt(Resources.sprPerlsWidth2),
                ypos + Common.getRandomInt(Resources.sprPerlsWidth2),
                tmpX, tmpY,
                0, tmpY <= 0 ? -1 : 1,
                Common.getRandomUInt(4) + 2, 0xffffff);
        if (pidx == -1) return;

        partSprite[pidx] = Resources.sprBubbles;
        partLife[pidx] = GameDef.LIFE_BUBBLES;
    }

    /**
     * Spawns cnt bubble particles offset by up to 8 pixels from the point; a cnt of zero or less
     * creates none.
     */
    void createBubbles(int xpos, int ypos, int cnt) {

        int tmpX, tmpY, pidx;

        for (int i = 0; i < cnt; i++) {
            tmpX = Common.getRandomInt(1);
            tmpY = -Common.getRandomUInt(4) * 2;

            pidx = createParticle(xpos + Common.getRandomInt(8), ypos + Common.getRandomInt(8), tmpX, tmpY,
                    0, tmpY <= 0 ? -1 : 1,
                    Common.getRandomUInt(4) + 2, 0xffffff);
            if (pidx == -1) continue;

            partSprite[pidx] = Resources.sprBubbles;
            partLife[pidx] = GameDef.LIFE_BUBBLES;
        }
    }

    /**
     * Uses a default count of 10.
     */
    void createBubbles(int xpos, int ypos) {
        createBubbles(xpos, ypos, 10);
    }

}
