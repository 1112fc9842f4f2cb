/*
 * Stands in for both Android and a user around an app run under Robolectric. It keeps its own back
 * stack of activity controllers, starts the activities and services the app asked for, hands
 * results back, and finds and presses views by id or visible text. Each action follows one order:
 * mark, the action, then settle, which repeats step and busy until three quiet rounds pass.
 * windows lists popup, dialog and activity from the top, and back, find, screenText and shot all
 * read it. Intents no app activity takes are answered from mAnswers, else by the built-in image
 * replies.
 */
package com.nd.smartcan.appfactory.demo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import stub.StubServer;

/**
 * Drives the app inside Robolectric as a user would. Use it from a test run by
 * RobolectricTestRunner: {@code Host host = Host.start(); host.tap("Login"); host.screenText()}.
 * After every action it settles the app: it idles the main looper and waits for background work
 * (AsyncTask, plain threads, the server stand-in's replies) until the app is quiet, really starts
 * the activities and services the app asked for, pops finished activities (their results go to
 * the caller) and answers intents meant for outside apps (see {@link #answer}).
 */
public final class Host {
    /**
     * Lifecycle states of a Page; step, open and close read them to decide which controller calls
     * (pause, stop, restart, resume) are still due.
     */
    private static final int RESUMED = 0, PAUSED = 1, STOPPED = 2;

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final StubServer mServer = StubServer.start();
    /**
     * The back stack, bottom first; its last entry is the top page that top, windows and step work
     * from.
     */
    private final List<Page> mStack = new ArrayList<>();
    /**
     * Replies set by answer, keyed by intent action. They are checked before the manifest, so an
     * answered action never resolves to an app activity unless the intent names its component.
     */
    private final Map<String, Function<Intent, Intent>> mAnswers = new HashMap<>();
    /**
     * Built-in replies for image picking and capture, used only when no activity was found and
     * answer set nothing for that action.
     */
    private final Map<String, Function<Intent, Intent>> mDefaults = new HashMap<>();
    /**
     * Services started through this Host, keyed by class name, in start order.
     */
    private final Map<String, ServiceController<? extends Service>> mServices = new LinkedHashMap<>();
    /**
     * Toast count at the last mark: screenText shows a toast only when more have been shown since,
     * so each action reports only its own toast.
     */
    private int mToasts;
    /**
     * Rises with every startCommand across all services, so the first start gets id 1 and each
     * later one the next number.
     */
    private int mStartId;
    /** The run before this one, whose process a new start ends. */
    private static Host sLast;

    /** One activity of the stack, with the page that started it for a result. */
    private static final class Page {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * Null unless the page was started with a request code of 0 or more; close gives the
         * result back only to a caller still in the stack.
         */
        final Page caller;
        /**
         * Starts as RESUMED because open's setup brings the new activity all the way to resumed.
         */
        int state = RESUMED;

