/*
 * Plays background music through one shared media player and short effects through a shared sound
 * pool; the static musicOn flag gates both. Music goes by index: WholeGame.getMusicID turns a song
 * name into an index, and Play looks that index up in the list given to LoadPlayList, opens the
 * asset under sfx/ and prepares it asynchronously, then starts playback in the prepared callback.
 * Effects go by sound ID through getSoundFile to a file name, whose pool ID is loaded once and
 * cached in mapSfxPlayers. Stop and pauseAll release the current player, so the next Play builds a
 * new one.
 */
package sk.minotra.bublexmania2;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import inlogic.android.app.InlogicMidletActivity;

import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public class Sounds {
	/**
	 * Shared switch for music and effects; State reads and writes it as the saved sound setting,
	 * and Play, playSfx and the prepared callback check it.
	 */
	public static boolean musicOn = false;
	public int musicVol = 0;
	private String[] soundFiles = null;
	/**
	 * The one music player for all instances; it is null when nothing is loaded and after a stop
	 * or a failure.
	 */
	private static CMediaPlayer apPlayer = null;
	/**
	 * Maps an asset file name to the SoundPool ID returned by load, so each effect file is opened
	 * once.
	 */
	static HashMap<String, Integer> mapSfxPlayers = new HashMap<String, Integer>();
	/**
	 * Up to 10 effects can sound at once, on the music stream.
	 */
	static SoundPool pSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC,
			0);

	public void setMusicVol(int vol) {

	}

	public void LoadPlayList(String[] asSoundFiles) {
		// Play indexes into this array, so LoadPlayList must run before the first song; the copy
		// keeps later changes to the caller's array out.
		soundFiles = asSoundFiles.clone();
	}

	public void Stop() {
		pauseAll();
	}

	public void pauseAll() {

		if (apPlayer != null) {

			// A player that is still preparing is neither looping nor playing, so it is kept and
			// its prepared callback decides whether to start.
			if (apPlayer.isLooping() || apPlayer.isPlaying()) {

				try {

					apPlayer.stop();

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
				apPlayer.release();
				apPlayer = null;

			}

		}
	}

	public void stopMusic() {
		Stop();

	}

	void playSound_Pop() {

		// Dividing a random value by 100 picks the sound ID; for instance, 250 gives 2.
		playSound(0, Common.getRandomUInt(400) / 100, 0);

	}

	void playSound_destroy(int type) {
		if (type == 0)
			playSound(0, GameDef.SND_ROCK, 0);
		if (type == 1)
			playSound(0, GameDef.SND_SHELL, 0);
	}

	void playSound_Bounce() {
		playSound(1, GameDef.SND_BOUNCE, 0);

	}

	public void playSong(String s, int loop) {

		// -1 means the name is unknown, in which case nothing plays and the name is printed.
		int idx = WholeGame.getMusicID(s);

		if (idx != -1) {
			
			Play(idx, loop);
			
		} else {

			System.out.println("CHYBA!!! playSong(String s, int loop) s=" + s
					+ ", loop=" + loop);

		}

	}

	void playMusic_LevelWon() {
		playSong("mlw.mid", 1);
	}

	void playMusic_LevelLost() {
		playSong("mll.mid", 1);
	}

	void playMusic_LevelSelection() {
		// A negative loop count makes Play loop the song; the level won and level lost tunes pass
		// 1 and play once.
		playSong("levelSelection.mp3", -1);
	}

	void playMusic_Arcade() {
		playSong("arcade.mp3", -1);
	}

	void playMusic_Story() {
		playSong("story1.mp3", -1);

	}

	void playMusic_Story2() {
		playSong("story2.mp3", -1);

	}

	void playMusic_LevelStart() {

	}

	void playMusic_Achievement() {


	}

	void playMusic_MainMenu() {
		playSong("menu.mp3", -1);
	}




	private static final String STR_SFX_POP1 = "p1.wav";
	private static final String STR_SFX_POP2 = "p2.wav";
	private static final String STR_SFX_POP3 = "p3.wav";
	private static final String STR_SFX_POP4 = "p4.wav";

	/**
	 * An ID with no matching case leaves the initial value.
	 */
	static String getSoundFile(int sndID) {

		String s = "";

		switch (sndID) {

		case GameDef.SND_POP1:
			s = STR_SFX_POP1;
			break;

		case GameDef.SND_POP2:
			s = STR_SFX_POP2;
			break;

		case GameDef.SND_POP3:
			s = STR_SFX_POP3;
			break;

		case GameDef.SND_POP4:
			s = STR_SFX_POP4;
			break;

		case GameDef.SND_HAPPY1:
			s = "h1.wav";
			break;

		case GameDef.SND_HAPPY2:
			s = "h2.wav";
			break;
		case GameDef.SND_HAPPY3:
			s = "h3.wav";
			break;
		case GameDef.SND_SAD1:
			s = "n1.wav";
			break;

		case GameDef.SND_SAD2:
			s = "n2.wav";
			break;
		case GameDef.SND_SAD3:
			s = "n3.wav";
			break;
		case GameDef.SND_BOUNCE:
			s = "b1.wav";
			break;
		case GameDef.SND_ROCK:
			s = "kamen.wav";
			break;
		case GameDef.SND_SHELL:
			s = "ulita.wav";
			break;
		}

		return s;

	}

	public void playSound(int playerSlot, int sndID, int priority) {


		// Only the sound ID is used; the player slot and priority have no effect.
		playSfx(getSoundFile(sndID));



	}


	public boolean IsSoundOn() {

		return musicOn;
	}

	public void SetSoundOn(boolean val) {
		musicOn = val;

		// Turning sound off releases the music at once; turning it on starts nothing until the
		// next playSong.
		if (val == false)
			Stop();
		return;
	}

	public void Play(int iSoundID, int iLoops) {
		// Nothing starts while sound is off, the screen is locked or the canvas is interrupted.
		if (musicOn == false
				|| InlogicMidletActivity.DEFAULT_ACTIVITY.bScreenLocked
				|| X.canvas.isInterrupted())
			return;

		try {

			// Releasing the old player first means apPlayer is null here whenever something was
			// playing, so a fresh player is made below.
			Stop();
			String sAudioFile = soundFiles[iSoundID];


			if (apPlayer == null) {

				apPlayer = new CMediaPlayer();

			}

			if (iLoops < 0) {
				apPlayer.loop = true;
			} else {
				apPlayer.loop = false;
			}
			// Asset paths are relative, so a leading slash as in "/menu.mp3" becomes "menu.mp3"
			// before the sfx/ prefix is added.
			if (sAudioFile.startsWith("/")) {

				sAudioFile = sAudioFile.substring(1);

			}

			AssetFileDescriptor afd = MIDlet.DEFAULT_MIDLET.getActivity()
					.getAssets().openFd("sfx/" + sAudioFile);

			apPlayer.reset();

			apPlayer.setDataSource(afd.getFileDescriptor(),
					afd.getStartOffset(), afd.getLength());
			// The descriptor can be closed once setDataSource returns, before preparing starts.
			afd.close();
			apPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Stop() keeps a player that is still preparing, so music turned off or hidden
					// meanwhile must not start here.
					if (musicOn == false || X.canvas.isInterrupted())
						return;
					CMediaPlayer p = (CMediaPlayer) mp;
					if (p.loop) {
						p.setLooping(true);
					} else {
						p.setLooping(false);
					}
					p.start();
					p.seekTo(0);

				}

			});

			apPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					System.out.println("chyba: " + what);
					System.out.println("chyba: " + extra);
					return false;
				}
			});

			apPlayer.prepareAsync();

		} catch (Exception x) {

			// Any failure, such as an index outside the playlist or a missing asset, drops the
			// player so the next Play starts from a new one.
			apPlayer = null;
			x.printStackTrace();
		}
	}

	public static void playSfx(String strFileName) {

		playSfx(strFileName, 1.0f);

	}

	public static void playSfx(String strFileName, float fRate) {

		// Effects share the music switch, so turning sound off silences both.
		if (musicOn) {

			Integer pID = null;

			if (mapSfxPlayers.containsKey(strFileName)) {

				pID = mapSfxPlayers.get(strFileName);

			} else {

				try {

					AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET
							.getActivity().getAssets()
							.openFd("sfx/" + strFileName);

					// SoundPool loads in the background, so the first play right after this load
					// may not be heard.
					pID = pSoundPool.load(pAFD, 1);
					pAFD.close();
					mapSfxPlayers.put(strFileName, pID);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			// the sound could not be loaded
			if (pID != null) {
				// Full volume on both channels, priority 1, no repeat, at the given playback rate.
				pSoundPool.play(pID, 1.0f, 1.0f, 1, 0, fRate);
			}


		}
	}

	public void loadSounds(String[] strFileNames) {

		try {

			// An exception stops the loop; names handled before it stay cached, and playSfx loads
			// the rest on first use.
			for (String name : strFileNames) {

				AssetFileDescriptor pAFD = MIDlet.DEFAULT_MIDLET.getActivity()
						.getAssets().openFd("sfx/" + name);
				Integer pID = pSoundPool.load(pAFD, 1);
				pAFD.close();
				mapSfxPlayers.put(name, pID);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
