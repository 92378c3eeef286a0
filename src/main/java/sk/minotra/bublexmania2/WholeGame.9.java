package sk.minotra.bublexmania2;

import android.content.Intent;
import android.net.Uri;

import inlogic.android.app.InlogicMidletActivity;
import javax.microedition.lcdui.game.GameCanvas;

class WholeGame extends GameCanvas implements Runnable,ScorePostingRendererInterface
{
    private int menuItemsMainSize;
	int menuAnimOffs = 0;
	int menuState = 1;
	int menuNextMode = 0;
	final int[] iarrElasticMovement;
	
	int selectedMenuItem;
	boolean bWebControl;
	int iReturnMode;

	
	/**
	 * Acts on the highlighted main-menu entry; items 0 to 3 start the exit animation toward a next
	 * mode, while item 4 only opens an external store page.
	 */
	void pressMainMenu()
	{
		if(selectedMenuItem == 0)
		{
			menuState = 2;
			// The exit animation starts from the last index of the elastic movement table.
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = 38;
		}
		else if(selectedMenuItem == 1)
		{
			menuState = 2;
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = 7;
			iReturnMode = 3;
		}
		else if(selectedMenuItem == 3)
		{
			menuState = 2;
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = 34;
		}
		else if(selectedMenuItem == 2)
		{
			menuState = 2;
			menuAnimOffs = iarrElasticMovement.length - 1;
			menuNextMode = 8;
		}
		else if(selectedMenuItem == 4) // web
		{
			bWebControl = true;
			
			// If neither flag is set, only bWebControl changes.
			if(X.bNook)
			{
				// Posted to the Android UI thread rather than called directly.
				InlogicMidletActivity.DEFAULT_ACTIVITY.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						InlogicMidletActivity.DEFAULT_ACTIVITY.showMoreGames();
					}
				});
			}
			else if(X.bKindle)
			{
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://moregames.example/buymore/go"));
				InlogicMidletActivity.DEFAULT_ACTIVITY.startActivity(browserIntent);
			}
		}		
	    // Runs for every item, including the web item, which leaves menuState unchanged.
	    startCloseAnimation(menuItemsMainSize);
	}
    

}