        Page(ActivityController<? extends Activity> controller, Intent intent, Page caller) {
            this.controller = controller;
            this.intent = intent;
            this.caller = caller;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private Host() {
        // Only one Host lives at a time: the previous one's services are destroyed first, as the
        // end of its process would.
        if (sLast != null) {
            sLast.endServices();
        }
        sLast = this;
        // a real bindService creates the service and hands its binder to the connection
        System.setProperty("robolectric.bindRealServices", "true");
        // the device has its storage card in: the app keeps files and transfers there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These let flows that pick or shoot a picture finish with a generated PNG without any
        // answer call.
        mDefaults.put(Intent.ACTION_PICK, this::pickImage);
        mDefaults.put(Intent.ACTION_GET_CONTENT, this::pickImage);
        mDefaults.put(MediaStore.ACTION_IMAGE_CAPTURE, this::capture);
    }

    /** Starts the server stand-in and the manifest's LAUNCHER activity. */
    public static Host start() {
        return start(null);
    }

    /** Starts the server stand-in and the given activity (the LAUNCHER when null). */
    public static Host start(Intent intent) {
        Host host = new Host();
        return host.startPage(intent != null ? intent : host.launcher());
    }

    /** Opens a page as the app would (explicit, or resolved through the manifest) and settles. */
    public Host startPage(Intent intent) {
        // mark comes before the start, so a toast raised while the page opens is still reported by
        // screenText.
        mark();
        // -1 asks for no result, so no caller is recorded. The intent passes through
        // ShadowParcelledInstrumentation.parcelled, as result intents do in close.
        dispatch(ShadowParcelledInstrumentation.parcelled(intent), -1, null);
        return settle();
    }

    /** Makes the host answer intents of an outside app: reply gives the result data, null cancels. */
    public Host answer(String action, Function<Intent, Intent> reply) {
        // A later call for the same action replaces the earlier reply. The reply receives the
        // intent after a chooser has been unwrapped.
        mAnswers.put(action, reply);
        return this;
    }

    /** The activity on top, or null. */
    public Activity top() {
        return mStack.isEmpty() ? null : mStack.get(mStack.size() - 1).activity();
    }

    /** The activities from the bottom up. */
    public List<Activity> stack() {
        List<Activity> list = new ArrayList<>();
        for (Page p : mStack) {
            list.add(p.activity());
        }
        return list;
    }

    /** The running service of that class, or null. */
    public Service service(Class<? extends Service> cls) {
        // Only services started through this Host are found; bound ones are skipped by
        // startService and never land in mServices.
        ServiceController<?> c = mServices.get(cls.getName());
        return c == null ? null : c.get();
    }

    // ---- user actions --------------------------------------------------------------------------

    public Host tap(String key) {
        // A short press: need finds the view, and press climbs from it to whatever takes the
        // click.
        return press(need(key), false);
    }

    public Host longtap(String key) {
        return press(need(key), true);
    }

    /** Types text into the field found by id (or text/hint), replacing what it held. */
    public Host type(String key, String text) {
        // need may scroll the field into reach before returning it.
        View v = need(key);
        if (!(v instanceof TextView)) {
            throw new AssertionError(key + " is not a text field: " + v);
        }
        mark();
        v.requestFocus();
        // The window focus is set by hand only when requestFocus left the activity with no focused
        // view.
        if (top().getCurrentFocus() == null) {
            // a device gives the field typed into the window's focus
            shadowOf(top()).setCurrentFocus(v);
        }
        ((TextView) v).setText(text);
        // The cursor goes to the end of the new text; a TextView that is not an EditText has no
        // selection to set.
        if (v instanceof EditText) {
            ((EditText) v).setSelection(text.length());
        }
        return settle();
    }

    /** The back key, to the top window: a popup or dialog, else the top activity. */
    public Host back() {
        mark();
        // The first key of windows is the topmost window: a popup before a dialog before the
        // activity.
        View root = windows().keySet().iterator().next();
        // Both down and up are sent. handled is true if either is consumed, and only then is the
        // fallback below skipped.
        boolean handled = root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        handled |= root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // For a root that did not consume back: a showing popup is dismissed, else a dialog is
        // cancelled if it allows that. A non-cancelable dialog stays open.
        if (!handled) {
            PopupWindow popup = popup();
            Dialog dialog = dialog();
            if (popup != null) {
                popup.dismiss();
            } else if (dialog != null) {
                if (((ShadowDialog) Shadow.extract(dialog)).isCancelable()) {
                    dialog.cancel();
                }
            }
        }
        return settle();
    }

    /** Swipes a ViewPager (the given one, or the first on screen) one page on, or back. */
    public Host swipe(String key, boolean next) {
        // A null or empty key picks the first ViewPager among the views on screen, in drawing
        // order.
        View v = key == null || key.isEmpty() ? first(ViewPager.class, reachable(true)) : need(key);
        if (!(v instanceof ViewPager)) {
            throw new AssertionError("no ViewPager " + (key == null ? "on screen" : key));
        }
        mark();
        ViewPager pager = (ViewPager) v;
        // Smooth scrolling is off, so the pager jumps straight to the neighbour page; ViewPager
        // clamps an index past either end.
        pager.setCurrentItem(pager.getCurrentItem() + (next ? 1 : -1), false);
        return settle();
    }

    /** Taps a link (a ClickableSpan) in a text on screen: the one whose text is key, else holds it. */
    public Host link(String key) {
        // Two passes: an exact match of a span's trimmed text anywhere on screen beats a
        // containing match. With key "Terms", a span reading exactly Terms wins over one reading
        // Terms of use.
        for (int pass = 0; pass < 2; pass++) {
            for (View v : reachable(true)) {
                if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
                    Spanned text = (Spanned) ((TextView) v).getText();
                    for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                        String s = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim();
                        if (pass == 0 ? s.equals(key) : s.contains(key)) {
                            mark();
                            span.onClick(v);
                            return settle();
                        }
                    }
                }
            }
        }
        throw new AssertionError("no link \"" + key + "\" on screen:\n" + screenText());
    }

