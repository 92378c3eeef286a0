/*
 * Keeps the shooter's aim, the perl it holds and that perl's flight. Each update() reads the key
 * bits, turns the aim and can start the shooting animation, then calls updatePerlMovement().
 * paintPerl() counts animation frames and, when the shooting animation ends, launches the perl by
 * giving it speeds. From then on, updatePerlMovement() moves the perl, bounces it off the side
 * walls and ends the flight at the top, at the bottom, on a figure or on the perls. Level, sound
 * and canvas state is reached through WholeGame, and save() and load() must keep the same field
 * order.
 */
package sk.minotra.bublexmania2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

class Player
{

    /**
     * playerMode values: PMODE_SHOOTING runs the 14-frame shooting animation, and PMODE_IDLE the
     * 9-frame idle loop.
     */
    static final int PMODE_IDLE = 0;

    static final int PMODE_SHOOTING = 1;

    static final int PMODE_HAPPY = 2;

    static final int HIT_DELAY = 5;

    /**
     * Screen position of the character, taken from WholeGame.def when the player is reset;
     * paintPlayerCharacter centres the sprite on playerXPx.
     */
    int playerXPx, playerYPx;

    /**
     * Aim in degrees; 90 gives zero horizontal test speed, and smaller angles move the perl
     * towards smaller x. Key turning keeps it within 10..170.
     */
    int playerAngle;

    /**
     * playerFrame counts paintPerl calls within the current animation and wraps to 0 after
     * getMaxPlayerFrames().
     */
    int playerMode, playerFrame;

    /**
     * Number of targeting dots drawn; reset sets 8 and update only shrinks it while it is above
     * 10.
     */
    int playerPointer;

    /**
     * Countdown, lowered by 20 per update, before playerPointer drops by one.
     */
    int playerPointerDelay;

    int shootCounter = 0;

    boolean playerMovingLeft, playerMovingRight, playerMovingUp, playerMovingDown;

    boolean playerPressingAttack;

    /**
     * perlX and perlY hold the pixel values shifted left by 4, giving 16 sub-steps per pixel;
     * perlBase*Px is where a resting perl sits.
     */
    int perlBaseXPx, perlBaseYPx, perlXPx, perlYPx, perlX, perlY;

    int perlAngle;

    // perlType -1979 marks that no perl is loaded
    int perlSpd, perlSpdX, perlSpdY, perlType;

    int iPointerNewAngle = 0;

    /**
     * Set by setPointerAngle and cleared by resetPointer; targeting dots are drawn only while it
     * is true.
     */
    boolean bTouched = false;
    
    /**
     * Wall bounces in the current flight, shown as a multiplier of playerBounces + 1.
     */
    int playerBounces;

    int iScore;
    
    /**
     * Second, double-based flight model: iAbsolutPos = iStartPos minus the truncated iRelativePos,
     * which grows by iTestSpeed each step. Wall bounces and hit tests use these values rather than
     * perlX/perlY.
     */
    int iAbsolutPosX = 0;
    int iAbsolutPosY = 0;
    int iStartPosX;
    int iStartPosY;
    double iRelativePosX = 0;
    double iRelativePosY = 0;
    double iTestSpeedX = 0;
    double iTestSpeedY = 0;
    
    /**
     * Walls for the targeting reflection, inset by half a perl width from the perls' bounds.
     */
    int iTargetLeft;
    int iTargetRight;

    /**
     * Needs WholeGame.level.perls to exist, because it reads its bounds. Clearing perlType makes
     * the next updatePerlMovement load a perl.
     */
    void reset()
    {
    	
        Debug.trace("Player.reset() - in");

        initPlayerPos();

        playerMode = PMODE_IDLE;
        playerFrame = 0;
        playerAngle = 90;
        playerPointer = 8;
        perlType = GameDef.INT_NULL;
        iScore = 0;
        shootCounter = 0;

        iTargetLeft = WholeGame.level.perls.iLeft + Resources.sprPerlsWidth / 2;
        iTargetRight = WholeGame.level.perls.iRight - Resources.sprPerlsWidth / 2;

        playerPointerDelay = GameDef.POINTER_DELAY;
        
        Debug.trace("Player.reset() - out");
    }

