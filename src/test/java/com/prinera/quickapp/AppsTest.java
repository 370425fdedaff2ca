/*
 * Robolectric tests of hiding and arranging apps, and of the order in which the lock screen lists
 * them. Each test installs fake launcher apps and works the ActivityHideApp or ActivityArrangeApp
 * grid. It then checks what is saved in the "preferences" file. Where the service runs, it also
 * checks that the activity's start intent makes the lock screen's first app page show the new set.
 * Glide's singleton is dropped after each test.
 */
package com.prinera.quickapp;

import static com.prinera.quickapp.StartQuickApp.install;
import static com.prinera.quickapp.StartQuickApp.layLockScreen;
import static com.prinera.quickapp.StartQuickApp.lock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.GlideReset;
import com.prinera.quickapp.appinstall.GetAllAppInstall;
import com.prinera.quickapp.item.ItemApp;
import com.prinera.quickapp.item.ItemGridViewHideApp;
import com.prinera.quickapp.service.ServiceLock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same file name that GetAllAppInstall and ServiceLock read, so values put here
     * reach the app code.
     */
    private final SharedPreferences preferences = app.getSharedPreferences("preferences", Context.MODE_PRIVATE);

    @After
    public void tearDown() {
        GlideReset.reset();
    }

    /** The packages of the icons on the lock screen's first app page. */
    static List<String> firstPage() {
        // Builds page 0 fresh from the adapter rather than reading the pager's children, so it
        // reflects the adapter's current list. Each icon's tag is read as its package, and slots
        // with a null tag are skipped, because a page may hold fewer than six apps.
        View page = (View) ((ViewPager) lock().findViewById(R.id.vp_app)).getAdapter()
                .instantiateItem(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        List<String> packs = new ArrayList<>();
        for (int id : new int[]{R.id.im_app_1, R.id.im_app_2, R.id.im_app_3, R.id.im_app_4, R.id.im_app_5, R.id.im_app_6}) {
            if (page.findViewById(id).getTag() != null) packs.add((String) page.findViewById(id).getTag());
        }
        return packs;
    }

    private static int position(GridView grid, String pack) {
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ItemApp) grid.getItemAtPosition(i)).getPack().equals(pack)) return i;
        }
        // Failing with the package name makes a missing app plain in the test output.
        throw new AssertionError(pack);
    }

    @Test
    public void hideAppsLeavesThemOffTheLockScreen() throws Exception {
        install("Mail", "Maps", "Music");
        ServiceController<ServiceLock> service = layLockScreen();
        // Mail is saved as hidden before the activity opens, so its grid starts with Mail checked.
        preferences.edit().putString("key_hide_app", "[\"com.example.mail\"]").apply();
        ActivityHideApp activity = Robolectric.buildActivity(ActivityHideApp.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_hide_app);
        int maps = position(grid, "com.example.maps");
        assertTrue(((ItemGridViewHideApp) grid.getItemAtPosition(position(grid, "com.example.mail"))).isChoose());
        assertEquals("Maps", ((TextView) grid.getChildAt(maps).findViewById(R.id.tv_item_name)).getText().toString());
        assertEquals(View.GONE, grid.getChildAt(maps).findViewById(R.id.im_choose).getVisibility());

        // Clicking Maps checks it. Done must then save both packages, finish the activity and send
        // the service a start intent with hide_app_result.
        shadowOf(grid).performItemClick(maps);
        activity.findViewById(R.id.tv_done_hide).performClick();

        // Strips brackets and quotes from the JSON before splitting, so the order of the two names
        // does not matter.
        List<String> hidden = Arrays.asList(preferences.getString("key_hide_app", "").replaceAll("[\\[\\]\"]", "").split(","));
        assertEquals(2, hidden.size());
        assertTrue(hidden.contains("com.example.mail") && hidden.contains("com.example.maps"));
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue(intent.getBooleanExtra("hide_app_result", false));
        // Robolectric does not deliver started services by itself, so the intent is handed to the
        // running controller by hand.
        service.withIntent(intent).startCommand(0, 0);
        List<String> shown = firstPage();
        assertTrue(shown.contains("com.example.music"));
        assertFalse(shown.contains("com.example.mail") || shown.contains("com.example.maps"));
    }

    @Test
    public void doneWithNothingMarkedSavesAnEmptyList() {
        install("Mail");
        ActivityHideApp activity = Robolectric.buildActivity(ActivityHideApp.class).setup().get();
        activity.findViewById(R.id.tv_done_hide).performClick();
        assertEquals("[]", preferences.getString("key_hide_app", null));
    }

    @Test
    public void arrangedAppsOpenTheLockScreen() throws Exception {
        install("Mail", "Maps", "Music");
        ServiceController<ServiceLock> service = layLockScreen();
        ActivityController<ActivityArrangeApp> controller = Robolectric.buildActivity(ActivityArrangeApp.class).setup();
        ActivityArrangeApp activity = controller.get();
        GridView grid = activity.findViewById(R.id.gv_arrange);
        // Each grid click fills the next free slot, so Music, Maps and Mail take slots one to
        // three. Tapping slot one then removes Music, the rest move down, and slot three shows the
        // add icon again.
        for (String pack : new String[]{"com.example.music", "com.example.maps", "com.example.mail"}) {
            shadowOf(grid).performItemClick(position(grid, pack));
        }
        activity.findViewById(R.id.im_touch_1).performClick();
        ImageView third = activity.findViewById(R.id.im_touch_3);
        assertEquals(R.drawable.ic_add, shadowOf(third.getDrawable()).getCreatedFromResId());

        // The order is checked only after the activity is destroyed, which is when it is saved and
        // sent to the service.
        controller.destroy();
        assertEquals("[\"com.example.maps\",\"com.example.mail\"]", preferences.getString("key_drag_app", null));
        Intent intent = shadowOf(app).getNextStartedService();
        assertTrue(intent.getBooleanExtra("action_arrange_app", false));
        service.withIntent(intent).startCommand(0, 0);
        // Only the first two icons are compared, because Music follows after the saved ones.
        assertEquals(Arrays.asList("com.example.maps", "com.example.mail"), firstPage().subList(0, 2));
    }

    @Test
    public void arrangeHoldsSixAndShowsTheSavedOrder() {
        install("A", "B", "C", "D", "E", "F", "G");
        // gone.app is not installed, so only B and A fill slots one and two, and slot three stays
        // empty.
        preferences.edit().putString("key_drag_app", "[\"com.example.b\",\"gone.app\",\"com.example.a\"]").apply();
        ActivityController<ActivityArrangeApp> controller = Robolectric.buildActivity(ActivityArrangeApp.class).setup();
        ImageView second = controller.get().findViewById(R.id.im_touch_2);
        assertNotEquals(R.drawable.ic_add, shadowOf(second.getDrawable()).getCreatedFromResId());
        ImageView third = controller.get().findViewById(R.id.im_touch_3);
        assertEquals(R.drawable.ic_add, shadowOf(third.getDrawable()).getCreatedFromResId());

        GridView grid = controller.get().findViewById(R.id.gv_arrange);
        // Clicking all seven apps stores only six, one for each slot.
        for (int i = 0; i < grid.getCount(); i++) shadowOf(grid).performItemClick(i);
        controller.destroy();
        assertEquals(6, preferences.getString("key_drag_app", "").split(",").length);

        controller = Robolectric.buildActivity(ActivityArrangeApp.class).setup();
        // Each tap on slot one removes the app there and moves the rest down, so six taps empty
        // the list.
        for (int i = 0; i < 6; i++) controller.get().findViewById(R.id.im_touch_1).performClick();
        controller.destroy();
        assertEquals("[]", preferences.getString("key_drag_app", null));
    }

    @Test
    public void lockScreenListsSavedOrderFirstEachAppOnce() {
        install("Mail", "Maps", "Music");
        preferences.edit().putString("key_drag_app", "[\"com.example.music\",\"gone.app\",\"com.example.mail\"]").apply();
        GetAllAppInstall getAllAppInstall = new GetAllAppInstall(app);
        List<String> packs = new ArrayList<>();
        for (ItemApp item : getAllAppInstall.getAll()) packs.add(item.getPack());
        // Music then Mail lead, and gone.app is dropped. The count below equals the number of
        // installed launcher apps, so no app is lost or repeated.
        assertEquals(Arrays.asList("com.example.music", "com.example.mail"), packs.subList(0, 2));
        assertEquals(getAllAppInstall.getAllApp().size(), packs.size());
        assertFalse(packs.contains("gone.app"));
        // arrArrangeApp keeps only installed names, here one of the two.
        assertEquals(1, getAllAppInstall.arrArrangeApp("[\"gone.app\",\"com.example.maps\"]").size());
    }
}
