/*
 * Static sound-effect player: init must run before play, because it creates the SoundPool and
 * fills the map from raw resource ids to the pool's sample ids. play takes a raw resource id and
 * plays it once at 0.15 volume on both channels, at normal rate.
 */
package com.fennenix.shuangsheng;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private static boolean soundEnabled = true;
    private static boolean enabled = true;
    private static Map<Integer, Integer> sounds;
    private static SoundPool pool;

    public static void play(int id) {
        if (enabled) {
            Integer soundId = sounds.get(id);
            // Ids not loaded in init have no entry, so play does nothing for them.
            if (soundId != null) {
                pool.play(soundId, 0.15F, 0.15F, 1, 0, 1.0F);
            }
        }

    }

    public static void init(Context context) {
        pool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
        sounds = new HashMap();
        sounds.put(R.raw.deal2, pool.load(context, R.raw.deal2, 1));
        sounds.put(R.raw.playcard, pool.load(context, R.raw.playcard, 1));
    }
}
