package com.bf.sound;

/**
 * Keys of the effects that SoundManager loads (SOUND_n plays au n; Avatar plays weapon type + 8),
 * and SoundManager's states.
 */
public final class SoundConstants {
    public static final int SOUND_0 = 0;
    public static final int SOUND_1 = 1;
    public static final int SOUND_2 = 2;
    public static final int SOUND_3 = 3;
    public static final int SOUND_4 = 4;
    public static final int SOUND_5 = 5;
    public static final int SOUND_6 = 6;
    public static final int SOUND_7 = 7;
    public static final int SOUND_8 = 8;
    public static final int SOUND_9 = 9;
    public static final int SOUND_10 = 10;
    public static final int SOUND_11 = 11;
    public static final int SOUND_12 = 12;
    public static final int SOUND_13 = 13;
    public static final int SOUND_14 = 14;
    public static final int SOUND_15 = 15;
    public static final int SOUND_16 = 16;
    public static final int SOUND_17 = 17;
    public static final int SOUND_18 = 18;
    public static final int SOUND_19 = 19;
    public static final int SOUND_20 = 20;
    public static final int SOUND_21 = 21;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADED = 1;
}
