package com.melrolio.dragon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.service.notification.StatusBarNotification;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.android.gcm.GCMRegistrar;

import org.cocos2dx.lib.EngineStandIn;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerStandIn;

/**
 * Plays the device's part for the app under Robolectric: starts the activities that the app asks for,
 * runs the services that it starts, runs the main looper while the app's own threads work, taps and types
 * by view id name as a finger could, and shows each screen (activity name, visible texts, a PNG), each
 * notification posted and each intent for another app. No app logic.
 */
public class Host {
    private static Host last;
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** Running services, each with the id of its latest start. */
    private final Map<ServiceController<? extends Service>, Integer> services = new HashMap<>();
    private final List<Notification> posted = new ArrayList<>();
    private int startIds;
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

    /** Ends the activities and services that are still open, as the end of a process would. */
    public void close() {
        services.keySet().forEach(ServiceController::destroy);
        services.clear();
        while (!stack.isEmpty()) {
            try {
                stack.remove(stack.size() - 1).pause().stop().destroy();
            } catch (RuntimeException ignore) {
            }
        }
    }

    private static Object field(Class<?> cls, String name) throws Exception {
        java.lang.reflect.Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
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
            // with an empty image cache, which the loader fills again from its list
            ((java.util.Map<?, ?>) field(ImageHelper.class, "bitmapCache")).clear();
            java.util.List<Object> queue = (java.util.List<Object>) field(ImageLoader.class, "queue");
            synchronized (queue) {
                queue.clear();
                for (int id : (int[]) field(ImageLoader.class, "preloadIds"))
                    queue.add(id);
            }
            ((java.util.concurrent.atomic.AtomicBoolean) field(ImageLoader.class, "paused")).set(false);
            ((java.util.concurrent.atomic.AtomicBoolean) field(ImageLoader.class, "stopped")).set(false);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        ActivityManager am = (ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf(am).setDeviceConfigurationInfo(gl);
        if (!stack.isEmpty())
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
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null)
            if (next.getComponent() != null)
                service(next);
        // a service destroyed once it stopped itself after its latest start
        services.entrySet().removeIf(e -> shadowOf(e.getKey().get()).isStoppedBySelf()
                && shadowOf(e.getKey().get()).getStopSelfId() == e.getValue() && e.getKey().destroy() != null);
        for (Notification n : shadowOf(bar()).getAllNotifications())
            if (!posted.contains(n) && posted.add(n) && print)
                System.out.println("== Notification [" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ", "
                        + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "]");
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent() == null) { // for another app
                if (print)
                    System.out.println("== Intent [" + next.getAction() + ", " + next.getData() + "]");
                continue;
            }
            start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            show();
        }
        // finished activities end wherever they stand; the top one was resumed, the others are stopped
        if (stack.isEmpty())
            return;
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        boolean open = stack.stream().anyMatch(c -> !c.get().isFinishing());
        for (ActivityController<? extends Activity> c : stack)
            if (c.get().isFinishing() && (c != top || open))
                (c == top ? c.pause().stop() : c).destroy();
        stack.removeIf(c -> c.get().isDestroyed());
        if (top != stack.get(stack.size() - 1)) {
            stack.get(stack.size() - 1).restart().resume();
            show();
        }
    }

    /** Starts a service as the device would: created once, then a start command per intent. */
    private void service(Intent intent) throws Exception {
        ServiceController<? extends Service> s = null;
        for (ServiceController<? extends Service> r : services.keySet())
            if (r.get().getClass().getName().equals(intent.getComponent().getClassName()))
                s = r;
        if (s == null)
            s = Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent).create();
        services.put(s, ++startIds);
        s.withIntent(intent).startCommand(0, startIds);
    }

    private static NotificationManager bar() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The top open dialog of the current activity: the one shown last of those still showing. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity))
                c = ((ContextWrapper) c).getBaseContext();
            if (shown.get(i).isShowing() && c == current())
                return shown.get(i);
        }
        return null;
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

    /** The n-th shown view with this id in screen order (top to bottom, then left to right), the top dialog's first. */
    public View find(String idName, int n) {
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "com.melrolio.dragon");
        List<View> out = new ArrayList<>();
        Dialog d = dialog();
        for (View root : d == null || d.getWindow() == null ? new View[] { current().getWindow().getDecorView() }
                : new View[] { d.getWindow().getDecorView(), current().getWindow().getDecorView() }) {
            List<View> views = new ArrayList<>();
            all(root, id, views);
            views.sort(Comparator.<View>comparingInt(v -> screen(v)[1]).thenComparingInt(v -> screen(v)[0]));
            out.addAll(views);
        }
        if (n > out.size())
            throw new AssertionError("no view " + idName + " " + n + " on " + current().getClass().getSimpleName());
        return out.get(n - 1);
    }

    private static void all(View v, int id, List<View> out) {
        if (v.getId() == id) { // not inside it: a FadableImgButton's image has its id
            if (v.isShown())
                out.add(v);
        } else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                all(((ViewGroup) v).getChildAt(i), id, out);
    }

    private static int[] screen(View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }

    /** Why a finger can't reach this view (disabled, hidden, under a dialog), or null. */
    private String unreachable(View v) {
        Dialog d = dialog();
        return !v.isEnabled() ? "disabled" : !v.isShown() ? "hidden"
                : d != null && d.getWindow() != null && v.getRootView() != d.getWindow().getDecorView() ? "under a dialog" : null;
    }

    public String tap(String idName) throws Exception {
        return tap(find(idName));
    }

    /** Taps the view as a finger would; returns why it got no tap, or null. */
    public String tap(View v) throws Exception {
        String no = unreachable(v);
        if (no == null && !v.performClick() && !v.callOnClick()) {
            // a view that acts on touch alone: press and release at its centre
            View target = v instanceof com.melrolio.extendui.FadableImgButton ? ((com.melrolio.extendui.FadableImgButton) v).getImageView() : v;
            touch(target, target.getWidth() / 2f, target.getHeight() / 2f);
        }
        run(300);
        return no;
    }

    private static void touch(View target, float x, float y) {
        long t = SystemClock.uptimeMillis();
        target.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Touches a point of the screen (pixels) on the top window: the top dialog, or the current activity. */
    public void touch(int x, int y) throws Exception {
        Dialog d = dialog();
        View root = d != null && d.getWindow() != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
        int[] at = screen(root);
        touch(root, x - at[0], y - at[1]);
        run(300);
    }

    /** Sets the seek bar's progress by a finger on its track at that point (the bar tracks it as a drag). */
    public String seek(String idName, int progress) throws Exception {
        SeekBar bar = (SeekBar) find(idName);
        String no = unreachable(bar);
        int left = bar.getPaddingLeft(), width = bar.getWidth() - left - bar.getPaddingRight();
        if (no == null)
            touch(bar, left + width * (progress - bar.getMin()) / (float) (bar.getMax() - bar.getMin()), bar.getHeight() / 2f);
        run(300);
        return no;
    }

    /** The push server's part: a message through the push stand-in to the app's push service. */
    public void push(String payload) throws Exception {
        GCMRegistrar.deliverMessage(RuntimeEnvironment.getApplication(), new Intent().putExtra("payload", payload));
        run(300);
    }

    /** Taps the notification posted last; an auto-cancel one leaves the bar. */
    public void notification() throws Exception {
        Notification n = posted.get(posted.size() - 1);
        for (StatusBarNotification s : shadowOf(bar()).getActiveNotifications())
            if (s.getNotification() == n && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                bar().cancel(s.getTag(), s.getId());
        n.contentIntent.send();
        run(300);
    }

    public String type(String idName, String text) throws Exception {
        TextView v = (TextView) find(idName);
        String no = unreachable(v);
        if (no == null)
            v.setText(text);
        run(50);
        return no;
    }

    public String item(String idName, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) find(idName);
        String no = unreachable(list);
        View row = no == null ? list.getAdapter().getView(position, null, list) : null;
        if (no == null && !list.performItemClick(row, position, list.getAdapter().getItemId(position)))
            row.performClick(); // rows that take the tap themselves
        run(300);
        return no;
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

    /**
     * One script line: tap ID [N] | type ID TEXT | item ID POS | seek ID PROGRESS | touch X Y | back | wait MS | show
     * | engine CMD [JSON] | net CMD JSON | end | push TEXT | notification
     */
    public void exec(String line) throws Exception {
        String[] p = line.trim().split("\\s+", 3);
        if (p[0].isEmpty() || p[0].startsWith("#"))
            return;
        String no = null;
        switch (p[0]) {
            case "tap": no = p.length > 2 ? tap(find(p[1], Integer.parseInt(p[2]))) : tap(p[1]); break;
            case "type": no = type(p[1], p.length > 2 ? p[2] : ""); break;
            case "item": no = item(p[1], Integer.parseInt(p[2])); break;
            case "seek": no = seek(p[1], Integer.parseInt(p[2])); break;
            case "touch": touch(Integer.parseInt(p[1]), Integer.parseInt(p[2])); break;
            case "push": push(line.trim().substring(4).trim()); break;
            case "notification": notification(); break;
            case "back": back(); break;
            case "wait": run(Long.parseLong(p[1])); break;
            case "show": break;
            case "engine": EngineStandIn.notifyJava(Integer.parseInt(p[1]), new JSONObject(p.length > 2 ? p[2] : "{}")); run(300); break;
            case "net": EngineStandIn.sendNetPacket(Integer.parseInt(p[1]), new JSONObject(p.length > 2 ? p[2] : "{}")); run(300); break;
            case "end": EngineStandIn.endGame(); run(300); break;
            default: throw new IllegalArgumentException("unknown script line: " + line);
        }
        System.out.println("> " + line + (no == null ? "" : " (" + no + ": no tap)"));
        show();
    }
}
