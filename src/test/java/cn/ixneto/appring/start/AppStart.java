package cn.ixneto.appring.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.ixneto.appring.R;
import cn.ixneto.appring.testsupport.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start runner (mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false): with the backend stand-in
 * up, Robolectric creates the manifest's application, and this opens the manifest's launcher activity and follows
 * where the code leads, writing target/screens/<Activity>.png and printing the texts of each screen it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /** The stand-in is up before Robolectric creates the application. */
    @ClassRule
    public static final ExternalResource BACKEND = new ExternalResource() {
        @Override
        protected void before() {
            AppHost.startBackend();
            System.out.println("backend stand-in: http://127.0.0.1:" + AppHost.HTTP_PORT);
            System.setProperty("robolectric.logging", "stdout");
        }
    };

    private final List<Activity> shown = new ArrayList<>();

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        Application app = AppHost.app();
        System.out.println("application: " + app.getClass().getName());
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        show(host.launch(launcher));
        // First launch: the splash shows the guide and waits for its enter button, as a user would tap it.
        Activity top = host.top();
        if (top != null && top.findViewById(R.id.enterTv) != null && top.findViewById(R.id.enterTv).isShown()) {
            System.out.println("(tap: enter)");
            top.findViewById(R.id.enterTv).performClick();
        }
        while (true) {
            try {
                host.waitFor(() -> host.top() != null && !shown.contains(host.top()), 5000);
            } catch (AssertionError nothingNew) {
                break;
            }
            show(host.top());
        }
    }

    private void show(Activity a) throws Exception {
        shown.add(a);
        String name = a.getClass().getSimpleName();
        System.out.println("== " + name + " -> " + AppHost.shot(a, name));
        for (String t : AppHost.texts(a.getWindow().getDecorView())) System.out.println("   " + t);
    }
}
