package sk.minotra.bublexmania2;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Horizontally sliding strip of the letters A to Z. The letter inside the selector in the middle
 * is the current choice.
 */
public class VKey {

	/**
	 * letters that are going to be used in keyboard
	 */
	static char   chars[] = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',  'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
	/**
	 * letters position in keyboard
	 */
	static int chAlphabet [];
	/**
	 * width of keyboard itself
	 */
	private static int iWidth;
	/**
	 * number of keys held in the keyboard strip
	 */

	static int iNbOfChars = 0;
	/**
	 * color of key selector
	 */
	static final int COLOR_SELECTOR = 0xff0000;
	/**
	 * color of characters in the keyboard
	 */
	static final int COLOR_FONT = 0x000000;
	/**
	 * color of arrows
	 */
	static final int COLOR_ARROWS = 0x000000;
	/**
	 * vertical position of keyboard and current horizontal slide offset (0 start)
	 */
	private static int iPosY = 0;
	private static int iPosX = 0;
	/**
	 * top left position of keyboard
	 */
	private static int iKeyboardX = 0;
	private static int iKeyboardY = 0;
	/**
	 * size of one key in pixels
	 */
	private static int SqrW = 30;
	private static int SqrH = 30;
	private static int SqrPosY;
	/**
	 * step of scroll in pixels per update
	 */
	private static int iScrollInc = 3;
	private static int iPosXOffset = 0;
	/**
	 * said if key was released, becouse can be pressed in one slide only once (left and right both)
	 */
	static boolean keyReleased = false;
	static boolean allKeysReleased = false;
	/**
	 * buffer holding the currently selected char
	 */
	public static StringBuffer sb = new StringBuffer();
	
	private static int iMiddleY = 0;
	/**
	 * inits the virtual keyboard , set it up according the size of the canvas and height of the font
	 * @param w
	 * @param fnt
	 */
	public static void initVkey(int w , Font fnt){
		SqrW = fnt.getHeight() * 2;
		SqrH = fnt.getHeight() * 2;
		iWidth = w;
		// Four slots beyond the visible ones keep the strip filled at both edges while it slides.
		// With width 240 and font height 15, SqrW is 30 and there are 8 + 4 = 12 slots.
		iNbOfChars = (iWidth / SqrW) + 4;
		chAlphabet = new int[iNbOfChars];
		int  hlpW = ((iWidth >>1) / SqrW);
		int i = ( SqrW -  fnt.stringWidth("W") ); 
		iPosXOffset = (Defines.WIDTH >> 1) - SqrW * hlpW;
		
		SqrPosY = (SqrH -  fnt.getHeight()) >> 1;
		iMiddleY = fnt.getHeight() >> 1;
		for (int idx = 0; idx < iNbOfChars; idx++){
			chAlphabet[idx] = idx;
		}
		iKeyboardX = (Defines.WIDTH - iWidth) >> 1; 
		iKeyboardY = 0;
	}
	/**
	 * sets the keyboard position according y position , used in list keyboard
	 * @param y
	 */
	public static void setPosition(int y){
		iPosY = y;
	}	
	/**
	 * returns the char that is currently pointed
	 * @return
	 */
	public static char getChar(){
		// Slots hold consecutive letters, and the selector sits over the slot before the middle
		// one, so the letter is one less, wrapping from 0 to 25. With 12 slots the middle is 6 and
		// hlpW is 4, so slot 5 is selected.
		int i = chAlphabet[iNbOfChars >> 1] - 1 < 0 ? 25 : chAlphabet[iNbOfChars >> 1] - 1;
		return chars[i];
	}
	
	public static String getString(){
		sb.setLength(0);
		int i = chAlphabet[iNbOfChars >> 1] - 1 < 0 ? 25 : chAlphabet[iNbOfChars >> 1] - 1;
		sb.append(chars[i]);
		
		return sb.toString();
	}
	