    /** Pulls a list (the given one, else the first on screen) down, by touch, once scrolled to its top. */
    public Host pull(String key) {
        AbsListView list = list(key);
        mark();
        // Row 0 is selected and settled first, so the list sits at its top before the drag.
        list.setSelection(0);
        settle();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        // The touch starts 1 px below the list's top edge, in window coordinates. It is sent to
        // the root view so every parent on the path sees the gesture, not only the list.
        float y = at[1] + 1;
        View root = list.getRootView();
        long down = SystemClock.uptimeMillis();
        touch(root, down, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves 20 ms apart, each a further twentieth of the root's height, then the up at 220
        // ms half the root's height below the start. On a 1000 px root the finger reaches 50, 100
        // … 500 px.
        for (int i = 1; i <= 10; i++) {
            touch(root, down, down + i * 20, MotionEvent.ACTION_MOVE, x, y + i * root.getHeight() / 20f);
        }
        touch(root, down, down + 220, MotionEvent.ACTION_UP, x, y + root.getHeight() / 2f);
        return settle();
    }

    /** Scrolls a list (the given one, else the first on screen) to its last row; its scroll listener hears it. */
    public Host scrollToEnd(String key) {
        AbsListView list = list(key);
        mark();
        // Touch-scroll is reported before the jump and idle after it, so a scroll listener sees
        // the same sequence a real scroll gives.
        scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.setSelection(list.getCount() - 1);
        settle();
        scrollState(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        return settle();
    }

    private AbsListView list(String key) {
        List<View> views = new ArrayList<>();
        // With a key, only the keyed view and its shown descendants are searched, so the key may
        // name the list or a container around it.
        if (key == null || key.isEmpty()) {
            views.addAll(reachable(true));
        } else {
            collect(need(key), views, true);
        }
        AbsListView list = first(AbsListView.class, views);
        if (list == null) {
            throw new AssertionError("no list " + (key == null || key.isEmpty() ? "on screen" : "at " + key));
        }
        return list;
    }

    private static void scrollState(AbsListView list, int state) {
        // reportScrollStateChange is not public in AbsListView, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "reportScrollStateChange",
                ReflectionHelpers.ClassParameter.from(int.class, state));
    }

    private static void touch(View root, long down, long time, int action, float x, float y) {
        // All events of one drag share down as their start time; metaState is 0, and each event is
        // recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        root.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Settles longer: lets a second pass, then waits up to 30 s for the app to be quiet. */
    public Host waitLonger() {
        // The 1 s sleep lets real-time work start before the quiet check. After that: up to 30 s
        // of real time, a 10 s lookahead and a 15 s budget for moving the clock.
        sleep(1000);
        return settle(30_000, 10_000, 15_000);
    }

    // ---- settling ------------------------------------------------------------------------------

    /**
     * Runs the app until it is quiet (or 10 s pass): main looper idle, no AsyncTask or working
     * thread, no request at the stand-in, nothing to start; main-looper tasks due within a second
     * are run by moving the clock on (at most 3 s per settle), tasks that executors (Rx's
     * schedulers among them) run on real time within a second are waited for.
     */
    public Host settle() {
        return settle(10_000, 1_000, 3_000);
    }

    /**
     * realMs caps real time, lookaheadMs is how far ahead a scheduled task still counts as
     * pending, and clockMs caps the total the main looper's clock may be moved in this call.
     */
    private Host settle(long realMs, long lookaheadMs, long clockMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + realMs;
        String busy = null;
        // quiet counts idle rounds in a row. Any work, any busy reason or any clock move resets it
        // to 0, and three idle rounds end the loop.
        for (int quiet = 0; quiet < 3; ) {
            // On timeout the last busy reason is logged and the call returns normally, so the test
            // goes on to its own assertions.
            if (System.currentTimeMillis() > end) {
                note("still busy after " + realMs / 1000 + " s: " + busy);
                break;
            }
            main.idle();
            if (step()) {
                quiet = 0;
                continue;
            }
            busy = busy(lookaheadMs);
            if (busy == null) {
                // Example: next task at uptime 5,400 with uptime at 5,000 gives delta 400, within
                // the 1 s lookahead and the 3 s budget. The clock moves 400 ms and 2,600 ms of
                // budget remain. delta is at least 1, so the clock always moves forward.
                long next = main.getNextScheduledTaskTime().toMillis();
                long delta = Math.max(1, next - SystemClock.uptimeMillis());
                if (next > 0 && delta <= lookaheadMs && delta <= clockMs) {
                    main.idleFor(Duration.ofMillis(delta));
                    clockMs -= delta;
                    quiet = 0;
                    continue;
                }
                // Only when nothing is running and no main task is close enough to reach does a
                // round count as quiet.
                quiet++;
            } else {
                quiet = 0;
            }
            // A short real sleep lets background threads make progress between rounds.
            sleep(10);
        }
        return this;
    }

    /** What keeps the app busy, or null. */
    private String busy(long lookaheadMs) {
        // The AsyncTask pool is cast to ThreadPoolExecutor to read its active count and its queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return "AsyncTask";
        }
        if (mServer.busy()) {
            return "a request at the server stand-in";
        }
        Thread me = Thread.currentThread();
        // Every live JVM thread except the one running settle is checked, and the first reason
        // found is returned.
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread t = e.getKey();
            StackTraceElement[] at = e.getValue();
            // a thread running code or waiting for a lock works; one waiting for I/O (socket,
            // selector, pipe) or parked, sleeping, waiting is idle
            String in = at.length == 0 ? "" : at[0].getClassName();
            // a thread in an HTTP request works until it has read the reply, body too, even while
            // it waits in a socket for a reply the stand-in has already sent
            if (t != me && t.getState() == Thread.State.RUNNABLE && Arrays.stream(at).anyMatch(
                    f -> f.getClassName().startsWith("sun.net.www.protocol.http.HttpURLConnection"))) {
                return "thread " + t.getName() + " in an HTTP request";
            }
            // Otherwise a thread is busy when blocked on a lock, or when runnable but not inside a
            // native method of the I/O, reference or process-handle classes listed. A thread in a
            // native socket read is idle; one running app code is busy.
            if (t != me && at.length > 0 && (t.getState() == Thread.State.BLOCKED
                    || t.getState() == Thread.State.RUNNABLE && !(at[0].isNativeMethod() && in.matches(
                    "(sun\\.nio\\.ch|java\\.net|java\\.io|java\\.lang\\.ref)\\..*|java\\.lang\\.ProcessHandleImpl")))) {
                return "thread " + t.getName() + " at " + at[0];
            }
            // A thread that looks idle by its stack may still own an executor with a task due
            // soon.
            String due = due(t, lookaheadMs);
            if (due != null) {
                return due;
            }
        }
        return null;
    }

    /**
     * A one-off task that the executor of this pool thread runs within that time (a debounce, a
     * delay), or null. Repeating tasks (heartbeats, Rx's evictor) never end and do not count.
     */
    private static String due(Thread t, long ms) {
        // The pool worker is read from Thread's private target field, and its executor from the
        // worker's this$0, both by reflection; threads of other kinds give null.
        Object worker = ReflectionHelpers.getField(t, "target");
        if (worker == null || !worker.getClass().getName().equals("java.util.concurrent.ThreadPoolExecutor$Worker")) {
            return null;
        }
        Object pool = ReflectionHelpers.getField(worker, "this$0");
        if (pool instanceof ScheduledThreadPoolExecutor) {
            for (Runnable r : ((ScheduledThreadPoolExecutor) pool).getQueue()) {
                RunnableScheduledFuture<?> task = (RunnableScheduledFuture<?>) r;
                // Example with ms 1,000: a one-off task due in 800 ms keeps settle busy, one due
                // in 5 s does not, and a periodic task never does.
                if (!task.isPeriodic() && !task.isDone() && task.getDelay(TimeUnit.MILLISECONDS) <= ms) {
                    return "a task due on " + t.getName() + "'s executor";
                }
            }
        }
        return null;
    }

