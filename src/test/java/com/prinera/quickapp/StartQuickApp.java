package com.prinera.quickapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.bumptech.glide.GlideReset;
import com.prinera.quickapp.service.ServiceLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Starts the app on Robolectric as a phone would and writes a picture of the lock screen that
 * ServiceLock lays over the screen. Run it with: mvn -B -ntp test -Dtest=StartQuickApp
 * The tests share its steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartQuickApp {

    /** Installs a launchable app for each label, in package com.example.label. */
    static void install(String... labels) {
        Application app = RuntimeEnvironment.getApplication();
        for (String label : labels) {
            String pack = "com.example." + label.toLowerCase();
            ComponentName activity = new ComponentName(pack, pack + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity).nonLocalizedLabel = label;
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
        }
    }

    /** Lets the main looper and Glide's background threads do what they have to, as time passes. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The views laid over the screen through WindowManager. */
    static List<View> screen() {
        WindowManager windowManager = RuntimeEnvironment.getApplication().getSystemService(WindowManager.class);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    /** The lock screen that ServiceLock laid over the screen, or null. */
    static View lock() {
        for (View view : screen()) {
            if (view instanceof ViewPager) return view;
        }
        return null;
    }

    /** Taps the launcher's icon, then starts the service that MainActivity asked for, as Android does. */
    static ServiceController<ServiceLock> layLockScreen() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(MainActivity.class, launcher).setup();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        ServiceController<ServiceLock> service = Robolectric.buildService(ServiceLock.class, intent).create().startCommand(0, 0);
        settle();
        return service;
    }

    /** A finger put down on the middle of a view, moved by dx and dy and lifted. */
    static void drag(View root, View from, float dx, float dy) {
        int[] at = new int[2];
        from.getLocationInWindow(at);
        float x = at[0] + from.getWidth() / 2f;
        float y = at[1] + from.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, MotionEvent.ACTION_MOVE,
                    x + dx * i / 5, y + dy * i / 5, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @After
    public void tearDown() {
        GlideReset.reset();
    }

    @Test
    public void start() throws Exception {
        install("Mail", "Maps", "Music", "Camera", "Notes", "Phone", "Clock");
        layLockScreen();
        View lock = lock();
        Bitmap bitmap = Bitmap.createBitmap(lock.getWidth(), lock.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawn twice, as frames follow each other: the first starts Glide's cross-fade.
        lock.draw(new Canvas(bitmap));
        settle();
        lock.draw(new Canvas(bitmap));
        File file = new File("target/lock-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The lock screen is drawn in " + file);
    }
}