	/**
	 * updates the keyboard position and the position of key in the alphabet array , in one moment when crossing over one key
	 * @param bLeft
	 * @param bRight
	 */
	public static void updateKeyboard(boolean bLeft , boolean bRight){
		// After a slide finishes following a release, nothing moves until keyPressed clears both
		// flags.
		if ( !allKeysReleased ){

			if (bLeft ){
				iPosX += iScrollInc;
			}
			if ( bRight){
				iPosX -= iScrollInc;
			}
	
			// With SqrW 30 and step 3, ten updates reach 30, past the 29 threshold. The letters
			// then shift by one and the offset resets, so iPosX stays within one key.
			if (Math.abs(iPosX) >= (SqrW - 1)){
	
				if (iPosX < 0){
					for (int i = 0;i < iNbOfChars; i++)
						chAlphabet[i] = chAlphabet[i] + 1 > 25 ? 0 : chAlphabet[i] + 1;
				}
	
				if (iPosX > 0){
					for (int i = 0; i < iNbOfChars; i++)
						chAlphabet[i] = chAlphabet[i] - 1 < 0 ? 25 : chAlphabet[i] - 1;
				}
				
				
				iPosX = 0;
				// A key released mid-slide still finishes the current key.
				if (keyReleased) allKeysReleased = true;
			}
		}
	}
	/**
	 * paints the virtual keyboard
	 * @param g
	 */
	public static void paint(Graphics g){
		g.setClip(0, 0, Defines.WIDTH, Defines.HEIGHT);
		g.setColor(COLOR_ARROWS);
		g.fillTriangle(iKeyboardX,iPosY + iMiddleY, iKeyboardX + 25,iPosY, iKeyboardX + 25,iPosY + (iMiddleY << 1));
		g.fillTriangle(iKeyboardX + iWidth ,iPosY + iMiddleY, iKeyboardX + iWidth - 25,iPosY, iKeyboardX + iWidth - 25,iPosY + (iMiddleY << 1));
		
		g.setClip(iKeyboardX + 26, 0, iWidth - 52, Defines.HEIGHT);
		g.setColor(COLOR_FONT);
		for (int i = 0; i < iNbOfChars; i++) {
			// Slot i is drawn one key left of i * SqrW, so slot 0 stays off the left edge as a
			// buffer for sliding right.
			g.drawString(""+chars[chAlphabet[i]],(i - 1)* SqrW + iPosX + iPosXOffset, iPosY , 0);
		}
		g.setColor(COLOR_SELECTOR);
		
		g.drawRect(iKeyboardX + (iWidth >> 1) - ( (SqrW - 1) >> 1), iPosY - SqrPosY, SqrW - 1, SqrH - 1);
		g.drawRect(iKeyboardX + (iWidth >> 1) - ( (SqrW + 1) >> 1), iPosY - SqrPosY -1, SqrW + 1, SqrH + 1);
	}
	/**
	 * method called when key was released
	 */
	public static void keyReleased(){
		keyReleased = true;
	}
	/**
	 * method called when new key pressed
	 */
	public static void keyPressed(){
		keyReleased = false;
		allKeysReleased = false;
	}
	/**
	 * returns keyboard position , used in list keyboard 
	 * @return
	 */
	public static int getPosKeyboard(){
		return iPosY;
	}
	/**
	 * Each edge has a 50-pixel arrow zone, and the selection zone lies between them. Bounds are
	 * strict, so boundary pixels match no zone.
	 */
	public static boolean isVKeyLeft(int x , int y){
		return (y > iPosY - 50) && (y < iPosY + (iMiddleY<<1)) &&  (x > iKeyboardX) && (x < iKeyboardX + 50);
	}

	public static boolean isVKeyRight(int x , int y){
		return (y > iPosY - 50) && (y < iPosY + (iMiddleY<<1)) &&  (x > iKeyboardX + iWidth  - 50) &&  (x < iKeyboardX + iWidth );		
	}
	
	public static boolean isVKeySelect(int x , int y){
		return (y > iPosY - 50) && (y < iPosY + (iMiddleY<<1)) &&  (x < iKeyboardX + iWidth - 50) &&  (x > iKeyboardX + 50);		
	}
	
}