	void initPlayerPos() {
		playerXPx = WholeGame.def.POSX_PLAYER;
		playerYPx = WholeGame.def.POSY_PLAYER;
		
		// The resting perl sits at a fixed DSPX/DSPY offset from the character.
		perlBaseXPx = playerXPx - GameDef.DSPX_PERL;
        perlBaseYPx = playerYPx + GameDef.DSPY_PERL;
	}

    /**
     * Parks the perl at its base with no speed and restarts both coordinate models from that
     * point, so a new flight starts from the base.
     */
    void initPerl(int nextPerlType)
    {
        perlXPx = perlBaseXPx;
        perlX = perlXPx << 4;
        perlYPx = perlBaseYPx;
        perlY = perlYPx << 4;
        perlSpdX = 0;
        perlSpdY = 0;
        perlSpd = 0;

        perlType = nextPerlType;
        
        iAbsolutPosX = perlXPx;
        iAbsolutPosY = perlYPx;
        iStartPosX = perlXPx;
        iStartPosY = perlYPx;
        iTestSpeedX = 0;
        iTestSpeedY = 0;
        iRelativePosX = 0;
        iRelativePosY = 0;
    }

    /**
     * load() must read the same 22 ints and 4 doubles in exactly this order, the perl's movement
     * included. A failure is only traced.
     */
    void save(DataOutputStream data)
    {
        try
        {
            data.writeInt(playerXPx);
            data.writeInt(playerYPx);
            data.writeInt(playerAngle);
            data.writeInt(playerMode);
            data.writeInt(playerFrame);
            data.writeInt(playerPointer);
            data.writeInt(playerPointerDelay);
            data.writeInt(playerBounces);

            data.writeInt(perlX);
            data.writeInt(perlXPx);
            data.writeInt(perlY);
            data.writeInt(perlYPx);
            data.writeInt(perlAngle);
            data.writeInt(perlSpd);
            data.writeInt(perlSpdX);
            data.writeInt(perlSpdY);
            data.writeInt(perlType);

            data.writeInt(iScore);

            data.writeInt(iAbsolutPosX);
            data.writeInt(iAbsolutPosY);
            data.writeInt(iStartPosX);
            data.writeInt(iStartPosY);
            data.writeDouble(iRelativePosX);
            data.writeDouble(iRelativePosY);
            data.writeDouble(iTestSpeedX);
            data.writeDouble(iTestSpeedY);
        }
        catch (Throwable ex)
        {
            Debug.trace(ex.toString());
        }
    }

    /**
     * A failure is traced and passed on, so the caller can drop the partial load.
     */
    void load(DataInputStream data) throws IOException
    {
        try
        {
            playerXPx = data.readInt();
            playerYPx = data.readInt();
            playerAngle = data.readInt();
            playerMode = data.readInt();
            playerFrame = data.readInt();
            playerPointer = data.readInt();
            playerPointerDelay = data.readInt();
            playerBounces = data.readInt();

            perlX = data.readInt();
            perlXPx = data.readInt();
            perlY = data.readInt();
            perlYPx = data.readInt();
            perlAngle = data.readInt();
            perlSpd = data.readInt();
            perlSpdX = data.readInt();
            perlSpdY = data.readInt();
            perlType = data.readInt();
            
            iScore = data.readInt();

            iAbsolutPosX = data.readInt();
            iAbsolutPosY = data.readInt();
            iStartPosX = data.readInt();
            iStartPosY = data.readInt();
            iRelativePosX = data.readDouble();
            iRelativePosY = data.readDouble();
            iTestSpeedX = data.readDouble();
            iTestSpeedY = data.readDouble();
        }
        catch (Throwable ex)
        {
            Debug.trace(ex.toString());
            throw ex;
        }
    }

