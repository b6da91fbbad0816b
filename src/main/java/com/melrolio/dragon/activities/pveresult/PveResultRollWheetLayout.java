/*
 * Draws the six-slot reward wheel and spins it to the drawn item's slot, either from the auto-spin
 * button or from a swipe across the table image. The activity supplies the battle result and drawn
 * index through showItems, and re-enables spinning through enableSpin. The button's enabled state
 * acts as the lock: starting a spin disables it, which stops both its clicks and touch collection
 * until enableSpin runs. Each spin reports its end to the listener built in the constructor.
 */
package com.melrolio.dragon.activities.pveresult;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrolio.dragon.GameSoundManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.model.CharacterStats;
import com.melrolio.dragon.model.ItemStack;
import com.melrolio.dragon.ui.GeneralButton;
import com.melrolio.extendui.NativeImage;
import com.melrolio.util.Logger;
import com.melrolio.util.StringFormatter;

import java.util.ArrayList;
import java.util.Collections;

public class PveResultRollWheetLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout wheelLayout;
    /**
     * The array's runtime type is NativeImage[], so each view stored in it must be a NativeImage
     * or the store throws ArrayStoreException.
     */
    private ImageView[] wheelImages;
    private TextView[] wheelLabels;
    private GeneralButton autoSpinButton;
    /**
     * Set by setOnFinishAutoSpinListener and left package-visible; nothing in this class calls it.
     */
    PveResultActionListener actionListener;
    private int drawItemIndex;
    /**
     * Attached to every spin animation; clearSpinEndListener sets it to null when the activity
     * finishes.
     */
    private Animation.AnimationListener spinEndListener;
    /**
     * Normalized float[]{x, y} points of the current single-finger gesture, reset on each down and
     * after each up.
     */
    private ArrayList touchPoints;

    public PveResultRollWheetLayout(final Context context, final AttributeSet set) {
        super(context, set);
        this.wheelLayout = null;
        this.wheelImages = new NativeImage[6];
        this.wheelLabels = new TextView[6];
        this.autoSpinButton = null;
        this.actionListener = null;
        this.drawItemIndex = 0;
        this.spinEndListener = (Animation.AnimationListener) new PveResultRollWheetAnimationListener(this);
        this.touchPoints = new ArrayList();
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.pve_result_roll_wheet_layout, this);
        this.initViews();
    }

    private void initViews() {
        this.wheelLayout = (RelativeLayout) this.findViewById(R.id.layoutWheet);
        this.wheelImages[0] = (ImageView) this.findViewById(R.id.imgItem0);
        this.wheelImages[1] = (ImageView) this.findViewById(R.id.imgItem1);
        this.wheelImages[2] = (ImageView) this.findViewById(R.id.imgItem2);
        this.wheelImages[3] = (ImageView) this.findViewById(R.id.imgItem3);
        this.wheelImages[4] = (ImageView) this.findViewById(R.id.imgItem4);
        this.wheelImages[5] = (ImageView) this.findViewById(R.id.imgItem5);
        this.wheelLabels[0] = (TextView) this.findViewById(R.id.labelItem0);
        this.wheelLabels[1] = (TextView) this.findViewById(R.id.labelItem1);
        this.wheelLabels[2] = (TextView) this.findViewById(R.id.labelItem2);
        this.wheelLabels[3] = (TextView) this.findViewById(R.id.labelItem3);
        this.wheelLabels[4] = (TextView) this.findViewById(R.id.labelItem4);
        this.wheelLabels[5] = (TextView) this.findViewById(R.id.labelItem5);
        (this.autoSpinButton = (GeneralButton) this.findViewById(R.id.btnAutoSpin)).setOnClickListener(this);
        final View viewById = this.findViewById(R.id.imgTable);
        // Swipes are read from the table image, not from the rotating wheel layout.
        viewById.setOnTouchListener(this);
        viewById.setLongClickable(true);
    }

    private void startSpin() {
        // Two to four full turns, then stop on the slot of the drawn item (60 degrees per slot).
        final int n = (int) (Math.random() * 3.0) * 360 + 720 + (this.drawItemIndex + 2) * 60;
        Logger.debug("PveResultRollWheetLayout.java", "drawItemId:%1$d,angle:%2$d", this.drawItemIndex, n);
        // Rotates about the layout's own centre; type 1 is Animation.RELATIVE_TO_SELF, and the
        // pivot is at 0.5 on each axis.
        final RotateAnimation rotateAnimation = new RotateAnimation(0.0f, (float) n, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setInterpolator(new DecelerateInterpolator());
        rotateAnimation.setDuration(3200L);
        rotateAnimation.setAnimationListener(this.spinEndListener);
        // fillAfter holds the wheel at the final angle; each new spin starts again from 0 degrees.
        rotateAnimation.setFillAfter(true);
        this.wheelLayout.startAnimation((Animation) rotateAnimation);
        this.autoSpinButton.setEnabled(false);
    }

    // Spins when more than three of the last touch points lie within the ring of the table.
    private void checkFlickAndSpin() {
        // After the reverse, the loop walks back from the newest point and stops at the first one
        // whose squared radius is below 0.1 or above 1 (radius outside about 0.32 to 1); i is the
        // length of that unbroken run.
        Collections.reverse(this.touchPoints);
        final int size = this.touchPoints.size();
        int i;
        for (i = 0; i < size; ++i) {
            final float[] array = (float[]) this.touchPoints.get(i);
            final float n = array[0] * array[0] + array[1] * array[1];
            if (n < 0.1 || n > 1.0f) {
                break;
            }
        }
        // A run of at least four points is needed: a down, two moves and an up all on the ring
        // give i = 4 and spin, while three points do not.
        if (i > 3) {
            this.startSpin();
        }
    }

    public void enableSpin() {
        this.autoSpinButton.setEnabled(true);
    }

    /**
     * Keeps the drawn index for the next spin. Only with exactly six buffs does it show each
     * buff's definition image and position value in slot order; any other size logs an error and
     * leaves the slots unchanged.
     */
    public void showItems(final CharacterStats stats, final int drawItemIndex) {
        this.drawItemIndex = drawItemIndex;
        if (stats.getBuffs().size() != 6) {
            Logger.error("PveResultRollWheetLayout.java", StringFormatter.format("Invalid roll drop item list:%1$d.expect is:%2$d", stats.getBuffs().size(), 6));
        } else {
            for (int i = 0; i < 6; ++i) {
                final ItemStack itemStack = (ItemStack) stats.getBuffs().get(i);
                this.wheelImages[i].setImageResource(itemStack.getDefinition().getValue());
                this.wheelLabels[i].setText(String.valueOf(itemStack.getPosition()));
            }
        }
    }

    public void clearSpinEndListener() {
        this.spinEndListener = null;
    }

    public void onClick(final View view) {
        GameSoundManager.playDefaultSound();
        switch (view.getId()) {
            case R.id.btnAutoSpin: {
                this.startSpin();
                break;
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Always consumes the event; points are collected only while the spin button is enabled, and a
     * second finger discards the gesture so far.
     */
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        if (this.autoSpinButton.isEnabled()) {
            if (motionEvent.getPointerCount() > 1) {
                this.touchPoints.clear();
            } else {
                // Touch points are normalized to [-1, 1] relative to the table view.
                switch (motionEvent.getAction()) {
                    // ACTION_DOWN starts a new gesture with its first point.
                    case 0: {
                        this.touchPoints.clear();
                        // Maps the view's edges to -1 and 1; for example, x = 150 in a 200-wide
                        // view gives 2 * 150 / 200 - 1 = 0.5.
                        final float n = 2.0f * motionEvent.getX() / view.getWidth() - 1.0f;
                        final float n2 = 2.0f * motionEvent.getY() / view.getHeight() - 1.0f;
                        this.touchPoints.add(new float[]{n, n2});
                        break;
                    }
                    // ACTION_UP adds the last point, tests the gesture, then clears it.
                    case 1: {
                        final float n3 = 2.0f * motionEvent.getX() / view.getWidth() - 1.0f;
                        final float n4 = 2.0f * motionEvent.getY() / view.getHeight() - 1.0f;
                        this.touchPoints.add(new float[]{n3, n4});
                        this.checkFlickAndSpin();
                        this.touchPoints.clear();
                        break;
                    }
                    // ACTION_MOVE only appends a point.
                    case 2: {
                        final float n5 = 2.0f * motionEvent.getX() / view.getWidth() - 1.0f;
                        final float n6 = 2.0f * motionEvent.getY() / view.getHeight() - 1.0f;
                        this.touchPoints.add(new float[]{n5, n6});
                        break;
                    }
                }
            }
        }
        return true;
    }

    public void setOnFinishAutoSpinListener(final PveResultActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
