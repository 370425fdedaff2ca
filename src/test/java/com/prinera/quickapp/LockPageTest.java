/*
 * Robolectric tests of what the lock page shows and how its touches behave. They cover the clock,
 * date and wallpaper, paging the app icons with vertical swipes, and the settings panel, whose
 * items remove the lock and start an activity. Native graphics mode decodes real bitmaps, so the
 * wallpaper's pixel can be compared with a drawable's.
 */
package com.prinera.quickapp;

import static com.prinera.quickapp.StartQuickApp.drag;
import static com.prinera.quickapp.StartQuickApp.install;
import static com.prinera.quickapp.StartQuickApp.layLockScreen;
import static com.prinera.quickapp.StartQuickApp.lock;
import static com.prinera.quickapp.StartQuickApp.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GlideReset;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.prinera.quickapp.service.ServiceLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockPageTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        GlideReset.reset();
    }

    /** The colour of the image that Glide put on the lock screen's wallpaper. */
    static int wallpaper(View lock) throws InterruptedException {
        Drawable shown = null;
        // Glide loads on background threads, so the view is polled up to ten times. While the
        // cross-fade runs, the drawable is a TransitionDrawable whose layer 1 is the loaded image.
        for (int i = 0; i < 10 && !(shown instanceof GlideBitmapDrawable); i++) {
            settle();
            shown = ((ImageView) lock.findViewById(R.id.im_wallpaper)).getDrawable();
            if (shown instanceof TransitionDrawable) shown = ((TransitionDrawable) shown).getDrawable(1);
        }
        // Only the top-left pixel is read, so two images match when that pixel's colour does.
        return ((GlideBitmapDrawable) shown).getBitmap().getPixel(0, 0);
    }

    static int color(int drawable) {
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), drawable).getPixel(0, 0);
    }

    private static String now(String pattern) {
        // Formats with the default locale and time zone, so the asserts pass only if the lock page
        // formats the same way.
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis()));
    }

    @Test
    public void lockScreenShowsClockDateSlideTextAndWallpaper() throws Exception {
        layLockScreen();
        View lock = lock();
        TextView time = lock.findViewById(R.id.tv_time);
        TextView date = lock.findViewById(R.id.tv_date);
        assertEquals(now("HH:mm"), time.getText().toString());
        assertEquals(now("EEE, MMM-dd-yyyy"), date.getText().toString());
        assertEquals("Slide to unlock ", ((TextView) lock.findViewById(R.id.tv_shimmer)).getText().toString());
        // im4 is the wallpaper expected when none has been picked.
        assertEquals(color(R.drawable.im4), wallpaper(lock));

        // App code reads the real clock: the tick is seen when it writes the time again.
        time.setText("");
        date.setText("");
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // idle runs the tick receiver on the main looper before the asserts read the text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(now("HH:mm"), time.getText().toString());
        assertEquals(now("EEE, MMM-dd-yyyy"), date.getText().toString());
    }

    @Test
    public void swipesPageTheAppsSixAPageAndASlideStillUnlocks() throws Exception {
        install("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M");
        layLockScreen();
        View lock = lock();
        ViewPager apps = lock.findViewById(R.id.vp_app);
        View area = lock.findViewById(R.id.view_small);
        // Thirteen apps at six a page make three pages.
        assertEquals(3, apps.getAdapter().getCount());
        // A downward drag of 300 pixels on page 0 stays there. Each upward drag moves one page on,
        // and the last page, page 2, holds. A final downward drag goes back one page.
        float[] moves = {300, -300, -300, -300, 300};
        int[] pages = {0, 1, 2, 2, 1};
        for (int i = 0; i < moves.length; i++) {
            drag(lock, area, 0, moves[i]);
            assertEquals(pages[i], apps.getCurrentItem());
        }
        // A sideways drag of 80% of the width over the same area still turns the outer pager and
        // unlocks.
        drag(lock, area, lock.getWidth() * 0.8f, 0);
        assertNull(lock());
    }

    @Test
    public void settingsPanelOpensClosesAndLeadsOn() throws Exception {
        ServiceController<ServiceLock> service = layLockScreen();
        View lock = lock();
        View set = lock.findViewById(R.id.ll_set);
        View setting = lock.findViewById(R.id.ll_setting);
        setting.performClick();
        assertEquals(View.VISIBLE, set.getVisibility());
        setting.performClick();
        assertEquals(View.GONE, set.getVisibility());
        setting.performClick();
        // A drag of zero length on the app area is a plain touch, and it closes the open panel.
        drag(lock, lock.findViewById(R.id.view_small), 0, 0);
        assertEquals(View.GONE, set.getVisibility());

        // Each row holds the item's view id, the activity it must start, and a boolean extra the
        // intent must carry, or an empty string for none.
        Object[][] items = {{R.id.ll_hide_app, ActivityHideApp.class, ""}, {R.id.ll_wallpaper_app, MainActivity.class, "set_wallpaper"},
                {R.id.ll_arrange_app, ActivityArrangeApp.class, ""}, {R.id.ll_rate_app, MainActivity.class, "set_rate"}};
        for (Object[] item : items) {
            lock.findViewById((int) item[0]).performClick();
            assertNull(lock());
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(((Class<?>) item[1]).getName(), intent.getComponent().getClassName());
            assertTrue(item[2].equals("") || intent.getBooleanExtra((String) item[2], false));
            // Lays the lock back as the service does on add_view, so the next item has a lock to
            // remove.
            service.withIntent(new Intent().putExtra("add_view", true)).startCommand(0, 0);
        }
    }
}
