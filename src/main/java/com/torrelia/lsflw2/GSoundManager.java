/*
 * Loads all sound effects and music from assets once, through the Base activity's sound and music
 * managers, and plays effects by integer ID when World.soundEnabled is set. Menu and in-game music
 * are rebuilt as fresh looping players on each play call and are stopped and released by the
 * matching stop call. Both music paths depend on World.musicEnabled, unless a stop is forced. An
 * IOException is logged, not thrown.
 */
package com.torrelia.lsflw2;

import com.torrelia.lsflw2.screens.Base;

import java.io.IOException;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.util.Debug;

public final class GSoundManager {
	/**
	 * IDs accepted by play; any other value plays nothing.
	 */
	public static final int SFX_CLICK1 = 1001;
	public static final int SFX_CLICK2 = 1002;
	public static final int SFX_HUD_CLICK = 1003;
	
	public static final int SFX_CAPTURE_SOUND = 1004; //planet flipped to you or com
	public static final int SFX_STAR_IN = 1005; //pointer appear
	public static final int SFX_STAR_OUT = 1006; //pointer disappear
	public static final int SFX_STAR_CANCEL = 1007; //when choosing is canceled
	
	public static final int SFX_UPGRADE_SOUND = 1008; //when you upgraded(upgrade)
	public static final int SFX_UPGRADE_SOUND2 = 1009; //when enemy upgraded(downgrade!)
	
	public static final int SFX_DEFEAT_SOUND = 1010; //when your planet flipped to enemy
	public static final int SFX_VICTORY_SOUND = 1011; //victory
    
	public static final int SFX_SHIP_COLLISION = 1012; //2 ships collision
    
	private Sound shipCollisionSound;
	
    private Sound captureSound0;
    private Sound captureSound1;
    private Sound captureSound2;
    private Sound captureSound3;
    private Sound captureSound4;
    /**
     * Index of the next capture clip, cycling 0 to 4.
     */
    private int lastCaptureSound = 0;
    
    private Music defeatSound;
    private Sound victorySound;
	
    private Sound upgradeSound;
    private Sound upgradeSound2;
	
	/**
	 * Kept so that music players can be rebuilt later.
	 */
	private Base tBase;
    
    private Music loop0;
    private Music loop1;
    private Music menuLoop01;
    
    private Sound starClickIn;
    private Sound starClickOut;
    private Sound starClickCancel;
    
    private Sound secondClickSound;
    private Sound buttonsClick;
	
	public GSoundManager(Base pBase) {
		tBase = pBase;
		// A single try block, so the first asset that fails to load stops all later loads and
		// leaves their fields null.
		try {
			//Gameplay sounds
			shipCollisionSound = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/shipCollision.ogg");
			
			captureSound0 = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/capture00.ogg");
			captureSound1 = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/capture01.ogg");
			captureSound2 = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/capture02.ogg");
			captureSound3 = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/capture03.ogg");
			captureSound4 = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/capture04.ogg");
			
			defeatSound = MusicFactory.createMusicFromAsset(pBase.getMusicManager(), pBase, "sfx/defeat.ogg");
			victorySound = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/victory.ogg");
			
			upgradeSound = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/upgrade.ogg");
			upgradeSound2 = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/upgradeByEnemy.ogg");
			
			loop0 = MusicFactory.createMusicFromAsset(pBase.getMusicManager(), pBase, "sfx/musicLoop00.ogg");
			
			loop1 = MusicFactory.createMusicFromAsset(pBase.getMusicManager(), pBase, "sfx/musicLoop01.ogg");
			menuLoop01 = MusicFactory.createMusicFromAsset(pBase.getMusicManager(), pBase, "sfx/menuLoop01.ogg");
			menuLoop01.setLooping(true);
			
			//Gameplay sounds (targets)
			starClickIn = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/touchIn.ogg");
			starClickOut = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/touchOut.ogg");
			starClickCancel = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/touchButton.ogg");
			
			//Menu sounds
			buttonsClick = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/touchButton.ogg");
			secondClickSound = SoundFactory.createSoundFromAsset(pBase.getSoundManager(), pBase, "sfx/touchButton.ogg");
			
			//Volume
			loop0.setVolume(0.3f);
			loop1.setVolume(0.3f);
			starClickIn.setVolume(0.05f);
			starClickOut.setVolume(0.05f);
			
			buttonsClick.setVolume(0.1f);
		} catch (final IOException e) { Debug.e(e); }
	}
	
