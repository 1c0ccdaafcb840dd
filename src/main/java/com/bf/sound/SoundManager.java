/*
 * Plays one looping music track through MediaPlayer and 22 short effect resources through a
 * SoundPool, both gated by state. loadSounds must run first: it creates the player and pool, maps
 * each SOUND_ key to a pool sample id and moves to STATE_LOADED, and until then the other methods
 * do nothing. release frees both and returns to STATE_IDLE, after which loadSounds can build them
 * again. Effect volume follows the device's music stream volume at the moment of each play.
 */
package com.bf.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.bf.app.BFFAActivity;
import com.wqnmlgb.aaaz_qssst_cj.R;

import java.util.HashMap;

import static com.bf.sound.SoundConstants.*;

public final class SoundManager {

    public static SoundManager instance = new SoundManager();
    MediaPlayer musicPlayer;
    SoundPool soundPool;
    /**
     * Maps each SOUND_ key to the sample id that SoundPool.load returned for it.
     */
    HashMap<Integer, Integer> soundIds;
    // The streams of the last effects played, one per SoundPool stream, for stopAllSounds.
    private final int[] streamIds = new int[6];
    /**
     * Next slot to write in streamIds; it wraps, so the seventh effect overwrites the first
     * record.
     */
    private int streamCount;
    private int state = STATE_IDLE;

    public final String tag = "MuAuPlayer";

    public SoundManager() {
        instance = this;
    }

    /**
     * Starts or resumes the looping track; a call while it already plays is ignored.
     */
    public final void playMusic() {
        if (this.state == STATE_LOADED) {
            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        }
    }

    /**
     * soundId must be one of the SOUND_ keys registered in loadSounds. An unknown key yields null,
     * and unboxing it throws.
     */
    public final void playSound(int soundId) {
        if (this.state == STATE_LOADED) {
            if (soundPool != null) {
                AudioManager mgr = (AudioManager) BFFAActivity.instance.getSystemService(Context.AUDIO_SERVICE);
                // Volume is the music stream's current level over its maximum, e.g. 7 of 15 gives
                // about 0.47, applied to both channels.
                float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
                float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                float volume = (streamVolumeCurrent / streamVolumeMax);
                // Priority 1, no loop and normal rate; the returned stream id is kept so
                // stopAllSounds can reach it.
                streamIds[streamCount] = soundPool.play(soundIds.get(soundId), volume, volume, 1, 0, 1.0f);
                streamCount = (streamCount + 1) % streamIds.length;
            }
        }
    }

    public final void stopMusic() {
        if (this.state == STATE_LOADED) {
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                // Paused, not stopped: a stopped player must be prepared again before playMusic.
                musicPlayer.pause();
            }
        }
    }

    public final void stopAllSounds() {
        if (this.state == STATE_LOADED) {
            // Only the last six recorded streams can be stopped, as older ids have been
            // overwritten.
            for (int streamId : streamIds) {
                soundPool.stop(streamId);
            }
        }
    }

    public final void loadSounds() {
        if (this.state == STATE_IDLE) {
            musicPlayer = MediaPlayer.create(BFFAActivity.instance, R.raw.mu0);
            // Looping keeps the track playing until stopMusic pauses it.
            musicPlayer.setLooping(true);
            // At most 6 effects play at once, on the music stream that the volume is read from.
            soundPool = new SoundPool(6, AudioManager.STREAM_MUSIC, 10);
            soundIds = new HashMap<>();
            // SoundPool loads samples asynchronously, so an effect played right after this may not
            // be ready yet.
            soundIds.put(SOUND_0, soundPool.load(BFFAActivity.instance, R.raw.au0, 1));
            soundIds.put(SOUND_1, soundPool.load(BFFAActivity.instance, R.raw.au1, 1));
            soundIds.put(SOUND_2, soundPool.load(BFFAActivity.instance, R.raw.au2, 1));
            soundIds.put(SOUND_3, soundPool.load(BFFAActivity.instance, R.raw.au3, 1));
            soundIds.put(SOUND_4, soundPool.load(BFFAActivity.instance, R.raw.au4, 1));
            soundIds.put(SOUND_5, soundPool.load(BFFAActivity.instance, R.raw.au5, 1));
            soundIds.put(SOUND_6, soundPool.load(BFFAActivity.instance, R.raw.au6, 1));
            soundIds.put(SOUND_7, soundPool.load(BFFAActivity.instance, R.raw.au7, 1));
            soundIds.put(SOUND_8, soundPool.load(BFFAActivity.instance, R.raw.au8, 1));
            soundIds.put(SOUND_9, soundPool.load(BFFAActivity.instance, R.raw.au9, 1));
            soundIds.put(SOUND_10, soundPool.load(BFFAActivity.instance, R.raw.au10, 1));
            soundIds.put(SOUND_11, soundPool.load(BFFAActivity.instance, R.raw.au11, 1));
            soundIds.put(SOUND_12, soundPool.load(BFFAActivity.instance, R.raw.au12, 1));
            soundIds.put(SOUND_13, soundPool.load(BFFAActivity.instance, R.raw.au13, 1));
            soundIds.put(SOUND_14, soundPool.load(BFFAActivity.instance, R.raw.au14, 1));
            soundIds.put(SOUND_15, soundPool.load(BFFAActivity.instance, R.raw.au15, 1));
            soundIds.put(SOUND_16, soundPool.load(BFFAActivity.instance, R.raw.au16, 1));
            soundIds.put(SOUND_17, soundPool.load(BFFAActivity.instance, R.raw.au17, 1));
            soundIds.put(SOUND_18, soundPool.load(BFFAActivity.instance, R.raw.au18, 1));
            soundIds.put(SOUND_19, soundPool.load(BFFAActivity.instance, R.raw.au19, 1));
            soundIds.put(SOUND_20, soundPool.load(BFFAActivity.instance, R.raw.au20, 1));
            soundIds.put(SOUND_21, soundPool.load(BFFAActivity.instance, R.raw.au21, 1));
            state = STATE_LOADED;
        }
    }

    public final void release() {
        if (this.state == STATE_LOADED) {
            // Stop playback and free the player and the pool while the references still exist,
            // because they are nulled right after.
            stopMusic();
            stopAllSounds();
            musicPlayer.release();
            soundPool.release();
            musicPlayer = null;
            soundPool = null;
            // The map is cleared and dropped, so playSound cannot run until loadSounds rebuilds
            // it.
            soundIds.clear();
            soundIds = null;
            state = STATE_IDLE;
        }
    }
}