    void incScore(int inc)
    {
        iScore += inc;
        // Score never goes below zero: 1 with an increment of -2 gives -1, which is clamped to 0.
        if (iScore < 0)
        {
            iScore = 0;
        }
        WholeGame.level.bRefreshStatusScore = true;
    }
    
    /**
     * True exactly when the first branch of updatePerlMovement would not load a perl directly.
     */
    boolean bCanGenerate()
	{
		return Level.unlockedFigures[1] != 0 || (WholeGame.level.bArcadeMode);
	}
    
    void updatePerlMovement()
    {
        if (perlType == GameDef.INT_NULL)
        {
            // Before figure 1 is unlocked outside arcade mode, the prepared perl is loaded at once
            // and another is prepared. Otherwise the player waits until the perls report the next
            // perl ready.
            if (Level.unlockedFigures[1] == 0 && !WholeGame.level.bArcadeMode)
	        {
	            WholeGame.level.player.initPerl(WholeGame.level.perls.iPreparedPerl);
	            WholeGame.level.perls.prepareNextPerl();
	            playerBounces = 0;
	        }
	        else if (WholeGame.level.perls.bNextPerlReady)
	        {
	            WholeGame.level.nextPerl();
	        }
        }
        else
        {
            // perlSpd of 0 means the perl is resting at the base, not in flight.
            if (perlSpd != 0)
            {
            	updateSquare();
                perlX += perlSpdX;
                perlY += perlSpdY;
                // Dropping the 4 sub-step bits gives pixels: perlX 1000 becomes 62.
                perlXPx = perlX >> 4;
                perlYPx = perlY >> 4;
                int sprW2 = Resources.sprPerlsWidth / 2;
                
                // Cannon perls do not bounce. Any other perl whose edge reaches a side wall has
                // its horizontal test speed reversed.
                if (perlType != GameDef.PTYPE_CANNON) {
	                if (iAbsolutPosX - sprW2 <= WholeGame.level.perls.iLeft)
	                {
	                    iTestSpeedX = -iTestSpeedX;
	                    WholeGame.sounds.playSound_Bounce();
	                    // Fire perls bounce without raising the multiplier; for other perls the
	                    // first bounce shows 2.
	                    if (perlType != GameDef.PTYPE_FIRE)
	                    {
	                    	playerBounces++;
	                    }
	                    X.canvas.createScoreLabelMul(iAbsolutPosX, iAbsolutPosY, playerBounces + 1);
	                }
	
	                if (iAbsolutPosX + sprW2 >= WholeGame.level.perls.iRight)
	                {
	                    iTestSpeedX = -iTestSpeedX;
	                    WholeGame.sounds.playSound_Bounce();
	                    if (perlType != GameDef.PTYPE_FIRE)
	                    {
	                    	playerBounces++;
	                    }
	                    X.canvas.createScoreLabelMul(iAbsolutPosX, iAbsolutPosY, playerBounces + 1);
	                }
                }

	            // A cannon perl leaving through the top or a side resets the chain unless the
	            // perls report something destroyed.
	            if (perlType == GameDef.PTYPE_CANNON && (iAbsolutPosY + sprW2 < 0 || iAbsolutPosX + sprW2 > WholeGame.level.perls.iRight || iAbsolutPosX - sprW2 < WholeGame.level.perls.iLeft)) {
	            	if (!WholeGame.level.perls.perlWasDestroyed()) {
	            		WholeGame.level.perls.resetChainCounter();
	            	}
	            }
	            // Pixel-based test: a cannon perl fully off screen ends its flight and always
	            // requests the next perl, without the bCanGenerate check.
	            if (perlType == GameDef.PTYPE_CANNON && (perlXPx + sprW2 < 0 || perlXPx - sprW2 > GameDef._WIDTH || perlYPx + sprW2 < 0)) {
	            	WholeGame.level.perls.bShakePerlsNeeded = true;
					perlType = GameDef.INT_NULL;
					WholeGame.level.nextPerl();
	            } else if (iAbsolutPosY + sprW2 < 0)
	            {
	            	// Perls other than fire and cannon that escape past the top cost 2 points,
	            	// reset the chain and frighten the octopus figure for 300 timer units.
	            	if (perlType != GameDef.PTYPE_FIRE && perlType != GameDef.PTYPE_CANNON) {
	            		incScore(-2);
	            		X.canvas.createScoreLabel(iAbsolutPosX, Resources.sprPerlsWidth * 3, -2);
		                WholeGame.sounds.playSound(1, GameDef.SND_SAD3, 10);
		                WholeGame.level.perls.resetChainCounter();
		                WholeGame.level.perls.iChainCounter = 0;
		                Level.figState[WholeGame.level.idx_octopus] = GameDef.FSTATE_AFRAID;
		                GameDef.figStateTimer[WholeGame.level.idx_octopus] = 300;
	            	}
	                if (perlType == GameDef.PTYPE_CANNON) {
	                	WholeGame.level.perls.bShakePerlsNeeded = true;
	                }
					perlType = GameDef.INT_NULL;
					if (bCanGenerate())
					{
						WholeGame.level.nextPerl();
					}
	            }
	            else if (iAbsolutPosY + sprW2 > WholeGame.level.perls.getBottom() && perlSpdY > 0)
	            {
	                WholeGame.particles.createBubbles(iAbsolutPosX, iAbsolutPosY);
	                perlType = GameDef.INT_NULL;
					if (bCanGenerate())
					{
	                	WholeGame.level.nextPerl();
					}
	            }
	            else
	            {
	                // A figure hit consumes the perl.
	                if (WholeGame.level.testFigureHit(iAbsolutPosX, iAbsolutPosY) != -1)
	                {
	                    perlType = GameDef.INT_NULL;
	    				if (bCanGenerate())
	    				{
	    					WholeGame.level.nextPerl();
	    				}
	                }
	                // The hit test gets the whole double path (start, offset and speed) rather
	                // than a single point. On a hit the perl stops, and a new one comes only
	                // through the empty-perl branch on a later update.
	                if (WholeGame.level.perls.testShootedPerl(iStartPosX, iStartPosY, iRelativePosX, iRelativePosY, iTestSpeedX, iTestSpeedY, perlType))
	                {
	                    perlType = GameDef.INT_NULL;
	                    perlSpd = 0;
	                }
	            }
            }
        }
    }

