/*
 * Posted by playMusicLater. While StringFormatter.isKeyguardLocked returns true it reschedules
 * itself; otherwise it calls playMusic with the stored name.
 */
package com.melrolio.dragon;

import com.melrolio.util.StringFormatter;

class MusicStartTask
        implements Runnable {
    private final String musicName;

    MusicStartTask(String musicName) {
        this.musicName = musicName;
    }

    @Override
    public void run() {
        if (StringFormatter.isKeyguardLocked(DragonApp.requireInstance()))
            GameSoundManager.playMusicLater(musicName);
        else
            GameSoundManager.playMusic(DragonApp.requireInstance(), musicName);
    }
}
