/*
 * Keeps a name-keyed registry of frame-sequence descriptions and turns them into Android frame
 * animations on request. loadAnimations fills the registry through registerAnimation. getAnimation
 * looks a name up and hands its AnimationInfo to buildAnimation, which resolves each frame name
 * through ImageHelper and adds bitmap frames via addFrameFromName. releaseAnimation walks the same
 * names so ImageHelper can drop the bitmaps, and it only acts on names that are still registered.
 */
package com.melrolio.dragon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.HashMap;

public class AnimationManager {

    /**
     * Raw map from animation name to AnimationInfo, so entries are cast back on read. After clear,
     * every lookup misses until animations are registered again.
     */
    private HashMap animationInfos = new HashMap();

    public AnimationManager() {
    }

    /**
     * Builds a new AnimationDrawable on each call, adding the named frames first and then the
     * numbered range, each lasting animInfo.duration ms. For example, huoyan (0 to 7 at 83 ms)
     * gives 8 frames, about 664 ms per cycle. Frames whose image is missing are skipped, so the
     * result can hold fewer frames than the range.
     */
    public AnimationDrawable buildAnimation(Context context, AnimationInfo animInfo) {
        AnimationDrawable animation = new AnimationDrawable();
        if (animInfo.frameNames != null) {
            for (String animationName : animInfo.frameNames) {
                Logger.log("AnimationManager1.java",  "trace39,animationName: " + animationName);
                addFrameFromName(context, animInfo, animation, animationName, animInfo.duration);
            }
        }
        if (!animInfo.reverse) {
            for (int index = animInfo.startIndex; index <= animInfo.endIndex; index++) {
                String curName = StringFormatter.format(animInfo.pattern, index);
                addFrameFromName(context, animInfo, animation, curName, animInfo.duration);
            }
        } else {
            // Reverse order walks endIndex down to startIndex, so loading_anim (0 to 7) adds index
            // 7 first and index 0 last.
            for( int i = animInfo.endIndex; i >= animInfo.startIndex; i--) {
                String curName = StringFormatter.format(animInfo.pattern, i);
                addFrameFromName(context, animInfo, animation, curName, animInfo.duration);
            }
        }
        if (animInfo.extraDuration != 0) {
            // Hold the first frame again for the extra time at the end.
            Drawable firstFrame = animation.getFrame(0);
            animation.addFrame(firstFrame, animInfo.extraDuration);
        }

        // A looping animation repeats; otherwise it plays one pass and stops on its last frame.
        animation.setOneShot((!animInfo.loop));
        Logger.log("AnimationManager1.java",  "trace80,loaded animation: " + animInfo.name);
        return animation;
    }

    /**
     * Returns null for a name that was never registered, so callers must check. A registered name
     * yields a freshly built drawable each time.
     */
    public AnimationDrawable getAnimation(Context context, String name) {
        AnimationDrawable animation;
        if (animationInfos.containsKey(name)) {
            AnimationInfo animInfo = (AnimationInfo) animationInfos.get(name);
            animation = buildAnimation(context, animInfo);
        } else {
            Logger.log("AnimationManager1.java",  "trace25,Can not find animation by name: " + name);
            animation = null;
        }
        return animation;
    }

    public void clear() {
        animationInfos.clear();
    }

    public void loadAnimations(Context context) {
        // Each name is registered only once, so a second call keeps the first definitions.
        // title_animation_1 runs from 0 to 0: one 83 ms frame, then the same frame held 1800 ms
        // more.
        registerAnimation(context, "huoyan", "huoyan_%1$04d", 7, 83);
        registerAnimation(context, "lunzi", "lunzi_%1$02d", 1, 20, 83, 0, true, null, true, false);
        registerAnimation(context, "qzpy", "qzpy_%1$04d", 7, 83);
        registerAnimation(context, "magic_effect", "mfzbs_%1$05d", 0, 11, 83, 0, false, null, true, false);
        registerAnimation(context, "pve_level_notice", "gkts_%1$04d", 0, 14, 83, 0, true);
        // pve_result_star puts the named frame result_star_1 ahead of its 12 numbered frames (0 to
        // 11) and plays once.
        registerAnimation(context, "pve_result_star", "result_star_%1$02d", 0, 11, 83, 0, false, new String[]{"result_star_1"}, false, false);
        registerAnimation(context, "synthetic_effect", "bshccg2_%1$05d", 0, 12, 83, 0, false, null, true, false);
        registerAnimation(context, "loading_anim", "loading_anim%1$02d", 0, 7, 83, 0, true, null, false, true);
        registerAnimation(context, "title_animation_1", "title_anim1_%1$02d", 0, 0, 83, 1800, true);
        registerAnimation(context, "title_animation_3", "title_anim3_%1$02d", 0, 3, 83, 1000, true);
        registerAnimation(context, "zcm", "zcm_%1$04d", 23, 83);
        registerAnimation(context, "title_anim4", "title_anim4_%1$02d", 0, 23, 83, 0, true);
        registerAnimation(context, "ls", "ls_%1$02d", 0, 11, 83, 0, true);
    }

