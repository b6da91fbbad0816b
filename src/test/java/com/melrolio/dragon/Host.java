package com.melrolio.dragon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/**
 * Plays the device's part for the app under Robolectric: starts the activities that the app asks for,
 * runs the main looper while the app's own threads work, taps and types by view id name, and shows
 * each screen (activity name, visible texts, a PNG). No app logic.
 */
public class Host {
    private static Host last;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File screens;
    private int shots;
    private boolean print;

    /** A fresh app start against a fresh server stand-in on 127.0.0.1, at the port of the manifest's passportURL. */
    public Host(File screens, boolean print) throws Exception {
        this.screens = screens;
        this.print = print;
        if (last != null)
            last.close();
        last = this;
        android.app.Application app = RuntimeEnvironment.getApplication();
        String passport = app.getPackageManager().getApplicationInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_META_DATA).metaData.getString("passportURL");
        ServerStandIn.start(java.net.URI.create(passport).getPort());
        ServerStandIn.reset();
    }

    /** Ends the activities that are still open, as the end of a process would. */
    public void close() {
        while (!stack.isEmpty()) {
            try {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            } catch (RuntimeException ignore) {
            }
        }
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        if (cls == DragonLogoActivity.class && stack.isEmpty()) {
            // a new process: the launcher loads the tables again
            java.lang.reflect.Field firstRun = cls.getDeclaredField("firstRun");
            firstRun.setAccessible(true);
            firstRun.set(null, true);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        ActivityManager am = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        if (!stack.isEmpty() && !current().isFinishing())
            stack.get(stack.size() - 1).pause().stop();
        stack.add(controller);
        controller.setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Runs the looper for the given time of the app's clock, following started and finished activities. */
    public void run(long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            long real = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10); // the app's own threads (HTTP, a 3 s sleep before 104) run in real time
            follow();
            ServerStandIn.advance(Math.max(0, 50 - (System.currentTimeMillis() - real))); // the server's clock keeps up
        }
    }

    /** Runs until the current activity is of the given class, or fails after the given app time. */
    public <T extends Activity> T waitFor(Class<T> cls, long millis) throws Exception {
        for (long t = 0; t < millis; t += 50) {
            if (cls.isInstance(current()))
                return cls.cast(current());
            run(50);
        }
        throw new AssertionError("not reached: " + cls.getSimpleName() + ", at " + current());
    }

    private void follow() throws Exception {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() == null)
                continue;
            start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            show();
        }
        boolean popped = false;
        while (stack.size() > 1 && current().isFinishing()) {
            stack.remove(stack.size() - 1).pause().stop().destroy();
            popped = true;
        }
        if (popped) {
            stack.get(stack.size() - 1).restart().start().resume();
            show();
        }
    }

    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public View find(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.melrolio.dragon");
        Dialog d = dialog();
        View v = d == null || d.getWindow() == null ? null : d.getWindow().getDecorView().findViewById(id);
        if (v == null)
            v = current().getWindow().getDecorView().findViewById(id);
        if (v == null)
            throw new AssertionError("no view " + idName + " on " + current().getClass().getSimpleName());
        return v;
    }

    public void tap(String idName) throws Exception {
        View v = find(idName);
        if (!v.isEnabled()) { // a device gives a disabled view no click
            run(300);
            return;
        }
        if (!v.performClick() && !v.callOnClick()) {
            // a view that acts on touch alone: press and release at its centre
            View target = v instanceof com.melrolio.extendui.FadableImgButton ? ((com.melrolio.extendui.FadableImgButton) v).getImageView() : v;
            long t = SystemClock.uptimeMillis();
            float x = target.getWidth() / 2f, y = target.getHeight() / 2f;
            target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        run(300);
    }

    public void type(String idName, String text) throws Exception {
        ((TextView) find(idName)).setText(text);
        run(50);
    }

    public void item(String idName, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        View row = list.getAdapter().getView(position, null, list);
        if (!list.performItemClick(row, position, list.getAdapter().getItemId(position)))
            row.performClick(); // rows that take the tap themselves
        run(300);
    }

    public void back() throws Exception {
        Dialog d = dialog();
        if (d != null)
            d.onBackPressed();
        else
            current().onBackPressed();
        run(300);
    }

    /** Visible texts of the top dialog, or of the current activity. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        Dialog d = dialog();
        if (d != null && d.getWindow() != null)
            collect(d.getWindow().getDecorView(), out);
        collect(current().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE)
            return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    public void show() throws Exception {
        if (!print || current() == null)
            return;
        String name = current().getClass().getSimpleName();
        System.out.println("== " + name + " " + texts());
        View root = current().getWindow().getDecorView();
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        Dialog d = dialog();
        if (d != null && d.getWindow() != null)
            d.getWindow().getDecorView().draw(new Canvas(bitmap));
        screens.mkdirs();
        File png = new File(screens, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + png);
    }

    /** One script line: tap ID | type ID TEXT | item ID POS | back | wait MS | show | engine CMD [JSON] | net CMD JSON | end */
    public void exec(String line) throws Exception {
        String[] p = line.trim().split("\\s+", 3);
        if (p[0].isEmpty() || p[0].startsWith("#"))
            return;
        switch (p[0]) {
            case "tap": tap(p[1]); break;
            case "type": type(p[1], p.length > 2 ? p[2] : ""); break;
            case "item": item(p[1], Integer.parseInt(p[2])); break;
            case "back": back(); break;
            case "wait": run(Long.parseLong(p[1])); break;
            case "show": break;
            case "engine": EngineStandIn.notifyJava(Integer.parseInt(p[1]), new JSONObject(p.length > 2 ? p[2] : "{}")); run(300); break;
            case "net": EngineStandIn.sendNetPacket(Integer.parseInt(p[1]), new JSONObject(p.length > 2 ? p[2] : "{}")); run(300); break;
            case "end": EngineStandIn.endGame(); run(300); break;
            default: throw new IllegalArgumentException("unknown script line: " + line);
        }
        System.out.println("> " + line);
        show();
    }
}