    void resetPlayerActions()
    {
        playerMovingLeft = false;
        playerMovingRight = false;
        playerMovingUp = false;
        playerMovingDown = false;
        playerPressingAttack = false;
        // Clears the key-state record kept in WholeGame as well as the local flags.
        WholeGame.invalidateKeys();
    }

    int getPlayerShootCount()
    {
        return shootCounter;
    }

    void resetShootCounter()
    {
        shootCounter = 0;
    }

    void updatePointer()
    {
    	if (bTouched) {
    		return;
    	}
    }

    void resetPointer()
    {
        bTouched = false;
    }

    void setPointerAngle(int iAngle)
    {
    	// Touch aiming sets the angle directly, without the 10..170 limits used for keys. The
    	// cleared turn flags are reloaded from WholeGame.keyStates on the next update.
    	iPointerNewAngle = iAngle;
    	playerAngle = iAngle;
    	bTouched = true;
    	playerMovingRight = false;
    	playerMovingLeft = false;
    }

    void update()
    {
    	// Each movement flag is one bit of WholeGame.keyStates.
    	playerMovingLeft = (WholeGame.keyStates & GameDef.LEFT_PRESSED) != 0;
		playerMovingRight = (WholeGame.keyStates & GameDef.RIGHT_PRESSED) != 0;
		playerMovingUp = (WholeGame.keyStates & GameDef.UP_PRESSED) != 0;
		playerMovingDown = (WholeGame.keyStates & GameDef.DOWN_PRESSED) != 0;
		updatePointer();

        // Limits are checked before each 4-degree step, so from 90 the aim reaches exactly 170
        // after 20 steps right, or 10 after 20 steps left.
        if (playerMovingRight && playerAngle < 170)
        {
            playerAngle += 4;
        }

        if (playerMovingLeft && playerAngle > 10)
        {
            playerAngle -= 4;
        }

        // Attack only starts the animation while a perl is loaded and resting; the flag is
        // consumed so one press fires once.
        if (playerPressingAttack && perlType != GameDef.INT_NULL && perlSpd == 0)
        {
            playerMode = PMODE_SHOOTING;
            playerPressingAttack = false;
        }

        // Once playerPointer exceeds 10, it drops by one each time the delay runs out, until it is
        // back at 10.
        if (playerPointer > 10)
        {
            if (playerPointerDelay > 0)
            {
                playerPointerDelay -= 20;
            }
            else
            {
                playerPointerDelay = GameDef.POINTER_DELAY;
                playerPointer--;
            }
        }

        // Runs after aiming, so a shot started in this update is launched only by a later
        // paintPerl.
        updatePerlMovement();
    }

