/*
 * Plays short sound effects through a shared SoundPool and one looping background track through a
 * MediaPlayer, all held in static fields. init must run first, because playSound, playMusic and
 * release use soundPool and musicPlayer directly. Effects load on first use and are cached by
 * name; on API 8 and later, the first play waits for SoundLoadListener via soundsById.
 * playMusicLater and stopMusic post one delayed task on a Handler, and each new request cancels
 * the task still pending.
 */
package com.melrolio.dragon;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;

import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.io.IOException;
import java.util.HashMap;

public class GameSoundManager {
    private static SoundPool soundPool = null;
    private static MediaPlayer musicPlayer = null;
    private static String currentMusic = "";
    private static final HashMap soundsByName = new HashMap();
    /**
     * Keyed by sample id and package-visible, so SoundLoadListener can find the entry whose load
     * just finished.
     */
    static final HashMap soundsById = new HashMap();
    private static Runnable pendingTask;
    private static Handler handler;

    public static void playDefaultSound() {
        playSound(DragonApp.requireInstance(), "10017");
    }

    public static void init( Context context) {
        // Up to 8 effects can sound at once on the music stream.
        soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
        if (Build.VERSION.SDK_INT >= 8) {
            soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        }
        musicPlayer = new MediaPlayer();
    }

    public static void playSound(Context context, String name) {
        playSoundInternal(context, name, false);
    }

    /**
     * loop becomes SoundPool's loop count, stored in textInfo.index: -1 repeats without end and 0
     * plays once; playSound always passes false. The sample id returned by soundPool.load is kept
     * in textInfo.count.
     */
    private static void playSoundInternal(Context context, String name, boolean loop) {
        int index = 0;
        Logger.log("GameSoundManager.java",  "trace1,Play sound: " + name);

        if (SettingsStore.isSoundOn()) {
            if (soundsByName.containsKey(name)) {
                TextInfo textInfo = (TextInfo) soundsByName.get(name);
                soundPool.play(textInfo.count, 1.0F, 1.0F, 1, textInfo.index, 1.0F);
            } else {
                try {
                    AssetFileDescriptor afd = context.getAssets().openFd(StringFormatter.format("sound/%1$s.mp3", name));
                    TextInfo textInfo = new TextInfo();
                    if (loop) {
                        index = -1;
                    }
                    textInfo.index = index;
                    textInfo.label = name;
                    // Cached by name before loading, so later calls take the direct-play branch
                    // with the stored sample id.
                    soundsByName.put( name, textInfo);
                    textInfo.count = soundPool.load(afd, 1);
                    afd.close();
                    if (Build.VERSION.SDK_INT >= 8) {
                        // Played by the load listener once loading is complete.
                        soundsById.put(textInfo.count, textInfo);
                    } else {
                        soundPool.play(textInfo.count, 1.0F, 1.0F, 1, textInfo.index, 1.0F);
                    }
                } catch (IOException e) {
                    Logger.log("GameSoundManager.java",  "Can not load sound:" + name, e);
                }
            }
        }
    }

    /**
     * After 100 ms, MusicStartTask calls playMusic; calling this again within that window replaces
     * the pending start.
     */
    public static void playMusicLater(String musicName) {
        cancelPendingMusic();
        pendingTask = new MusicStartTask(musicName);
        handler.postDelayed(pendingTask, 100L);
    }

    public static void pauseMusic() {
        cancelPendingMusic();

        if ((musicPlayer != null) && (musicPlayer.isPlaying()))
            musicPlayer.pause();
    }

    public static void playMusic(Context context,  String musicName) {
        cancelPendingMusic();
        // For the same track, resume only if it isn't playing. For a different track, stop, reset
        // and load it, clearing currentMusic first so a failed load leaves no stale name.
        if (currentMusic.equals(musicName)) {
            if (!musicPlayer.isPlaying())
                musicPlayer.start();
        } else {
            if (musicPlayer.isPlaying())
                musicPlayer.stop();
            musicPlayer.reset();
            currentMusic = "";
            loadMusic(context, musicName);
        }
    }

    public static void release() {
        soundPool.release();
        musicPlayer.release();
    }

    private static synchronized void loadMusic(Context context, String musicName) {
        // With music off nothing loads, and currentMusic stays empty.
        if (!SettingsStore.isMusicOn()) {
            return;
        }
        AssetFileDescriptor afd = null;
        try {

            afd = context.getAssets().openFd(StringFormatter.format("sound/%1$s.mp3", new Object[]{musicName}));
            Logger.log("GameSoundManager.java",  "trace1,bgm path: %1$s,length:%2$d,asset length:%3$d,offset:%4$d", StringFormatter.format("sound/%1$s.mp3", new Object[]{musicName}), afd.getLength(), afd.getDeclaredLength(), afd.getStartOffset());

            // Offset and declared length limit playback to this asset's slice of the packed file.
            musicPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            musicPlayer.setLooping(true);
            musicPlayer.setOnPreparedListener(new MusicPreparedListener());
            // Preparation runs in the background and MusicPreparedListener starts playback when it
            // is done. currentMusic is set only after every earlier call has succeeded.
            musicPlayer.prepareAsync();
            currentMusic = musicName;
        } catch (Exception e) {
            Logger.log("GameSoundManager.java",  "Can not load music:" + musicName, e);
            musicPlayer.reset();
        } finally {
            if (afd != null)  {
                try {
                    afd.close();
                } catch (IOException e2) {
                    Logger.warn("GameSoundManager.java",  "Can not close music file.");
                }
            }
        }
    }

    /**
     * Pauses the track through MusicPauseTask after 100 ms; a playMusicLater or playMusic within
     * that time cancels it.
     */
    public static void stopMusic() {
        cancelPendingMusic();
        pendingTask = new MusicPauseTask();
        handler.postDelayed(pendingTask, 100);
    }

    /**
     * Every scheduling path calls this first, after StringFormatter.checkMainThread. The Handler
     * is therefore created lazily on the calling thread, and at most one task is pending at a
     * time.
     */
    private static void cancelPendingMusic() {
        StringFormatter.checkMainThread();
        if (handler == null) {
            handler = new Handler();
        }
        if (pendingTask != null) {
            handler.removeCallbacks(pendingTask);
            pendingTask = null;
        }
    }
}
