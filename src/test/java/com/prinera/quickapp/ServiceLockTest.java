/*
 * Robolectric tests of ServiceLock: turning it on from the launcher, unlocking by sliding, the
 * enable switch, and a restart that starts the service without showing the lock. Whether the lock
 * is shown is read from the views Robolectric's WindowManager holds. The static ServiceLock.pack
 * outlives the service, so it is cleared after each test.
 */
package com.prinera.quickapp;

import static com.prinera.quickapp.StartQuickApp.drag;
import static com.prinera.quickapp.StartQuickApp.install;
import static com.prinera.quickapp.StartQuickApp.layLockScreen;
import static com.prinera.quickapp.StartQuickApp.lock;
import static com.prinera.quickapp.StartQuickApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GlideReset;
import com.prinera.quickapp.service.ServiceLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ServiceLockTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        GlideReset.reset();
        ServiceLock.pack = null;
    }

    private void screenOff() throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // settle lets the broadcast reach the service's receiver on the main looper.
        settle();
    }

    @Test
    public void launcherSwitchesTheLockOn() throws Exception {
        ServiceController<ServiceLock> service = layLockScreen();
        assertTrue(preferences.getBoolean("enable", false));
        assertEquals(1, ((ViewPager) lock()).getCurrentItem());

        // Destroying the service must remove the overlay and unregister its screen-off receiver.
        service.destroy();
        assertNull(lock());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void slideUnlocksAndOpensTheAppItBeganOn() throws Exception {
        install("Mail");
        layLockScreen();
        View lock = lock();
        View icon = lock.findViewById(R.id.im_app_1);
        View clock = lock.findViewById(R.id.tv_time);
        // A slide that starts on the clock opens no app, because no icon was touched.
        drag(lock, clock, lock.getWidth() * 0.8f, 0);
        assertNull(lock());
        assertNull(shadowOf(app).getNextStartedActivity());

        screenOff();
        // Screen-off lays the same pager again, so the stored view references stay valid.
        drag(lock, icon, lock.getWidth() * 0.8f, 0);
        assertNull(lock());
        // The slide opens the touched icon's package, and the service clears pack afterwards.
        assertEquals(icon.getTag(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertNull(ServiceLock.pack);

        screenOff();
        // A tap with no slide leaves pack set. settle then gives the delayed clearing time to run,
        // so the later slide from the clock opens nothing.
        drag(lock, icon, 0, 0);
        assertEquals(icon.getTag(), ServiceLock.pack);
        settle();
        drag(lock, clock, lock.getWidth() * 0.8f, 0);
        assertNull(lock());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void switchOffKeepsTheLockAwayOnScreenOff() throws Exception {
        ServiceController<ServiceLock> service = layLockScreen();
        View lock = lock();
        ImageView imEnable = lock.findViewById(R.id.im_enable);
        lock.findViewById(R.id.ll_enable_app).performClick();
        assertFalse(preferences.getBoolean("enable", true));
        assertEquals(R.drawable.switch_off, shadowOf(imEnable.getDrawable()).getCreatedFromResId());
        // removeView takes the lock away directly, so the screen-off that follows is the part
        // under test: with enable off, nothing is laid.
        service.get().removeView();
        screenOff();
        assertNull(lock());

        // A second click turns enable back on, so the next screen-off lays the lock.
        lock.findViewById(R.id.ll_enable_app).performClick();
        assertEquals(R.drawable.switch_on, shadowOf(imEnable.getDrawable()).getCreatedFromResId());
        screenOff();
        assertNotNull(lock());
    }

    @Test
    public void restartStartsTheServiceAndLaysNothing() {
        ActivityRestartService activity = Robolectric.buildActivity(ActivityRestartService.class).setup().get();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(ServiceLock.class.getName(), intent.getComponent().getClassName());
        // The restart intent carries no add_view, so creating and starting the service lays
        // nothing.
        Robolectric.buildService(ServiceLock.class, intent).create().startCommand(0, 0);
        assertNull(lock());
    }
}