    void releasePerl()
    {
        // Only starts the shooting animation; paintPerl launches the perl when that animation
        // finishes.
        if (playerAngle >= 0 && playerAngle <= 180)
        {
            if (perlType != GameDef.INT_NULL && perlSpd == 0)
            {
                playerMode = PMODE_SHOOTING;
                playerPressingAttack = false;
            }
        }
    }

    void drawCircle(Graphics g, int cx, int cy, int size)
    {
        g.fillArc(cx - size / 2, cy - size / 2, size, size, 0, 360);
    }

    int getMaxPlayerFrames()
    {
        // Frame counts are 14 for shooting and 9 for idle; paintPerl wraps playerFrame to 0 once
        // it reaches this value.
        return playerMode == PMODE_SHOOTING ? 14 : 9;
    }

    int getBasePerlPosY()
    {
        return perlBaseYPx - (Resources.sprPerlsWidth >> 1);
    }

    int getBasePerlPosX()
    {
        return GameDef._WIDTH >> 1;
    }

    int getRealPerlYPos()
    {
        int sprW2 = Resources.sprPerlsWidth / 2;
        int ypos = perlBaseYPx - sprW2;

        if (playerMode == PMODE_SHOOTING)
        {
            // Shooting sprite frame is playerFrame / 3. For example, playerFrame 10 gives frame 3,
            // which moves the perl 4 px down, and frames 2 and 4 move it 1 px.
            switch (playerFrame / 3)
            {
                case 2:
                case 4:
                    ypos += 1;
                    break;

                case 3:
                    ypos += 4;
                    break;

            }
        }
        return ypos;
    }

    /**
     * Written by paintPlayerCharacter and read by paintPerl, so a resting perl uses the offset
     * from the last character paint.
     */
    static int iPerlBounceY = 0;

    void paintPlayerCharacter(Graphics g)
    {
        iPerlBounceY = 0;
        Sprite spr = Resources.sprSas1;
        if (playerMode == PMODE_SHOOTING)
        {
            spr.setFrame(playerFrame / 3);
        }
        else
        {
            // Idle playerFrame 0..9 maps to sprite frames 0 and 1; only frame 0 lifts the perl, by
            // an amount matched to the screen width. Other widths leave no lift.
            spr.setFrame(playerFrame / 5);
            if (Resources.REAL_W == 480) {
	            iPerlBounceY = playerFrame / 5 == 0 ? 4 : 0;
			}
			if (Resources.REAL_W == 360) {
	            iPerlBounceY = playerFrame / 5 == 0 ? 2 : 0;
			}
			if (Resources.REAL_W == 320) {
	            iPerlBounceY = playerFrame / 5 == 0 ? 2 : 0;
			}
			if (Resources.REAL_W == 240) {
	            iPerlBounceY = playerFrame / 5 == 0 ? 1 : 0;
			}
        }
        spr.setPosition(playerXPx - spr.getWidth() / 2, playerYPx);
        spr.paint(g);
    }

