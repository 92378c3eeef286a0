package sk.minotra.bublexmania2;

import android.media.MediaPlayer;

// A MediaPlayer that keeps Sounds' loop request until the player is prepared.
public class CMediaPlayer extends MediaPlayer {
	boolean loop;
}
