package com.bf.sound;

/**
 * The named effects among SoundConstants' keys 0..7.
 */
public final class SoundIds {
    public static final int storyStart = SoundConstants.SOUND_0;
    public static final int levelPick = SoundConstants.SOUND_1;
    public static final int reload = SoundConstants.SOUND_2;
    public static final int defeat = SoundConstants.SOUND_3;
    public static final int victory = SoundConstants.SOUND_4;
    public static final int headshot = SoundConstants.SOUND_5;
    public static final int attack = SoundConstants.SOUND_6;
}