    /** Starts what the app asked for and pops finished activities; true when anything happened. */
    private boolean step() {
        boolean did = false;
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        // Inserting at 0 undoes the newest-first popping, so dispatch sees starts in the order the
        // app made them. The matching plain start is discarded so the two records stay aligned.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(mApp).getNextStartedActivityForResult()) != null; ) {
            shadowOf(mApp).getNextStartedActivity();
            started.add(0, r); // both lists are popped from the end
        }
        // Every start of this round is credited to the page that was on top before any of them
        // opened.
        Page from = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        for (ShadowActivity.IntentForResult r : started) {
            dispatch(r.intent, r.requestCode, from);
            did = true;
        }
        for (Intent i; (i = shadowOf(mApp).getNextStartedService()) != null; ) {
            startService(i);
            did = true;
        }
        for (Intent i; (i = shadowOf(mApp).getNextStoppedService()) != null; ) {
            // A stop is destroyed only if the service was started here, but any stop still counts
            // as activity.
            ServiceController<?> c = mServices.remove(serviceName(i));
            if (c != null) {
                c.destroy();
            }
            did = true;
        }
        for (Iterator<ServiceController<? extends Service>> it = mServices.values().iterator(); it.hasNext(); ) {
            ServiceController<?> c = it.next();
            // Services that called stopSelf are removed and destroyed as well.
            if (shadowOf(c.get()).isStoppedBySelf()) {
                it.remove();
                c.destroy();
                did = true;
            }
        }
        // Walking down from the top gives results to callers before those callers, if finishing
        // too, are closed later in the same pass. The size check guards the index after removals.
        for (int i = mStack.size() - 1; i >= 0; i--) {
            if (i < mStack.size() && mStack.get(i).activity().isFinishing()) {
                close(mStack.get(i), true);
                did = true;
            }
        }
        // Whatever ends on top is brought back to resumed: a stopped page is restarted first, a
        // paused one only resumed.
        Page top = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        if (top != null && top.state != RESUMED) {
            if (top.state == STOPPED) {
                top.controller.restart();
            }
            top.controller.resume();
            top.state = RESUMED;
            did = true;
        }
        return did;
    }

    // ---- activities ----------------------------------------------------------------------------

    private void dispatch(Intent request, int requestCode, Page caller) {
        // Routes one started intent. It goes to an app activity (named explicitly, or matched in
        // the manifest when no answer is set); otherwise an answer or default reply stands in for
        // an outside app, and its result goes back to the caller.
        Intent intent = request;
        // A chooser that holds an inner intent is routed as that inner intent.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        Function<Intent, Intent> answer = mAnswers.get(intent.getAction());
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : answer == null ? resolve(intent) : null;
        // load returns null for no name, or for a class that is missing or not an Activity; the
        // intent then goes to an outside-app reply.
        Class<? extends Activity> cls = load(name, Activity.class);
        if (cls != null) {
            open(cls, intent, requestCode, caller);
            return;
        }
        if (answer == null) {
            answer = mDefaults.get(intent.getAction());
        }
        Intent data = answer == null ? null : answer.apply(intent);
        note("outside app: " + intent + (answer == null ? ", none answers" : ", answered " + data));
        // A result goes back only when one was asked for (requestCode 0 or more) and the caller is
        // still in the stack. A null reply gives RESULT_CANCELED, anything else RESULT_OK.
        if (caller != null && requestCode >= 0 && mStack.contains(caller)) {
            if (caller.state == RESUMED) { // the other app came and went
                // The caller goes through pause, stop and restart, and is left PAUSED so the next
                // step resumes it after it receives the result.
                caller.controller.pause().stop().restart();
                caller.state = PAUSED;
            }
            // receiveResult is given the original request, not the unwrapped inner intent.
            shadowOf(caller.activity()).receiveResult(request,
                    data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
        }
    }

    private void open(Class<? extends Activity> cls, Intent intent, int requestCode, Page caller) {
        int flags = intent.getFlags();
        // launchMode falls back to standard when the manifest lookup fails.
        int mode = launchMode(cls);
        // NEW_TASK together with CLEAR_TASK empties the whole stack first, and no results are
        // sent.
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!mStack.isEmpty()) {
                close(mStack.get(mStack.size() - 1), false);
            }
        }
        Page same = null;
        // same ends as the topmost page of that class, since later matches overwrite earlier ones.
        for (Page p : mStack) {
            if (p.activity().getClass() == cls) {
                same = p;
            }
        }
        // Any launch mode other than standard counts as single top here.
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || mode != ActivityInfo.LAUNCH_MULTIPLE;
        // CLEAR_TOP, or a mode at or above LAUNCH_SINGLE_TASK, closes everything above the
        // existing page; without single top that page is closed too and a fresh one is made.
        // Example: stack A B C, starting B with CLEAR_TOP alone closes C, then B, and a new B goes
        // on A.
        if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
            while (mStack.get(mStack.size() - 1) != same) {
                close(mStack.get(mStack.size() - 1), false);
            }
            if (!singleTop) {
                close(same, false);
                same = null;
            }
        }
        Page below = mStack.isEmpty() ? null : mStack.get(mStack.size() - 1);
        // An existing page on top gets newIntent instead of a new instance. It is paused first,
        // and the next step resumes it.
        if (same != null && same == below && singleTop) {
            if (same.state == RESUMED) {
                same.controller.pause();
                same.state = PAUSED;
            }
            same.controller.newIntent(intent);
            return; // step() resumes the top
        }
        // The page below is paused before the new one is built, and stopped only after the new
        // one's setup succeeded.
        if (below != null && below.state == RESUMED) {
            below.controller.pause();
            below.state = PAUSED;
        }
        // The caller is kept only for requests that want a result; setCallingActivity lets the new
        // page read it through getCallingActivity.
        Page page = new Page(Robolectric.buildActivity(cls, intent), intent, requestCode >= 0 ? caller : null);
        if (page.caller != null) {
            shadowOf(page.activity()).setCallingActivity(page.caller.activity().getComponentName());
        }
        mStack.add(page);
        // If setup throws, the page is taken off the stack before the error is rethrown. The page
        // below then stays PAUSED, and a later step resumes it.
        try {
            page.controller.setup();
            // getCurrentFocus() is the view the page's window gave focus to, as on a device
            shadowOf(page.activity()).setCurrentFocus(page.activity().getWindow().getDecorView().findFocus());
        } catch (RuntimeException | Error e) {
            mStack.remove(page);
            throw e;
        }
        if (below != null && below.state == PAUSED) {
            below.controller.stop();
            below.state = STOPPED;
        }
    }

    /** Ends an activity: pause, the caller restarted and given the result (step resumes it), stop, destroy. */
    private void close(Page p, boolean result) {
        mStack.remove(p);
        // Only a resumed page still needs pause; paused and stopped pages skip it.
        if (p.state == RESUMED) {
            p.controller.pause();
        }
        // result is false when flags clear a page, so only pages that finished themselves report
        // back.
        if (result && p.caller != null && mStack.contains(p.caller)) {
            // A stopped caller is restarted for the result only when it is now on top; a caller
            // further down gets the result while still stopped.
            if (p.caller.state == STOPPED && p.caller == mStack.get(mStack.size() - 1)) {
                p.caller.controller.restart();
                p.caller.state = PAUSED;
            }
            ShadowActivity shadow = shadowOf(p.activity());
            // The result code and data are read from the finishing activity's shadow, where
            // setResult put them.
            shadowOf(p.caller.activity()).receiveResult(p.intent, shadow.getResultCode(),
                    ShadowParcelledInstrumentation.parcelled(shadow.getResultIntent()));
        }
        if (p.state != STOPPED) {
            p.controller.stop();
        }
        p.controller.destroy();
    }

    private Intent launcher() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(mApp.getPackageName());
        // The manifest is queried for MAIN with LAUNCHER in the app's own package; the first match
        // is used and started as a new task.
        List<ResolveInfo> found = mApp.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no LAUNCHER activity in AndroidManifest.xml");
        }
        return main.setClassName(mApp, found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The app's own activity for an implicit intent, from the manifest; null when none. */
    private String resolve(Intent intent) {
        String name = null;
        for (ResolveInfo ri : mApp.getPackageManager().queryIntentActivities(intent, 0)) {
            // The first match is kept unless a later one is in the app's package. With matches
            // from other, app, app, the last app match wins.
            if (name == null || mApp.getPackageName().equals(ri.activityInfo.packageName)) {
                name = ri.activityInfo.name;
            }
        }
        return name;
    }

    private int launchMode(Class<?> cls) {
        try {
            return mApp.getPackageManager().getActivityInfo(new ComponentName(mApp, cls), 0).launchMode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // Any lookup failure counts as the standard launch mode.
            return ActivityInfo.LAUNCH_MULTIPLE;
        }
    }

    private <T> Class<? extends T> load(String name, Class<T> type) {
        if (name == null) {
            return null;
        }
        try {
            // A missing class, one that fails to link, or one of the wrong type is logged and
            // gives null, so dispatch treats the intent as meant for an outside app.
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException | LinkageError | ClassCastException e) {
            note("cannot start " + name + ": " + e);
            return null;
        }
    }

    // ---- services ------------------------------------------------------------------------------

    /** Destroys the services still running, as the end of the app's process does. */
    private void endServices() {
        for (ServiceController<? extends Service> c : mServices.values()) {
            try {
                c.destroy();
            } catch (IllegalArgumentException e) {
                // the receivers it registered went with the last run's context
            }
        }
        mServices.clear();
    }

    private void startService(Intent intent) {
        String name = serviceName(intent);
        // Robolectric's private record of really bound services is read by reflection; it is keyed
        // by ComponentName.
        Map<?, ?> bound = ReflectionHelpers.getField(ReflectionHelpers.getField(
                Shadow.extract(ShadowInstrumentation.getInstrumentation()), "realBoundServices"), "records");
        if (name == null || bound.containsKey(new ComponentName(mApp.getPackageName(), name))) {
            return; // bindService lists its intent as started too; Robolectric runs bound services
        }
        ServiceController<? extends Service> c = mServices.get(name);
        // A running service gets another onStartCommand, without a second onCreate.
        if (c == null) {
            Class<? extends Service> cls = load(name, Service.class);
            if (cls == null) {
                return;
            }
            c = Robolectric.buildService(cls, intent).create();
            mServices.put(name, c);
        }
        // Flags 0, and a start id one above the previous start of any service.
        c.withIntent(intent).startCommand(0, ++mStartId);
    }

    private String serviceName(Intent intent) {
        // Explicit component first, else the manifest's match; null when neither gives a service.
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo ri = mApp.getPackageManager().resolveService(intent, 0);
        return ri == null ? null : ri.serviceInfo.name;
    }

    // ---- outside apps --------------------------------------------------------------------------

    private Intent pickImage(Intent request) {
        String type = request.getType();
        if (type != null && !type.startsWith("image/") && !type.equals("*/*")) {
            return null;
        }
        // nanoTime in the name makes every pick a new file in the cache directory.
        File file = new File(mApp.getCacheDir(), "host-pick-" + System.nanoTime() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            png(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The picked image comes back as a file Uri in the intent's data.
        return new Intent().setData(Uri.fromFile(file));
    }

    private Intent capture(Intent request) {
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Without EXTRA_OUTPUT, the reply carries a 32 × 32 bitmap in the data extra. With it, a
        // PNG is written to that Uri and an empty intent reports success.
        if (output == null) {
            return new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888));
        }
        // A file Uri is written directly to its path; any other Uri goes through the content
        // resolver.
        try (OutputStream out = "file".equals(output.getScheme()) ? new FileOutputStream(output.getPath())
                : mApp.getContentResolver().openOutputStream(output)) {
            png(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Intent();
    }

    /** A small PNG: a 32 x 32 square of one colour. */
    private static void png(OutputStream out) throws IOException {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        // Pixel by pixel: i runs from 0 to 1023, x is i % 32 and y is i / 32, so i = 33 is pixel
        // (1, 1).
        for (int i = 0; i < 32 * 32; i++) {
            img.setRGB(i % 32, i / 32, 0x3366cc);
        }
        ImageIO.write(img, "png", out);
    }

    // ---- the screen ----------------------------------------------------------------------------

    /** The showing windows of the top activity, from the top: popup, dialog, the activity's own. */
    private Map<View, String> windows() {
        // Insertion order is top first; a popup and a dialog are included only when they belong to
        // the top activity.
        Map<View, String> w = new LinkedHashMap<>();
        PopupWindow popup = popup();
        if (popup != null) {
            w.put(popup.getContentView().getRootView(), "popup");
        }
        Dialog dialog = dialog();
        if (dialog != null) {
            w.put(dialog.getWindow().getDecorView(), "dialog");
        }
        if (top() != null) {
            w.put(top().getWindow().getDecorView(), "activity");
        }
        // Fails only when there is no activity and no popup or dialog either.
        if (w.isEmpty()) {
            throw new AssertionError("no activity is showing");
        }
        return w;
    }

    /** The showing dialog of the top activity, or null. */
    public Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The newest shown dialog is checked first; the result is the latest one still showing
        // that belongs to the top activity or to no activity.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && ours(d.getContext())) {
                return d;
            }
        }
        return null;
    }

    private PopupWindow popup() {
        // Only the latest popup the application recorded is checked; an earlier one still showing
        // is not seen.
        PopupWindow p = shadowOf(mApp).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView() != null && ours(p.getContentView().getContext()) ? p : null;
    }

    /** True when the context is the top activity's (or a page embedded in it) or no activity's. */
    private boolean ours(Context c) {
        // Unwraps ContextWrappers down to an Activity or a base context. A non-activity context
        // counts as ours; an activity counts when it is the top one, or when its decor's root is
        // the top's decor, as for a page embedded in it.
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return !(c instanceof Activity) || c == top() || top() != null
                && ((Activity) c).getWindow().getDecorView().getRootView() == top().getWindow().getDecorView();
    }

    /** The screen as text: activity and title, a new toast, the views of each window. */
    public String screenText() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("activity: ").append(a == null ? "(none)" : a.getClass().getName() + " \"" + a.getTitle() + "\"").append('\n');
        // A toast with its own view shows that view's texts joined with " | "; otherwise its plain
        // text is shown.
        if (ShadowToast.shownToastCount() > mToasts) {
            List<String> texts = new ArrayList<>();
            if (ShadowToast.getLatestToast().getView() != null) {
                texts(ShadowToast.getLatestToast().getView(), texts);
            }
            sb.append("toast: ").append(quote(texts.isEmpty() ? ShadowToast.getTextOfLatestToast() : String.join(" | ", texts))).append('\n');
        }
        if (a == null) {
            return sb.toString();
        }
        Map<View, String> windows = windows();
        for (Map.Entry<View, String> w : windows.entrySet()) {
            // Window labels are printed only when more than one window shows.
            if (windows.size() > 1) {
                sb.append(w.getValue()).append(":\n");
            }
            dump(w.getKey(), 1, sb);
        }
        return sb.toString();
    }

    private void dump(View v, int depth, StringBuilder sb) {
        if (!shown(v)) {
            return;
        }
        // A view with nothing to describe adds no line and no indent, so its children print at the
        // same depth.
        String line = describe(v);
        if (line != null) {
            sb.append("  ".repeat(depth)).append(line).append('\n');
            depth++;
        }
        // A list prints one line per shown row, holding that row's texts, instead of the row's
        // views.
        if (v instanceof AdapterView || v instanceof RecyclerView) {
            ViewGroup list = (ViewGroup) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shown(list.getChildAt(i))) {
                    List<String> texts = new ArrayList<>();
                    texts(list.getChildAt(i), texts);
                    sb.append("  ".repeat(depth)).append("- ").append(String.join(" | ", texts)).append('\n');
                }
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), depth, sb);
            }
        }
    }

    private String describe(View v) {
        String id = idName(v.getId());
        // Anonymous classes have an empty simple name, so their superclass names them.
        String kind = v.getClass().getSimpleName().isEmpty() ? v.getClass().getSuperclass().getSimpleName()
                : v.getClass().getSimpleName();
        StringBuilder s = new StringBuilder(kind);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence hint = t instanceof EditText ? t.getHint() : null;
            // A TextView with no text, no hint and no id is left out.
            if (t.length() == 0 && hint == null && id == null) {
                return null;
            }
            s.append(' ').append(quote(t.getText()));
            if (hint != null) {
                s.append(" hint ").append(quote(hint));
            }
            if (v instanceof CompoundButton) {
                s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
        } else if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            s.append(" (").append(((AdapterView<?>) v).getCount()).append(" items)");
        } else if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            s.append(" (").append(((RecyclerView) v).getAdapter().getItemCount()).append(" items)");
        } else if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            // The pager position is printed 1-based: item 0 of 3 shows as page 1/3.
            s.append(" (page ").append(((ViewPager) v).getCurrentItem() + 1).append('/')
                    .append(((ViewPager) v).getAdapter().getCount()).append(')');
        } else if (v.getContentDescription() != null) {
            s.append(' ').append(quote(v.getContentDescription()));
        } else if (id == null || id.startsWith("android:")) {
            return null;
        }
        if (id != null) {
            s.append(" #").append(id);
        }
        if (!v.isEnabled()) {
            s.append(" (disabled)");
        }
        return s.toString();
    }

    private void texts(View v, List<String> out) {
        if (!shown(v)) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(clip(((TextView) v).getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private String idName(int id) {
        // Ids with 0 in the top byte are not resource ids, for example generated ones, so they get
        // no name.
        if (id == View.NO_ID || (id >>> 24) == 0) {
            return null;
        }
        try {
            String name = mApp.getResources().getResourceEntryName(id);
            return "android".equals(mApp.getResources().getResourcePackageName(id)) ? "android:" + name : name;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String quote(CharSequence text) {
        return "\"" + clip(text) + "\"";
    }

    private static String clip(CharSequence text) {
        String s = String.valueOf(text).replace("\n", "\\n");
        // Newlines print as \n, and a text over 80 characters is cut to 77 plus three dots,
        // exactly 80 in all.
        return s.length() > 80 ? s.substring(0, 77) + "..." : s;
    }

    private static boolean shown(View v) {
        // A view counts as shown when VISIBLE and either not laid out yet (width 0) or at least
        // partly on screen. A hidden parent is not checked here; dump, texts and collect stop at
        // it.
        return v.getVisibility() == View.VISIBLE && (v.getWidth() == 0 || v.getGlobalVisibleRect(new Rect()));
    }

    // ---- finding and pressing views --------------------------------------------------------------

    /**
     * The view a user means by key: an id name (android ids as "android:name") whose view shows,
     * else a view whose text, description or hint is key, else one whose text contains it. Windows
     * below a showing dialog are out of reach. A view scrolled away, or a list row not made yet,
     * is scrolled to first, as a user would. Null when none.
     */
    public View find(String key) {
        // The search order: on screen; then visible but off screen, brought on screen by
        // requestRectangleOnScreen and a settle; then a list row not made yet, found through the
        // adapter.
        View v = match(key, true);
        if (v == null && (v = match(key, false)) != null) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            settle();
        } else if (v == null && scrollTo(key)) {
            // After the list scrolls, the match is tried again on screen only, so the result may
            // still be null.
            v = match(key, true);
        }
        return v;
    }

    private View match(String key, boolean onScreen) {
        List<View> views = reachable(onScreen);
        Matcher locator = Pattern.compile("(\\w+)\\[(\\d+)]").matcher(key);
        if (locator.matches()) { // ID[N]: its N-th child (row); CLASS[N]: the N-th of that class with neither text nor id
            int n = Integer.parseInt(locator.group(2));
            // idOf gives 0 when the name is not an id. CLASS[N] then counts views of that class or
            // a subclass that describe leaves out. N is 1-based: ImageView[2] is the second such
            // view.
            int parent = idOf(locator.group(1));
            for (View v : views) {
                if ((parent != 0 ? v.getParent() instanceof View && ((View) v.getParent()).getId() == parent
                        : describe(v) == null && kind(v.getClass(), locator.group(1))) && --n == 0) {
                    return v;
                }
            }
        }
        // An id match comes before any text match, and it may name a view that shows no text.
        int id = idOf(key);
        for (View v : views) {
            if (id != 0 && v.getId() == id) {
                return v;
            }
        }
        // Pass 0 needs text, description or hint to equal key once trimmed; pass 1 accepts
        // containment. Empty strings never match.
        for (int pass = 0; pass < 2; pass++) {
            for (View v : views) {
                for (CharSequence t : new CharSequence[] {v instanceof TextView ? ((TextView) v).getText() : null,
                        v.getContentDescription(), v instanceof TextView ? ((TextView) v).getHint() : null}) {
                    String s = t == null ? "" : t.toString().trim();
                    if (!s.isEmpty() && (pass == 0 ? s.equals(key) : s.contains(key))) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** Scrolls a list on screen to the first row whose texts hold key; false when none has it. */
    private boolean scrollTo(String key) {
        for (View v : reachable(true)) {
            if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
                AdapterView<?> list = (AdapterView<?>) v;
                for (int i = 0; i < list.getCount(); i++) {
                    List<String> texts = new ArrayList<>();
                    // Each row's view is built from the adapter with no view to reuse, so rows not
                    // on screen yet can be read; the first row whose texts contain key is
                    // selected.
                    texts(list.getAdapter().getView(i, null, list), texts);
                    if (texts.stream().anyMatch(t -> t.contains(key))) {
                        list.setSelection(i);
                        settle();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** The views a touch can reach, in drawing order: windows down to the first dialog. */
    private List<View> reachable(boolean onScreen) {
        List<View> views = new ArrayList<>();
        for (Map.Entry<View, String> w : windows().entrySet()) {
            collect(w.getKey(), views, onScreen);
            // Collecting stops after the first dialog, so the activity beneath it cannot be
            // matched or tapped; a popup above it still can.
            if (w.getValue().equals("dialog")) {
                break;
            }
        }
        return views;
    }

    /** Like {@link #find} but fails, showing the screen, when nothing matches. */
    public View need(String key) {
        View v = find(key);
        if (v == null) {
            throw new AssertionError("nothing on screen matches \"" + key + "\":\n" + screenText());
        }
        return v;
    }

    private static <T extends View> T first(Class<T> type, List<View> views) {
        for (View v : views) {
            if (type.isInstance(v)) {
                return type.cast(v);
            }
        }
        return null;
    }

    private void collect(View v, List<View> out, boolean onScreen) {
        // With onScreen false, views outside the visible area are kept as long as they and their
        // parents are VISIBLE; either way, a hidden parent hides its whole subtree.
        if (onScreen ? shown(v) : v.getVisibility() == View.VISIBLE) {
            out.add(v);
            if (v instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                    collect(((ViewGroup) v).getChildAt(i), out, onScreen);
                }
            }
        }
    }

    private static boolean kind(Class<?> cls, String name) {
        // Walks the superclass chain, so "TextView" also matches a Button.
        return cls != null && (cls.getSimpleName().equals(name) || kind(cls.getSuperclass(), name));
    }

    private int idOf(String key) {
        if (key.startsWith("android:")) {
            // For android: keys, the part after the last colon, minus any id/ prefix, is looked up
            // among platform ids, so android:id/list and android:list both work.
            return mApp.getResources().getIdentifier(key.substring(key.lastIndexOf(':') + 1).replace("id/", ""), "id", "android");
        }
        // Keys with spaces or punctuation are texts, never ids.
        if (!key.matches("\\w+")) {
            return 0;
        }
        int id = mApp.getResources().getIdentifier(key, "id", mApp.getPackageName());
        // A bare name is looked up in the app's package first, then among the platform ids.
        return id != 0 ? id : mApp.getResources().getIdentifier(key, "id", "android");
    }

    /**
     * Presses as a touch would: the view itself or its nearest clickable ancestor gets the click;
     * a row of an AdapterView with nothing clickable in it gives the AdapterView an item click.
     */
    private Host press(View v, boolean longPress) {
        mark();
        for (View c = v; ; ) {
            // Climbs from the matched view to the first clickable (or long-clickable) one. A
            // disabled one is noted and not pressed, and the climb stops there.
            if (longPress ? c.isLongClickable() : c.isClickable()) {
                if (!c.isEnabled()) {
                    note("disabled: " + describe(c));
                } else if (longPress) {
                    c.performLongClick();
                } else {
                    c.performClick();
                }
                break;
            }
            ViewParent parent = c.getParent();
            // Reaching an AdapterView parent means the row had nothing clickable. It gets an item
            // click, an item long click, or a context menu when no long-click listener is set.
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(c);
                long id = list.getItemIdAtPosition(position);
                if (!longPress) {
                    list.performItemClick(c, position, id);
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, c, position, id);
                } else {
                    list.showContextMenuForChild(c);
                }
                break;
            }
            // At the top of the view tree with nothing clickable: the miss is noted, nothing is
            // pressed, and the app is still settled.
            if (!(parent instanceof View)) {
                note("nothing " + (longPress ? "long-" : "") + "clickable at " + describe(v));
                break;
            }
            c = (View) parent;
        }
        return settle();
    }

    // ---- pictures ------------------------------------------------------------------------------

    /** Writes the screen as a PNG, drawn by Android itself: needs @GraphicsMode(NATIVE). */
    public File shot(String path) throws IOException {
        File file = new File(path).getAbsoluteFile();
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        List<View> windows = new ArrayList<>(windows().keySet());
        // Reversed so drawing runs bottom up: the activity first, then dialog and popup painted
        // over it.
        java.util.Collections.reverse(windows);
        // The activity's window sets the bitmap size, at least 1 × 1, so a window not laid out
        // still gives an image.
        View base = windows.get(0);
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.NATIVE) {
            throw new IllegalStateException("shot draws only in Robolectric's GraphicsMode NATIVE");
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, base.getWidth()), Math.max(1, base.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View w : windows) {
            int[] at = new int[2];
            // Each window is drawn at its own screen position, so a dialog lands where it shows.
            w.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            w.draw(canvas);
            canvas.restore();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private void mark() {
        mToasts = ShadowToast.shownToastCount();
    }

    private static void note(String text) {
        // Notes go to standard output with a host: prefix and never fail a test by themselves.
        System.out.println("host: " + text);
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt flag is set again instead of throwing, so the caller can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
