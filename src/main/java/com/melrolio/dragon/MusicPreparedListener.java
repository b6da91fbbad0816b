/*
 * Starts the music player as soon as loadMusic's background preparation finishes.
 */
package com.melrolio.dragon;

import android.media.MediaPlayer;

import com.melrolio.util.Logger;

class MusicPreparedListener
        implements MediaPlayer.OnPreparedListener
{
    @Override
    public void onPrepared(MediaPlayer mp)
    {
        Logger.log("GameSoundManager.java",  "trace1,On prepared mp");
        mp.start();
    }
}
