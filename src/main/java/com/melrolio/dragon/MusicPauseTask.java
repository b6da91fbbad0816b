/*
 * Posted by stopMusic; after the delay it pauses the background track.
 */
package com.melrolio.dragon;

class MusicPauseTask
        implements Runnable {
    @Override
    public void run() {
        GameSoundManager.pauseMusic();
    }
}
