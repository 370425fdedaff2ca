/*
 * Robolectric tests for MainActivity opened with a boolean extra: "set_wallpaper" shows the
 * wallpaper pager and Gallery picker, and "set_rate" opens the store page. The tests share the
 * app's private "preferences" store: the "wallpaper" key is seeded before opening, read back after
 * Done, and read by the lock service that layLockScreen starts. After Done, the test delivers the
 * queued service intent itself so the lock screen can be checked against a drawable's colour.
 */
package com.prinera.quickapp;

import static com.prinera.quickapp.LockPageTest.color;
import static com.prinera.quickapp.LockPageTest.wallpaper;
import static com.prinera.quickapp.StartQuickApp.layLockScreen;
import static com.prinera.quickapp.StartQuickApp.lock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.bumptech.glide.GlideReset;
import com.prinera.quickapp.service.ServiceLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * The application under the Robolectric runner, used to inspect started services and
     * activities and to register content streams.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store and key the activity writes on Done, so tests can seed a saved wallpaper and
     * check what was stored.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        // Runs after every test, so Glide state left by one test is reset before the next.
        GlideReset.reset();
    }

    private static MainActivity open(String extra) {
        // setup() drives the activity through create, start and resume, so its views and pager are
        // ready before the test inspects them.
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(extra, true)).setup().get();
    }

    /** Taps Gallery and answers the chooser with a picked image, or with none. */
    private static void pick(MainActivity activity, int result, Uri uri) {
        activity.findViewById(R.id.tv_gallery).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The Gallery tap starts a chooser, and the GET_CONTENT request is wrapped in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The reply carries the URI as data, which is null in the cancel case.
        shadowOf(activity).receiveResult(chooser, result, new Intent().setData(uri));
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pickedImageBecomesTheLockScreenWallpaper() throws Exception {
        ServiceController<ServiceLock> service = layLockScreen();
        MainActivity activity = open("set_wallpaper");
        ViewPager pager = activity.findViewById(R.id.vp_wallpaper);
        // With nothing saved, the pager holds only its seven built-in pages and starts on the
        // first one, which hides the back arrow.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.GONE, visibility(activity, R.id.im_back));

        Uri uri = Uri.parse("content://gallery/1");
        // Gives the content resolver bytes for the picked URI, so the service can decode it and
        // show it on the lock screen.
        shadowOf(app.getContentResolver()).registerInputStream(uri, app.getResources().openRawResource(R.drawable.im6));
        pick(activity, Activity.RESULT_OK, uri);
        // A pick adds one page and selects it: count 7 becomes 8 and the current index is 7, the
        // last page, so only the back arrow shows.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(7, pager.getCurrentItem());
        assertEquals(View.GONE, visibility(activity, R.id.im_next));
        assertEquals(View.VISIBLE, visibility(activity, R.id.im_back));

        activity.findViewById(R.id.tv_done).performClick();
        assertEquals(uri.toString(), preferences.getString("wallpaper", null));
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue(intent.getBooleanExtra("pick_image_result", false));
        // Robolectric does not run started services by itself, so the intent recorded by Done is
        // handed to the service by hand.
        service.withIntent(intent).startCommand(0, 0);
        assertEquals(color(R.drawable.im6), wallpaper(lock()));
    }

    @Test
    public void savedPickComesLastAndANewPickReplacesIt() {
        preferences.edit().putString("wallpaper", "content://gallery/old").apply();
        MainActivity activity = open("set_wallpaper");
        ViewPager pager = activity.findViewById(R.id.vp_wallpaper);
        // A saved URI already counts as the eighth page and is selected on open.
        assertEquals(8, pager.getAdapter().getCount());
        assertEquals(7, pager.getCurrentItem());
        assertEquals(View.GONE, visibility(activity, R.id.im_next));
        assertEquals(View.VISIBLE, visibility(activity, R.id.im_back));

        pick(activity, Activity.RESULT_CANCELED, null);
        pick(activity, Activity.RESULT_OK, Uri.parse("content://gallery/new"));
        // The cancelled pick changes nothing, and the new pick takes the existing slot, so the
        // count stays 8 rather than 9.
        assertEquals(8, pager.getAdapter().getCount());
        activity.findViewById(R.id.tv_done).performClick();
        assertEquals("content://gallery/new", preferences.getString("wallpaper", null));
    }

    @Test
    public void savedBuiltInShowsOnTheLockScreenAndOpensThePicker() throws Exception {
        // This saved value is not a gallery URI. The test expects it to show a built-in image on
        // the lock screen and to open the pager on a middle page, where both arrows show.
        preferences.edit().putString("wallpaper", "2130837622").apply();
        layLockScreen();
        assertEquals(color(R.drawable.im3), wallpaper(lock()));
        MainActivity activity = open("set_wallpaper");
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_wallpaper)).getCurrentItem());
        assertEquals(View.VISIBLE, visibility(activity, R.id.im_back));
        assertEquals(View.VISIBLE, visibility(activity, R.id.im_next));
    }

    @Test
    public void rateOpensTheStorePageAndCatchesItsAbsence() {
        assertTrue(open("set_rate").isFinishing());
        assertEquals("market://details?id=com.prinera.quickapp", shadowOf(app).getNextStartedActivity().getDataString());
        // From here on, starting an activity that nothing resolves throws, so the second rate call
        // checks that the activity still finishes without recording a start.
        shadowOf(app).checkActivities(true);
        assertTrue(open("set_rate").isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