    /**
     * Draws up to playerPointer dots along the aim, DSPR_TARGETING apart, scaling the
     * Common.COS/SIN product down by 8 bits. Dots that cross a wall are mirrored back.
     */
    void paintTargeting(Graphics g)
    {
        if (bTouched)
        {
            int sprW2 = Resources.sprPerlsWidth / 2;
            int maxPx = Defines.WIDTH - sprW2;
            int dspx = Resources.sprPointerWidth / 2;
            int px, py;
            Sprite spr = Resources.sprPointer;
            int idx = WholeGame.level.perls.getPerlVal(perlType);

            // Perl values outside 0..6 use pointer frame 8.
            if (idx < 0 || idx > 6)
            {
                idx = 8;
            }

            spr.setFrame(idx);

            py = perlBaseYPx;

            // Stops early once a dot reaches the top of the screen.
            for (int step = 0; step < playerPointer && py > 0; step++)
            {
                px = perlBaseXPx - (Common.COS(playerAngle) * ((step + 1) * WholeGame.def.DSPR_TARGETING) >> 8);
                
                py = perlBaseYPx - (Common.SIN(playerAngle) * ((step + 1) * WholeGame.def.DSPR_TARGETING) >> 8);

                // Mirror across a wall: with iTargetLeft 20, px 5 becomes 35. Two rounds allow two
                // reflections.
                if (px < iTargetLeft)
                {
                    px = iTargetLeft - (px - iTargetLeft);
                }
                if (px > iTargetRight)
                {
                    px = iTargetRight - (px - iTargetRight);
                }
                if (px < iTargetLeft)
                {
                    px = iTargetLeft - (px - iTargetLeft);
                }
                if (px > iTargetRight)
                {
                    px = iTargetRight - (px - iTargetRight);
                }
                // A dot still beyond the left wall after two reflections is moved off screen; py
                // -100 also ends the loop.
                if (px < iTargetLeft)
                {
                    py = -100;
                }

                spr.setPosition(px - dspx, py - dspx);
                spr.paint(g);
            }
        }
    }
    
    /**
     * Truncates toward zero: start 100 with offsets 2.7 then 5.4 gives positions 98 and then 95.
     */
    void updateSquare() {
    	
		iRelativePosX += iTestSpeedX;
		iRelativePosY += iTestSpeedY;
		
		iAbsolutPosX = iStartPosX - ((int)iRelativePosX);
		iAbsolutPosY = iStartPosY - ((int)iRelativePosY);
	}
	
	void paintTestQuad(Graphics g) {
		g.setColor(0xFFFF00);
		// A 31 px yellow square centred on the double-model position.
		g.fillRect(iAbsolutPosX - 15, iAbsolutPosY - 15, 31, 31);
	}