	public void playMenuMusic() {
			if (World.musicEnabled) {
				try {
					// Builds a new menu loop on each call, because stopMenuMusic releases the
					// previous instance. This replaces the loop0 created in the constructor, which
					// is released first, as is one that was still playing.
					if (loop0 != null) loop0.release();
					loop0 = MusicFactory.createMusicFromAsset(tBase.getMusicManager(), tBase, "sfx/menuLoop01.ogg");
					loop0.setVolume(0.3f);
					loop0.setLooping(true);
					loop0.play();
				} catch (IOException e) {
					Debug.e(e);
				}
			}
	}
	public void stopMenuMusic(boolean pForce) {
			// A released loop is dropped, since a released player cannot even be asked
			// isPlaying.
			if (loop0!=null) {
				// Without pForce, a loop is left playing while music is disabled; pForce stops it
				// regardless.
				if ((pForce || World.musicEnabled) && loop0.isPlaying()) {
					loop0.stop();
					loop0.release();
					loop0 = null;
				}
			}
	}
	public void playIngameMusic() {
		if (World.musicEnabled) {
			try {
				// Chooses either in-game loop with about even odds, releasing the earlier one.
				if (loop1 != null) loop1.release();
				// Math.random()*10 lies in [0,10), so each loop is picked about half the time.
				if (Math.random()*10 > 5.0) {
					loop1 = MusicFactory.createMusicFromAsset(tBase.getMusicManager(), tBase, "sfx/musicLoop00.ogg");
				}
				else {
					loop1 = MusicFactory.createMusicFromAsset(tBase.getMusicManager(), tBase, "sfx/musicLoop01.ogg");
				}
				loop1.setLooping(true);
				loop1.setVolume(0.3f);
				loop1.play();
			} catch (IOException e) {Debug.e(e);}
		}
	}
	public void stopIngameMusic(boolean pForce) {
			if (loop1!=null) {
				// The same rule as stopMenuMusic, applied to the in-game loop.
				if ((pForce || World.musicEnabled) && loop1.isPlaying()) {
					loop1.stop();
					loop1.release();
					loop1 = null;
				}
			}
	}
	
	private void playCaptureSound() {
		// The default branch plays the first clip for any index out of range.
		switch(lastCaptureSound) {
			case 0:captureSound0.play();break;
			case 1:captureSound1.play();break;
			case 2:captureSound2.play();break;
			case 3:captureSound3.play();break;
			case 4:captureSound4.play();break;
			default: captureSound0.play();break;
		}
		// Wraps after 4, so captures play clips 0, 1, 2, 3, 4, 0 and so on.
		if (lastCaptureSound == 4) {
			lastCaptureSound = 0;
		} else {
			lastCaptureSound++;
		}
	}
	
	public void play(int value) {
		if (World.soundEnabled) {
			switch(value) {
				case SFX_CLICK1: if (buttonsClick != null) {buttonsClick.play();} break;
				case SFX_CLICK2: secondClickSound.play();break;
				
				case SFX_HUD_CLICK: buttonsClick.play();break;
				
				case SFX_CAPTURE_SOUND: playCaptureSound();break;
				case SFX_STAR_IN: starClickIn.play();break;
				case SFX_STAR_OUT: starClickOut.play();break;
				case SFX_STAR_CANCEL: starClickCancel.play();break;
				
				case SFX_UPGRADE_SOUND:upgradeSound.play();break;
				case SFX_UPGRADE_SOUND2:upgradeSound2.play();break;
				
				// The defeat clip is a Music player, unlike the other effects.
				case SFX_DEFEAT_SOUND:defeatSound.play();break;
				case SFX_VICTORY_SOUND:victorySound.play();break;
				
				case SFX_SHIP_COLLISION:shipCollisionSound.play();break;
			}
		}
	}
}