    /**
     * A name that ImageHelper can't resolve (id 0) is only logged, so that frame is dropped
     * instead of failing the build. The duration comes from the caller; animInfo supplies only the
     * scaled flag.
     */
    public void addFrameFromName(Context context, AnimationInfo animInfo, AnimationDrawable animation, String drawableName, int duration) {
        int id = ImageHelper.findDrawableId(drawableName);
        if (id == 0) {
            Logger.log("AnimationManager1.java",  "trace25,no such image: %1$s of animation.", drawableName);
        } else {
            Bitmap bitmap = ImageHelper.getBitmap(context, id, animInfo.scaled);
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            animation.addFrame(drawable, duration);
        }
    }

    /**
     * Short form: the range starts at 0, with no extra hold, looping, no named frames, unscaled
     * and forward.
     */
    public void registerAnimation(Context context, String name, String pattern, int endIndex, int defaultDuration) {
        registerAnimation(context, name, pattern, 0, endIndex, defaultDuration, 0, true);
    }

    public void registerAnimation(Context context, String name, String pattern, int startIndex, int endIndex, int defaultDuration, int extraDuration, boolean loop) {
        registerAnimation(context, name, pattern, startIndex, endIndex, defaultDuration, extraDuration, loop, null, false, false);
    }
    public void registerAnimation(Context context, String name, String pattern, int startIndex, int endIndex, int defaultDuration, int extraDuration, boolean loop, String[] frameNames, boolean scaled, boolean reverse) {
        // A duplicate name is ignored, so the first registration wins; call clear first to
        // redefine one.
        if (!animationInfos.containsKey(name)) {
            AnimationInfo animationInfo = new AnimationInfo();
            animationInfo.name = name;
            animationInfo.pattern = pattern;
            animationInfo.startIndex = startIndex;
            animationInfo.endIndex = endIndex;
            animationInfo.duration = defaultDuration;
            animationInfo.extraDuration = extraDuration;
            animationInfo.loop = loop;
            animationInfo.reverse = reverse;
            animationInfo.frameNames = frameNames;
            animationInfo.scaled = scaled;
            animationInfos.put(name, animationInfo);
            Logger.log("AnimationManager1.java",  "trace25,added animation struct: " + name);
        }
    }

    /**
     * Walks the same named frames and numbered range as buildAnimation, always in forward order,
     * and drops each frame's bitmap from ImageHelper's cache.
     */
    public void releaseAnimation(String modelName) {
        Logger.log("AnimationManager1.java",  "trace80,release animation: " + modelName);
        // An unregistered name releases nothing beyond the log line above.
        if (animationInfos.containsKey(modelName)) {
            AnimationInfo animationInfo = (AnimationInfo) animationInfos.get(modelName);
            if (animationInfo.frameNames != null) {
                for (String animationName : animationInfo.frameNames) {
                    Logger.log("AnimationManager1.java",  "trace39,release animationName: " + animationName);
                    int resId = ImageHelper.findDrawableId(animationName);
                    ImageHelper.releaseBitmap(resId);
                }
            }

            for (int i = animationInfo.startIndex; i <= animationInfo.endIndex; ++i) {
                String currentName = StringFormatter.format(animationInfo.pattern, i);
                int resId = ImageHelper.findDrawableId(currentName);
                ImageHelper.releaseBitmap(resId);
            }
        }
    }
}