    void paintPerl(Graphics g)
    {
        int realPerlYPos = getRealPerlYPos();
        // The animation advances once per paintPerl call, not once per update.
        if (playerFrame < getMaxPlayerFrames())
        {
            playerFrame++;
        }
        else
        {
            if (playerMode == PMODE_SHOOTING)
            {
                // End of the shooting animation: perlSpd 2 marks the perl as in flight, and both
                // speed models are derived from the aim. At width 240 and angle 90, iTestSpeedY is
                // 12, so the perl rises 12 px per update.
                shootCounter++;
                playerMode = PMODE_IDLE;
                perlYPx = perlBaseYPx;
                perlY = perlYPx << 4;
                perlSpd = 2;
                perlAngle = playerAngle;
                perlSpdX = -(Common.COS(perlAngle) * 2 / 5);
                perlSpdY = -(Common.SIN(perlAngle) * 2 / 5);
                if (Resources.REAL_W == 480) {
		            iTestSpeedX = Math.cos(Math.toRadians(perlAngle)) * 27;
					iTestSpeedY = Math.sin(Math.toRadians(perlAngle)) * 27;
				}
				if (Resources.REAL_W == 360) {
		            iTestSpeedX = Math.cos(Math.toRadians(perlAngle)) * 20;
					iTestSpeedY = Math.sin(Math.toRadians(perlAngle)) * 20;
				}
				if (Resources.REAL_W == 320) {
		            iTestSpeedX = Math.cos(Math.toRadians(perlAngle)) * 20;
					iTestSpeedY = Math.sin(Math.toRadians(perlAngle)) * 20;
				}
				if (Resources.REAL_W == 240) {
					iTestSpeedX = Math.cos(Math.toRadians(perlAngle)) * 12;
					iTestSpeedY = Math.sin(Math.toRadians(perlAngle)) * 12;
				}

				
                
            }
            playerFrame = 0;
        }

        if (perlType != GameDef.INT_NULL)
        {
            int sprW2 = Resources.sprPerlsWidth / 2;
            // While idle, the perl is drawn lower by the current playerFrame.
            int ypos = iAbsolutPosY - sprW2 + playerFrame;

            if (playerMode == PMODE_SHOOTING)
            {
                ypos = realPerlYPos;
            }

            if (perlSpd == 0)
            {
                ypos -= iPerlBounceY;
            }

            int perlVal = WholeGame.level.perls.getPerlVal(perlType);
            // Type ranges 600s, 700s and 800s add a pointer overlay, bomb frame 14 or stop frame
            // 12 on top of the base perl frame.
            boolean bPointer = perlType >= 600 && perlType < 700 ? true : false;
            boolean bBomb = perlType >= 700 && perlType < 800 ? true : false;
            boolean bStop = perlType >= 800 && perlType < 900 ? true : false;
            Sprite spr = Resources.sprPerls;
            
            // Values CANNON and INK are drawn by the perls' own paint methods instead of a sprite
            // frame.
            if (perlVal == GameDef.PTYPE_CANNON) {
            	WholeGame.level.perls.paintInk(g, iAbsolutPosX - sprW2, ypos);
            } else if (perlVal == GameDef.PTYPE_INK) {
            	WholeGame.level.perls.paintElectric(g, iAbsolutPosX - sprW2, ypos);
            } else {
	            
	            spr.setFrame(perlVal);
	            spr.setPosition(iAbsolutPosX - sprW2, ypos);
	            spr.paint(g);
	
	            if (bPointer)
	            {
	                Sprite sprP = Resources.sprPtr;
	
	                sprP.setPosition(iAbsolutPosX - sprW2, ypos);
	                // Overlay frame cycles through 0, 1 and 2, changing every 4 run ticks.
	                sprP.setFrame(Math.abs((int) (WholeGame.lRunCounter % 12L) / 4));
	                sprP.paint(g);
	            }
	            
	            if (bBomb)
	            {
	                spr.setFrame(14);
	                spr.paint(g);
	            }
	
	            if (bStop)
	            {
	                spr.setFrame(12);
	                spr.paint(g);
	            }
	            
	            // Fire perls spawn bubbles on every paint.
	            if (perlType == GameDef.PTYPE_FIRE) {
	            	WholeGame.particles.createBubbles(iAbsolutPosX, iAbsolutPosY);
	            }
            }
        }
    }

    void paint(Graphics g)
    {
        // Targeting is drawn first so the character covers it; the perl is painted separately
        // through paintPerl.
        paintTargeting(g);
        paintPlayerCharacter(g);
    }
    
}
