/*
 * Keeps five on/off settings in static fields backed by the "config" shared preferences. load
 * copies the stored values into the fields, using defaults where a key is missing. Each setter or
 * toggle changes one field and then rewrites all five through save. Changes to music also start or
 * pause playback right away.
 */
package com.melrolio.dragon;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 游戏设置（音效 音乐 聊天 内网 推送）
 */
public class SettingsStore {
    /**
     * These defaults match the fallbacks in load, so a missing key and a store that was never
     * loaded give the same values.
     */
    private static boolean pushNet = true;
    private static boolean innerNet = false;
    private static boolean showChat = true;
    private static boolean musicOn = true;
    private static boolean soundOn = true;

    public static void load(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", 0);
        soundOn = prefs.getBoolean("config_is_sound_on", true);
        musicOn = prefs.getBoolean("config_is_music_on", true);
        showChat = prefs.getBoolean("config_is_show_chat", true);
        innerNet = prefs.getBoolean("config_is_inner_net", false);
        pushNet = prefs.getBoolean("config_is_push_net", true);
    }

    public static void setSoundOn(boolean flag) {
    	soundOn = flag;
        // Setters save through the app-wide context from DragonApp rather than a context supplied
        // by the caller.
        save(DragonApp.requireInstance());
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    /**
     * Writes all five keys every time and uses commit, which is synchronous, so the calling thread
     * waits for the write.
     */
    public static void save(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("config", 0);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("config_is_sound_on", soundOn);
        edit.putBoolean("config_is_music_on", musicOn);
        edit.putBoolean("config_is_show_chat", showChat);
        edit.putBoolean("config_is_inner_net", innerNet);
        edit.putBoolean("config_is_push_net", pushNet);
        edit.commit();
    }

    public static void setPushNet(boolean flag) {
    	pushNet = flag;
        save(DragonApp.requireInstance());
    }

    public static boolean isPushNet() {
        return pushNet;
    }

    public static void setMusicOn(boolean flag) {
    	musicOn = flag;
        save(DragonApp.requireInstance());
        // Turning music on plays track "10058" with the application context; turning it off only
        // pauses playback.
        if(flag) {
            GameSoundManager.playMusic(DragonApp.requireInstance(), "10058");
        } else {
            GameSoundManager.pauseMusic();
        }
    }

    public static boolean isMusicOn() {
        return musicOn;
    }

    public static void setShowChat(boolean flag) {
    	showChat = flag;
        save(DragonApp.requireInstance());
    }

    public static boolean isShowChat() {
        return showChat;
    }

    public static void setInnerNet(boolean flag) {
    	innerNet = flag;
        save(DragonApp.requireInstance());
    }

    public static boolean isInnerNet() {
        return innerNet;
    }

    /**
     * Toggles flip the cached field, so before load has run they flip the built-in default instead
     * of the stored value.
     */
    public static void toggleSound() {
        soundOn = !soundOn;
        save(DragonApp.requireInstance());
    }

    public static void toggleMusic() {
    	musicOn = !musicOn;
        save(DragonApp.requireInstance());
        if(musicOn) {
            GameSoundManager.playMusic(DragonApp.requireInstance(), "10058");
        } else {
            GameSoundManager.pauseMusic();
        }

    }

    public static void toggleShowChat() {
        showChat = !showChat;
        save(DragonApp.requireInstance());
    }

    public static void toggleInnerNet() {
        innerNet = !innerNet;
        save(DragonApp.requireInstance());
    }

    public static void togglePushNet() {
        pushNet = !pushNet;
        save(DragonApp.requireInstance());
    }
}
