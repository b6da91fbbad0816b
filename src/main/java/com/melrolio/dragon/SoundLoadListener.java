/*
 * Plays a sound once SoundPool finishes loading it, using the loop count stored in soundsById by
 * playSoundInternal. Sample ids missing from that map are only logged, so sounds loaded elsewhere
 * don't play here.
 */
package com.melrolio.dragon;

import android.media.SoundPool;

import com.melrolio.util.Logger;

class SoundLoadListener implements SoundPool.OnLoadCompleteListener
{
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        Logger.log("GameSoundManager.java",  "On load sound complete.sampleId: " + sampleId);
        if (GameSoundManager.soundsById.containsKey(sampleId)) {
            TextInfo textInfo = (TextInfo) GameSoundManager.soundsById.get(sampleId);
            textInfo.count = sampleId;
            Logger.log("GameSoundManager.java",  "To play sound,sampleId: " + sampleId);
            soundPool.play(sampleId, 1.0F, 1.0F, 1, textInfo.index, 1.0F);
        }
    }
}
