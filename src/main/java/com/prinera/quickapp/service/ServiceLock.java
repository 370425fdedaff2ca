/*
 * Keeps a two-page ViewPager laid over the screen as an overlay window while locked. A screen-off
 * broadcast, or a start intent carrying add_view, shows it on page 1. Turning to page 0 removes
 * the window, launches the package held in the static pack, then clears it. Other start extras
 * tell the adapter to reload its apps or its wallpaper.
 */
package com.prinera.quickapp.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.prinera.quickapp.adapter.AdapterViewPagerLock;

/**
 * Lays the lock screen over the screen: a pager whose page 0 is transparent and page 1 the lock
 * screen. Sliding over to page 0 unlocks and opens the app whose icon the slide began on.
 */
public class ServiceLock extends Service implements ViewPager.OnPageChangeListener {

    // Package of the icon that the last touch began on; AsyncTackDelApp clears it shortly after.
    public static String pack;

    private WindowManager windowManager;
    private ViewPager vpLock;
    private AdapterViewPagerLock adapterViewPagerLock;
    private SharedPreferences preferences;
    private boolean isShowing;

    /**
     * Registered only for ACTION_SCREEN_OFF. The "enable" preference defaults to true, so the lock
     * shows until it is switched off.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (preferences.getBoolean("enable", true)) addView();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        adapterViewPagerLock = new AdapterViewPagerLock(this);
        vpLock = new ViewPager(this);
        vpLock.setAdapter(adapterViewPagerLock);
        vpLock.setOnPageChangeListener(this);
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (intent.getBooleanExtra("add_view", false)) addView();
            if (intent.getBooleanExtra("hide_app_result", false)
                    || intent.getBooleanExtra("action_arrange_app", false)) {
                adapterViewPagerLock.changeArrApp();
            }
            if (intent.getBooleanExtra("pick_image_result", false)) adapterViewPagerLock.setWallpaper();
        }
        // START_STICKY lets the system recreate the service after it is killed, which can call
        // this method with a null intent; hence the null check above.
        return START_STICKY;
    }

    private void addView() {
        // The pager is reset to the lock page before it is shown, so a pager left on page 0 by the
        // last unlock is not laid as the transparent page. Without animation the jump is instant.
        vpLock.setCurrentItem(1, false);
        // WindowManager refuses a view that is already added, so a second screen-off while locked
        // only resets the page.
        if (!isShowing) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
            windowManager.addView(vpLock, params);
            isShowing = true;
        }
    }

    public void removeView() {
        if (isShowing) {
            windowManager.removeView(vpLock);
            isShowing = false;
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            removeView();
            // pack is null when the slide did not begin on an icon, or when the delayed clearing
            // of the touched package has already run. In either case nothing opens.
            if (pack != null) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(pack);
                if (intent != null) {
                    // A service has no task of its own, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                pack = null;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so a late screen-off cannot lay the view again after
        // it is removed.
        unregisterReceiver(screenReceiver);
        adapterViewPagerLock.destroy();
        removeView();
        super.onDestroy();
    }
}
