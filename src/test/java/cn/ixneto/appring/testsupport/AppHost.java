package cn.ixneto.appring.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import cn.ixneto.appring.app.DataManager;
import cn.ixneto.appring.aspect.DoubleClickChecker;
import cn.ixneto.appring.component.network.SocketManager;
import cn.ixneto.appring.component.network.VolleyManager;
import cn.seldatra.android.opensdk.lib.IDYConfig;

import standin.BackendServer;

/**
 * Shared harness for the app's job tests under Robolectric. A job test:
 * <pre>
 *   AppHost host = new AppHost();            // the backend stand-in, once per JVM (ports 8095 8096 8801 8802)
 *   DispatchActivity main = TestAccount.signUpAndBind(host, TestAccount.newPhone(), TestAccount.newImei());
 *   TestAccount.openTab(main, 2);            // then work the app's own screens: type, performClick ...
 *   Foo foo = host.waitForTop(Foo.class, 10000);
 *   host.waitFor(() -> ..., 10000);          // idles the main looper (its clock moving with real time) while Volley works
 *   AppHost.standin("/Watch/report", json);  // the stand-in's own URLs: codes, the watch side (backend report)
 * </pre>
 * The host plays the system's part only: it starts the activities and services the code asks for (the activity below
 * pauses and stops; singleTask and CLEAR_TOP bring back the one in the stack), hands results back to the caller,
 * destroys activities that finish; bindService gets the manifest's real service; the user allows the permissions the
 * app asks for; the device plays any media for a second. It points the story module's servers at the stand-in.
 * As a {@code @Rule} it starts and ends each test in a new process's state and closes what the test left open.
 */
public class AppHost extends ExternalResource {
    public static final int HTTP_PORT = 8095;

    private static boolean backendUp;

