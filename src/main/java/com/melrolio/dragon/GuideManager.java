/*
 * Drives the in-game tutorial by holding static progress for one main guide line and for named
 * guides, drawing overlay layers for the current step and sending progress as action 1211 through
 * ActionDispatcher. Screens call showIfNotShown or showImmediately, which look up the GuideStep in
 * GameState.getFriendList() and attach highlight, arrow, hand and text-box layers over the
 * activity or dialog, remembered under the host's class name. A click or tryComplete ends a step
 * through completeGuide, which advances the stored step; trigger also clears the host's layers and
 * can show the next flagged step at once. restoreProgress seeds the state from saved JSON, and
 * reset switches guides off.
 */
package com.melrolio.dragon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.gamescene.GameSceneDetailActivity;
import com.melrolio.dragon.model.GameState;
import com.melrolio.dragon.model.GuideId;
import com.melrolio.dragon.model.GuideStep;
import com.melrolio.dragon.messaging.ActionDispatcher;
import com.melrolio.net.ResponseListener;
import com.melrolio.util.StringFormatter;
import com.melrolio.dragon.ui.DragonBaseDialog;
import com.melrolio.extendui.CustomFontTextView;
import com.melrolio.extendui.NativeImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideManager {

    /**
     * Integer id of the current main-line guide; it becomes -1 when the main line has no next
     * step, and reset sets it to 0.
     */
    private static Object mainTarget;
    /**
     * Step within the main guide. restoreProgress sets it to 1, completeGuide moves it forward and
     * updateStep can only lower it.
     */
    private static int mainStep;
    /**
     * While true, isPending, isStepActive, tryComplete and updateStep do nothing. reset sets it,
     * and restoreProgress clears it when any stored guide is unfinished.
     */
    private static boolean disabled = false;
    /**
     * Named guide id to its current step, with -1 meaning finished. Lookups unbox the value
     * directly, so each named target that is queried is expected to have an entry.
     */
    private static HashMap progress = new HashMap();
    /**
     * Host class name to the list of overlay layers attached for it; showIfNotShown treats a
     * present key as a guide already on screen.
     */
    private static HashMap viewsByDialog = new HashMap();
    /**
     * Every target passed to show; it is only added to here and emptied by reset.
     */
    private static HashSet shownGuides = new HashSet();
    /**
     * restoreProgress reads JSON only while this is true and clears it atomically, so each set
     * allows one restore.
     */
    public static final AtomicBoolean loadPending = new AtomicBoolean();
    private static ResponseListener noopListener = new NoopResponseListener();

    private static int toPx(float dp) {
        return StringFormatter.dpToPx(dp);
    }

    /**
     * Builds a full-screen layer holding the arrow image, placed at the guide's arrow coordinates
     * relative to the arrow target view and bouncing 20 dp vertically without end.
     */
    private static ViewGroup createArrow(DragonBaseActivity activity, Dialog dialog, GuideStep guide) {
        int[] offset = getViewOffset(activity, dialog, guide.getArrowTarget(), guide.getArrowRoot());
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        layout.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        int arrowPicId = guide.getArrowPicId();
        NativeImage image = createImage(activity, arrowPicId);
        int arrowX = guide.getArrowX();
        int arrowY = guide.getArrowY();
        int x;
        int y;
        // ARROW step 1 uses scene scaling: for example arrowX 10 becomes 45 before scaleDp, then
        // 25 dp is taken off x, while y is scaled from arrowY + 56.
        if(guide.getId().equals(GuideId.ARROW) && guide.getStep() == 1) {
            arrowX += 35;
            x = GameSceneDetailActivity.scaleDp(arrowX) - StringFormatter.dpToPx(25.0F);
            y = GameSceneDetailActivity.scaleDp(arrowY + 56);
        } else {
            x = toPx((float)arrowX);
            y = toPx((float)arrowY);
        }

        // Shifts the point by the target view's position relative to the root, so guide
        // coordinates are relative to the target view.
        x += offset[0];
        y += offset[1];
        // SCROLL step 4 moves down 37 dp per unit of the game mode; mode 2 adds 74 dp in pixels.
        if(guide.getId().equals(GuideId.SCROLL) && guide.getStep() == 4) {
            y += StringFormatter.dpToPx(37.0F) * GameState.getInstance().getMode();
        }

        if(GameManager.debugLog) {
            Log.i("GuideManager.java", "createArrow:" + x + "," + y);
        }

        int width = toPx((float)guide.getArrowW());
        int height = toPx((float)guide.getArrowH());
        image.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
        layout.addView(image);
        TranslateAnimation animation;
        // teaching_arrow slides from 20 dp above down to its spot, while other pictures rise 20
        // dp. Repeat count -1 is INFINITE and repeat mode 2 is REVERSE, which gives the bounce.
        if(arrowPicId == R.drawable.teaching_arrow) {
            animation = new TranslateAnimation(0.0F, 0.0F, (float)toPx(-20.0F), 0.0F);
        } else {
            animation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float)toPx(-20.0F));
        }

        animation.setDuration(500L);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setRepeatCount(-1);
        animation.setRepeatMode(2);
        image.startAnimation(animation);
        return layout;
    }

    /**
     * Builds the talking-dragon layer: the dragon image, a speech box starting just inside its
     * right edge, the step's text inside the box, and for two steps an item icon at the right.
     */
    private static ViewGroup createTutorBox(DragonBaseActivity activity, GuideStep guide) {
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        layout.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        int dragonPicId = guide.getDragonPicId();
        NativeImage dragon = createImage(activity, dragonPicId);
        int x = toPx((float)guide.getDragonX());
        int y = guide.getDragonY();
        int dragonWidth = guide.getDragonW();
        int dragonHeight = guide.getDragonH();
        int height = 0;
        int width;
        // If either configured size is zero, the bitmap's own pixel size is used instead of dp
        // values.
        if(dragonWidth != 0 && dragonHeight != 0) {
            width = toPx((float)dragonWidth);
            height = toPx((float)dragonHeight);
        } else {
            Bitmap bitmap = GameImageManager.getBitmap(activity, dragonPicId);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        // a non-positive Y is measured from the bottom of the screen
        if(y > 0) {
            y = toPx((float)y);
        } else {
            // For example y = -10 gives screenHeight - height - 10 dp, putting the dragon's bottom
            // edge 10 dp above the screen bottom, and y = 0 rests it on the bottom.
            y = DragonApp.screenHeight - height + toPx((float)y);
        }

        dragon.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
        layout.addView(dragon);
        int rightMargin = 0;
        // These are the same two cases that add a 50 dp icon at the right screen edge below, so
        // the box and text stop 40 dp earlier.
        if(guide.getId().equals(GuideId.BOX) && guide.getStep() == 2 || guide.getId().equals("EXPCARD") && guide.getStep() == 1) {
            rightMargin = StringFormatter.dpToPx(40.0F);
        }

        NativeImage box = createImage(activity, R.drawable.teaching_box_60);
        // The box overlaps the dragon by 18 dp and reaches to 10 dp short of the screen edge, less
        // any right margin; its height is fixed at 120 dp.
        int boxX = x + width - toPx(18.0F);
        int boxY = y - toPx(0.0F);
        int boxWidth = DragonApp.screenWidth - boxX - toPx(10.0F) - rightMargin;
        int boxHeight = toPx((float)120);
        box.setLayoutParams(new AbsoluteLayout.LayoutParams(boxWidth, boxHeight, boxX, boxY));
        layout.addView(box);
        CustomFontTextView text = new CustomFontTextView(activity);
        text.setTextSize(1, 14.0F * GameImageManager.getScaleFactor());
        x = boxX + toPx(25.0F);
        y = boxY + toPx(10.0F);
        width = DragonApp.screenWidth - x - toPx(25.0F) - rightMargin;
        int textHeight = toPx((float)200);
        // The step's own string is shown with the Tutorial_Msg_1 string on a second line.
        text.setText(DragonApp.getStringById(guide.getTextId()) + "\n" + DragonApp.getStringById(R.string.Tutorial_Msg_1));
        // -16777216 is 0xFF000000, opaque black.
        text.setTextColor(-16777216);
        text.setLayoutParams(new AbsoluteLayout.LayoutParams(width, textHeight, x, y));
        layout.addView(text);
        if(guide.getId().equals(GuideId.BOX) && guide.getStep() == 2) {
            NativeImage icon = createImage(activity, R.drawable.icon_801502);
            x = DragonApp.screenWidth - StringFormatter.dpToPx(50.0F);
            width = StringFormatter.dpToPx(50.0F);
            height = StringFormatter.dpToPx(50.0F);
            icon.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
            layout.addView(icon);
        }

        if(guide.getId().equals("EXPCARD") && guide.getStep() == 1) {
            NativeImage icon = createImage(activity, R.drawable.icon801802);
            x = DragonApp.screenWidth - StringFormatter.dpToPx(50.0F);
            width = StringFormatter.dpToPx(50.0F);
            height = StringFormatter.dpToPx(50.0F);
            icon.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
            layout.addView(icon);
        }

        return layout;
    }

    /**
     * Advances stored progress past the given step and returns the next GuideStep, or null when
     * the guide ends or target is null. The step must exist in the guide list, since its next link
     * is read straight from the lookup.
     */
    private static GuideStep completeGuide(ResponseListener listener, Object target, int step) {
        if(GameManager.debugLog) {
            Log.i("GuideManager.java", "complete:" + target + "," + step);
        }

        GuideStep current = findGuide(target, step);
        GuideStep next = null;
        if(target != null) {
            next = current.getNext();
            boolean report = true;
            // Main line: the main id and step follow the next definition, which may belong to a
            // different guide id.
            if(GuideStep.isInteger(target)) {
                if(next == null) {
                    mainTarget = Integer.valueOf(-1);
                } else {
                    mainTarget = next.getId();
                    mainStep = next.getStep();
                    // Progress is reported only when the main line reaches the first step of a
                    // guide, or ends.
                    report = mainStep == 1;
                }
            } else if(next == null) {
                // A named guide with no next step is marked finished (-1) and reported.
                progress.put(target, Integer.valueOf(-1));
            } else {
                // Otherwise the stored step is raised by one, not taken from next, and nothing is
                // reported.
                progress.put(target, Integer.valueOf(((Integer)progress.get(target)).intValue() + 1));
                report = false;
            }

            if(report) {
                reportProgress(listener);
            }
        }

        return next;
    }

    private static NativeImage createImage(Context context, int resId) {
        NativeImage image = new NativeImage(context);
        image.setImageResource(resId);
        // FIT_XY stretches the picture to whatever size the caller's layout params give.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        return image;
    }

    /**
     * Turns all guides off and forgets progress; mainStep and any attached overlay layers are left
     * as they are.
     */
    public static void reset() {
        disabled = true;
        progress.clear();
        mainTarget = Integer.valueOf(0);
        shownGuides.clear();
    }

    /**
     * With a parent id the layer goes into that view of the dialog or activity; otherwise it is
     * added as extra content.
     */
    private static void addGuideView(Activity activity, Dialog dialog, View view, int parentId) {
        if(dialog != null) {
            if(parentId > 0) {
                ViewGroup parent = (ViewGroup)dialog.findViewById(parentId);
                parent.addView(view);
            } else {
                View decorView = dialog.getWindow().getDecorView();
                // Dialog content is offset by half the gap between the window's decor size and the
                // screen size; for example a decor width of 1200 with screenWidth 1080 moves x by
                // 60. The cast relies on the create methods' AbsoluteLayout params.
                int left = (decorView.getWidth() - DragonApp.screenWidth) / 2;
                int top = (decorView.getHeight() - DragonApp.screenHeight) / 2;
                AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams)view.getLayoutParams();
                params.x += left;
                params.y += top;
                dialog.addContentView(view, view.getLayoutParams());
            }
        } else if(parentId > 0) {
            ViewGroup parent = (ViewGroup)activity.findViewById(parentId);
            parent.addView(view);
        } else {
            activity.addContentView(view, view.getLayoutParams());
        }

    }

    private static void removeGroup(ViewGroup group) {
        // Cancels each child's animation, since the guide animations repeat without end, then
        // detaches the group; a group with no parent is only stripped of animations.
        int index = group.getChildCount() - 1;

        while(index >= 0) {
            View child = group.getChildAt(index);
            Animation animation = child.getAnimation();
            if(animation != null) {
                animation.cancel();
            }

            --index;
        }

        ViewGroup parent = (ViewGroup)group.getParent();
        if(parent != null) {
            parent.removeView(group);
        }

    }

    // Reports the main guide and every named guide, with progress capped at 1.
    private static void reportProgress(ResponseListener listener) {
        // Arguments are "MAIN", mainTarget, then key and value pairs; progress {A: 3, B: -1} gives
        // "A", 1, "B", -1, in HashMap iteration order.
        ArrayList args = new ArrayList();
        args.add("MAIN");
        args.add(mainTarget);
        Iterator iterator = progress.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            args.add(entry.getKey());
            int value = ((Integer)entry.getValue()).intValue();
            if(value > 1) {
                value = 1;
            }

            args.add(Integer.valueOf(value));
        }

        ActionDispatcher.sendActionWithArgs(listener, 1211, args.toArray());
    }

    /**
     * Completes a step only if it is the active one: it removes the host's layers, advances
     * progress and shows the next step at once when that step is flagged.
     */
    public static void trigger(DragonBaseActivity activity, DragonBaseDialog dialog, Object target, int step) {
        if(isStepActive(target, step)) {
            // Host key is the dialog's class name when a dialog is given, else the activity's,
            // matching the key used by show.
            String name = (dialog != null?dialog:activity).getClass().getName();
            clearViewsFor(name);
            // The activity receives the progress response if it implements ResponseListener;
            // otherwise the empty listener is used.
            ResponseListener listener = (ResponseListener)(activity instanceof ResponseListener?activity:noopListener);
            GuideStep next = completeGuide(listener, target, step);
            if(next != null && next.isFlag()) {
                showIfNotShown(activity, dialog, next.getId(), next.getStep());
            }
        }

    }

    /**
     * Only lowers a stored step. For stored 3, step 2 gives 2 and step 5 changes nothing; a
     * finished -1 stays finished for any step of -1 or more.
     */
    public static void updateStep(Object target, int step) {
        if(!disabled) {
            if(GuideStep.isInteger(target)) {
                if(target.equals(mainTarget) && mainStep > step) {
                    mainStep = step;
                }
            } else if(((Integer)progress.get(target)).intValue() > step) {
                progress.put(target, Integer.valueOf(step));
            }

        }
    }

    public static void clearViewsFor(String name) {
        // Removing the key is what lets showIfNotShown draw for this host again.
        ArrayList groups = (ArrayList)viewsByDialog.remove(name);
        if(groups != null) {
            Iterator iterator = groups.iterator();

            while(iterator.hasNext()) {
                ViewGroup group = (ViewGroup)iterator.next();
                removeGroup(group);
            }

            groups.clear();
        }

    }

    /**
     * Runs at most once per loadPending set, and only while GameState is not loaded. It reads
     * TUTOR_INFO at version 2: MAIN sets the main id at step 1, and every other key becomes a
     * named guide's step.
     */
    public static void restoreProgress(JSONObject json) {
        if(loadPending.getAndSet(false)) {
            if(!GameState.getInstance().isLoaded()) {
                try {
                    if(json.has("TUTOR_INFO")) {
                        JSONObject tutorInfo = json.getJSONObject("TUTOR_INFO");
                        if(tutorInfo.getInt("VER") == 2) {
                            Iterator keys = tutorInfo.keys();
                            while(keys.hasNext()) {
                                String key = (String)keys.next();
                                int value = tutorInfo.getInt(key);
                                if(GameManager.debugLog) {
                                    Log.v("TUTOR", key + "=" + value);
                                }

                                if("VER".equals(key)) {
                                    if(value != 2) {
                                        reset();
                                        break;
                                    }
                                } else if("MAIN".equals(key)) {
                                    mainTarget = Integer.valueOf(value);
                                    mainStep = 1;
                                    if(value != -1) {
                                        // Any unfinished value turns guides back on; if every
                                        // stored value is -1, disabled keeps its prior value.
                                        disabled = false;
                                    }
                                } else {
                                    progress.put(key, Integer.valueOf(value));
                                    if(value != -1) {
                                        disabled = false;
                                    }

                                }
                            }

                            // Sound is switched on only while PAPER_PLANE's stored step is below
                            // 1, that is 0 or finished (-1).
                            GameState.getInstance().setSoundOn(((Integer)progress.get("PAPER_PLANE")).intValue() < 1);
                        }
                    }
                } catch (JSONException e) {
                    // A missing or non-integer field raises JSONException, and the whole tutorial
                    // is then switched off.
                    reset();
                }

            }
        }
    }

    /**
     * If the target is pending, completes it using the step number of the last definition with
     * that id rather than the stored step, and returns true.
     */
    public static boolean tryComplete(ResponseListener listener, Object target) {
        boolean completed = false;
        if(!disabled && isPending(target)) {
            GuideStep guide = findById(target);
            completeGuide(listener, target, guide.getStep());
            completed = true;
        }

        return completed;
    }

    public static boolean isPending(Object target) {
        boolean pending = false;
        if(!disabled) {
            if(GuideStep.isInteger(target)) {
                // Main line: pending only if it is the current main id; a named guide is pending
                // while its stored step is above 0, so 0 and -1 are not.
                pending = target.equals(mainTarget);
            } else {
                pending = ((Integer)progress.get(target)).intValue() > 0;
            }
        }

        return pending;
    }

    // Screen position of the target view relative to the root view.
    private static int[] getViewOffset(DragonBaseActivity activity, Dialog dialog, int targetId, int rootId) {
        View target = null;
        View root = null;
        // Ids of 0 or less, or views not found, leave the matching point at zero; without a root
        // the target's absolute screen position is returned.
        if(dialog != null) {
            if(targetId > 0) {
                target = dialog.findViewById(targetId);
            }

            if(rootId > 0) {
                root = dialog.findViewById(rootId);
            }
        } else {
            if(targetId > 0) {
                target = activity.findViewById(targetId);
            }

            if(rootId > 0) {
                root = activity.findViewById(rootId);
            }
        }

        int[] offset = new int[2];
        int[] rootLocation = new int[2];
        if(target != null) {
            target.getLocationOnScreen(offset);
        }

        if(root != null) {
            root.getLocationOnScreen(rootLocation);
            // For example a target at (300, 500) under a root at (0, 100) gives (300, 400).
            offset[0] -= rootLocation[0];
            offset[1] -= rootLocation[1];
        }

        return offset;
    }

    /**
     * Builds the hand layer. Before DragonApp is initialized it pulses in place at one target;
     * otherwise it slides between two target points.
     */
    private static ViewGroup createHand(DragonBaseActivity activity, Dialog dialog, GuideStep guide) {
        if(!DragonApp.initialized) {
            int[] offset = getViewOffset(activity, dialog, guide.getHandTarget(), guide.getHandRoot());
            AbsoluteLayout layout = new AbsoluteLayout(activity);
            layout.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
            NativeImage image = createImage(activity, guide.getHandPicId());
            int x = toPx((float)guide.getHandX()) + offset[0];
            int y = toPx((float)guide.getHandY()) + offset[1];
            int width = toPx((float)guide.getHandW());
            int height = toPx((float)guide.getHandH());
            image.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
            layout.addView(image);
            // The four-argument ScaleAnimation pivots at the image's top-left, growing it to 1.1
            // times every 500 ms and restarting each cycle.
            ScaleAnimation animation = new ScaleAnimation(1.0F, 1.1F, 1.0F, 1.1F);
            animation.setDuration(500L);
            animation.setRepeatCount(-1);
            image.startAnimation(animation);
            return layout;
        } else {
            int startTarget = guide.getHandTarget();
            int endTarget = guide.getHandTarget2();
            int root = guide.getHandRoot();
            int[] startOffset = getViewOffset(activity, dialog, startTarget, root);
            int[] endOffset = getViewOffset(activity, dialog, endTarget, root);
            AbsoluteLayout layout = new AbsoluteLayout(activity);
            layout.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
            NativeImage image = createImage(activity, guide.getHandPicId());
            int startX = toPx((float)guide.getHandX()) + startOffset[0];
            int startY = toPx((float)guide.getHandY()) + startOffset[1];
            int width = toPx((float)guide.getHandW());
            int height = toPx((float)guide.getHandH());
            int endX = toPx((float)guide.getHandX2()) + endOffset[0];
            int endY = toPx((float)guide.getHandY2()) + endOffset[1];
            if(GameManager.debugLog) {
                Log.i("GuideManager.java", "createHand:" + startX + "," + startY + "," + endX + "," + endY);
            }

            image.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, startX, startY));
            layout.addView(image);
            // Moves by the gap between the two points; start (100, 200) and end (400, 200) slide
            // 300 px right over 2 s, then start again.
            TranslateAnimation animation = new TranslateAnimation(0.0F, (float)(endX - startX), 0.0F, (float)(endY - startY));
            animation.setDuration(2000L);
            animation.setRepeatCount(-1);
            image.startAnimation(animation);
            return layout;
        }
    }

    // Returns the last guide step with the given id.
    private static GuideStep findById(Object target) {
        // Null when no definition has that id.
        GuideStep found = null;
        Iterator iterator = GameState.getFriendList().iterator();

        while(iterator.hasNext()) {
            GuideStep guide = (GuideStep)iterator.next();
            if(guide.getId().equals(target)) {
                found = guide;
            }
        }

        return found;
    }

    /**
     * Unlike showIfNotShown, this skips the active-step and existing-layer checks, clearing the
     * host's current layers first.
     */
    public static void showImmediately(DragonBaseActivity activity, DragonBaseDialog dialog, Object target, int step) {
        clearViewsFor((dialog != null?dialog:activity).getClass().getName());
        show(activity, dialog, target, step);
    }

    public static boolean isStepActive(Object target, int step) {
        boolean active = false;
        if(!disabled) {
            if(GuideStep.isInteger(target)) {
                // The main line needs both the current id and the current step to match; a named
                // guide needs its stored step to equal step.
                active = target.equals(mainTarget) && step == mainStep;
            } else {
                active = ((Integer)progress.get(target)).intValue() == step;
            }
        }

        return active;
    }

    // Lets the click listeners remove a guide layer.
    static void removeGroupOf(ViewGroup group) {
        removeGroup(group);
    }

    /**
     * Builds the highlight picture layer, positioned relative to the picture target view and sized
     * from the guide's dp values or else the bitmap's pixels.
     */
    private static ViewGroup createHighlight(DragonBaseActivity activity, Dialog dialog, GuideStep guide) {
        int[] offset = getViewOffset(activity, dialog, guide.getPicTarget(), guide.getPicRoot());
        AbsoluteLayout layout = new AbsoluteLayout(activity);
        layout.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        int picId = guide.getPicId();
        NativeImage image = createImage(activity, picId);
        int x = offset[0] + toPx((float)guide.getPicX());
        int y = offset[1] + toPx((float)guide.getPicY());
        if(guide.getId().equals(GuideId.SCROLL) && guide.getStep() == 4) {
            y += StringFormatter.dpToPx(37.0F) * GameState.getInstance().getMode();
        }

        int picWidth = guide.getPicW();
        int picHeight = guide.getPicH();
        int height = 0;
        int width;
        if(picWidth != 0 && picHeight != 0) {
            width = toPx((float)picWidth);
            height = toPx((float)picHeight);
        } else {
            Bitmap bitmap = GameImageManager.getBitmap(activity, picId);
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }

        image.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
        layout.addView(image);
        return layout;
    }

    /**
     * Returns the first definition matching both id and step, or null, with an error logged in
     * debug mode.
     */
    private static GuideStep findGuide(Object target, int step) {
        Iterator iterator = GameState.getFriendList().iterator();

        GuideStep guide;
        do {
            if(!iterator.hasNext()) {
                if(GameManager.debugLog) {
                    Log.e("TUTOR", "Cant find Guide " + target + "," + step);
                }

                return null;
            }

            guide = (GuideStep)iterator.next();
        } while(!guide.getId().equals(target) || guide.getStep() != step);

        return guide;
    }

    /**
     * Draws the step only when it exists, is active and the host has no guide layers yet.
     */
    public static void showIfNotShown(DragonBaseActivity activity, DragonBaseDialog dialog, Object target, int step) {
        if(findGuide(target, step) != null) {
            if(isStepActive(target, step)) {
                String name = (dialog != null?dialog:activity).getClass().getName();
                if(!viewsByDialog.containsKey(name)) {
                    show(activity, dialog, target, step);
                }
            }

        }
    }

    /**
     * Registers a new empty layer list under the host key before building the layers. Any previous
     * list is replaced without being detached, so callers clear or check the key first.
     */
    private static void show(DragonBaseActivity activity, DragonBaseDialog dialog, Object target, int step) {
        GuideStep guide = findGuide(target, step);
        if(guide != null) {
            String name = (dialog != null?dialog:activity).getClass().getName();
            shownGuides.add(target);
            if(GameManager.debugLog) {
                Log.i("GuideManager.java", "show:" + target + "," + step + " in " + (dialog != null?dialog:activity).getClass().getSimpleName());
            }

            ArrayList groups = new ArrayList();
            viewsByDialog.put(name, groups);
            ViewGroup group;
            // Layers are added as highlight, arrow, hand, then text box, so later layers sit on
            // top.
            if(guide.getPicId() != 0) {
                group = createHighlight(activity, dialog, guide);
                addGuideView(activity, dialog, group, guide.getPicRoot());
                groups.add(group);
                if(target.equals(GuideId.HIGHLIGHT) && step == 4) {
                    // HIGHLIGHT step 4 dims the screen with 0x80000000, half-transparent black,
                    // and a tap anywhere on it completes the step.
                    group.setBackgroundColor(-2147483648);
                    group.setOnClickListener(new GuideClickListener(activity, dialog, target, step));
                }
            }

            if(guide.getArrowPicId() != 0) {
                group = createArrow(activity, dialog, guide);
                addGuideView(activity, dialog, group, guide.getArrowRoot());
                groups.add(group);
            }

            if(guide.getHandPicId() != 0) {
                group = createHand(activity, dialog, guide);
                addGuideView(activity, dialog, group, guide.getHandRoot());
                groups.add(group);
            }

            if(guide.getTextId() != 0) {
                group = createTutorBox(activity, guide);
                group.setBackgroundColor(-2147483648);
                groups.add(group);
                addGuideView(activity, dialog, group, 0);
                // The list still holds the other layers, so tapping the box completes the step
                // only when the box was the only layer, or for the special pairs in
                // GuideGroupClickListener.
                group.setOnClickListener(new GuideGroupClickListener(group, groups, target, step, activity, dialog));
            }
        }

    }
}