    private final List<Entry> stack = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final int requestCode;
        final List<Runnable> results = new ArrayList<>();
        boolean resumed = true;

        Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.requestCode = requestCode;
        }
    }

    public AppHost() {
        startBackend();
        // the device's media: every sound or clip the app plays lasts one second
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // bindService creates the manifest's own service and hands its binder back, as the system does
        System.setProperty("robolectric.bindRealServices", "true");
        // the story module's https servers: the stand-in answers their paths (backend report)
        String web = "http://127.0.0.1:" + HTTP_PORT;
        IDYConfig.INSTANCE.setBASE_URL(web + "/inside/api/v1/inner");
        IDYConfig.INSTANCE.setBASE_OUT_URL(web + "/inside/api/v1/outer");
        IDYConfig.INSTANCE.setBASE_WEB_URL(web);
        IDYConfig.INSTANCE.setTRACE_URL(web + "/trace/addWX/");
        IDYConfig.INSTANCE.setSELDATRA_SDK_MAIN_PAGE(web + "/h5/inside/home.html?");
        // the user allows every permission the app asks for
        try {
            String[] asked = app().getPackageManager().getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app()).grantPermissions(asked);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void before() {
        newProcess();
    }

    @Override
    protected void after() {
        closeAll();
        newProcess();
    }

    /** The stand-in, started once per JVM (a second Robolectric sandbox finds the ports taken by the first: same server). */
    public static synchronized void startBackend() {
        if (backendUp) return;
        try {
            BackendServer.start(HTTP_PORT, 8096, 8801, 8802);
        } catch (BindException e) {
            // already running in this JVM
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        backendUp = true;
    }

    /** GET (body null) or POST one of the stand-in's own URLs; returns the body, or null for a 404. */
    public static String standin(String path, String body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + path).openConnection(Proxy.NO_PROXY);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream o = c.getOutputStream()) {
                    o.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (c.getResponseCode() == 404) return null;
            try (InputStream in = c.getInputStream()) {
                java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
                for (int n; (n = in.read()) >= 0; ) b.write(n);
                return b.toString("UTF-8");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** What a new process starts with: singletons outlive a test's application in this JVM, so no login, children, socket, queued request or last click. */
    public static void newProcess() {
        DataManager.getInstance().setLoginResponse(null, false);
        DataManager.getInstance().setCurrentChildInfo(null);
        DataManager.getInstance().setChildTrackInfos(null);
        SocketManager.getInstance().disconnect();
        VolleyManager.getInstance().createRequestQueue();
        DoubleClickChecker.isFastDoubleClick(new View(app()), 0);
    }

    /** Starts an activity as the system would (the one on top pauses first), then follows what it starts or finishes. */
    public Activity launch(Intent intent) {
        Activity a = start(intent, -1);
        settle();
        return a;
    }

    /** The activity on top of the host's stack. */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Idles the main looper and follows started and finished activities until the condition holds; fails after timeoutMs. */
    public void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            settle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("waited " + timeoutMs + " ms; on top: " + top() + (top() == null ? "" : " showing " + texts(top().getWindow().getDecorView())));
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits until an activity of that class is on top and returns it. */
    public <T extends Activity> T waitForTop(Class<T> type, long timeoutMs) {
        waitFor(() -> type.isInstance(top()), timeoutMs);
        return type.cast(top());
    }

    private Activity start(Intent intent, int requestCode) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo r = app().getPackageManager().resolveActivity(intent, 0);
            if (r != null) component = new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
        }
        if (component == null || !component.getPackageName().equals(app().getPackageName())) {
            System.out.println("(outside the app, not started: " + intent + ")");
            return null;
        }
        Class<? extends Activity> type;
        int launchMode;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            launchMode = app().getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().getClass() != type) continue;
                while (stack.size() > i + 1) close(stack.remove(stack.size() - 1));
                if (e.resumed) e.controller.pause();
                else e.controller.restart();
                e.controller.newIntent(intent).resume();
                e.resumed = true;
                return e.controller.get();
            }
        }
        Entry below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
        stack.add(new Entry(c, below, requestCode));
        c.setup();
        if (below != null) below.controller.stop();
        return c.get();
    }

    private void settle() {
        ShadowApplication shadow = shadowOf(app());
        for (boolean changed = true; changed; ) {
            ShadowLooper.idleMainLooper();
            changed = false;
            Intent service = shadow.getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
                continue;
            }
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            if (next != null) {
                shadow.getNextStartedActivity();
                start(next.intent, next.requestCode);
                changed = true;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    finish(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    private void startService(Intent intent) {
        ResolveInfo r = app().getPackageManager().resolveService(intent, 0);
        if (r == null || !r.serviceInfo.packageName.equals(app().getPackageName())) {
            System.out.println("(outside the app, not started: " + intent + ")");
            return;
        }
        ServiceController<? extends Service> c = services.get(r.serviceInfo.name);
        if (c == null) {
            try {
                c = Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(r.serviceInfo.name, c);
        }
        c.withIntent(intent).startCommand(0, services.size());
    }

    private void finish(int i) {
        Entry e = stack.remove(i);
        if (e.resumed) e.controller.pause();
        if (e.requestCode >= 0 && e.caller != null) {
            ShadowActivity result = shadowOf(e.controller.get());
            int code = result.getResultCode();
            Intent data = result.getResultIntent();
            e.caller.results.add(() -> shadowOf(e.caller.controller.get()).callOnActivityResult(e.requestCode, code, data));
        }
        if (i > 0 && i == stack.size()) {
            // the one below comes back: results first, then onResume
            Entry under = stack.get(i - 1);
            under.controller.restart();
            for (Runnable r : under.results) r.run();
            under.results.clear();
            under.controller.resume();
            under.resumed = true;
        }
        e.controller.stop().destroy();
    }

    private static void close(Entry e) {
        if (e.resumed) e.controller.pause();
        e.controller.stop().destroy();
    }

    /** Writes a PNG of the activity's window to target/screens/name.png (needs @GraphicsMode(NATIVE)). */
    public static File shot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The texts a view tree shows: each visible TextView's text (an empty EditText's hint in brackets). */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /** Whether a text the view tree shows contains the text. */
    public static boolean shows(View root, String text) {
        for (String t : texts(root)) if (t.contains(text)) return true;
        return false;
    }

    public static boolean shows(Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    private static void collect(View v, List<String> out) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) out.add(t.getText().toString());
            else if (t instanceof EditText && t.getHint() != null) out.add("[" + t.getHint() + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /**
     * Leaves the app as a user does, top screen first: each activity pauses, stops and is destroyed. Call it after a
     * test: the app's static fragments (DispatchActivity's tabs) stay attached to a screen that is never destroyed.
     * The answers the app still waits for arrive first: a test's end drops the main looper's pending deliveries, and
     * Volley (one queue for the JVM) then holds back every later request to the same URL for good.
     */
    public void closeAll() {
        for (int round = 0; round < 2; round++) {
            waitFor(AppHost::volleyIdle, 25000);
            while (!stack.isEmpty()) close(stack.remove(stack.size() - 1));
        }
    }

    /** No request of the app's in flight or waiting in Volley's queue. */
    public static boolean volleyIdle() {
        int[] inFlight = {0};
        VolleyManager.getInstance().getRequestQueue().cancelAll(request -> ++inFlight[0] < 0);
        return inFlight[0] == 0;
    }
}
