/*
 * Supplies a two-page lock screen pager. Page 0 is a plain transparent layout. Page 1 holds the
 * wallpaper, clock, date, shimmering slide text, a vertical pager of app icons and a settings
 * panel. The constructor registers a minute-tick receiver that refreshes the clock, and destroy()
 * is the call that unregisters it. Settings are read from the "preferences" store under the keys
 * wallpaper, tv_slide, key_hide_app and enable. Clicks cast the context to ServiceLock, so the
 * adapter must be created with a ServiceLock as its context.
 */
package com.prinera.quickapp.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinera.quickapp.ActivityArrangeApp;
import com.prinera.quickapp.ActivityHideApp;
import com.prinera.quickapp.MainActivity;
import com.prinera.quickapp.R;
import com.prinera.quickapp.appinstall.GetAllAppInstall;
import com.prinera.quickapp.customview.TouchViewSmall;
import com.prinera.quickapp.customview.ViewSmall;
import com.prinera.quickapp.item.ItemApp;
import com.prinera.quickapp.service.ServiceLock;
import com.prinera.quickapp.viewpager.VerticalViewPager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdapterViewPagerLock extends PagerAdapter implements TouchViewSmall,View.OnClickListener {
    private Context mContext;
    private ImageView imWallpaper,imEnable;
    private TextView tvDate;
    private TextView tvTime;
    private VerticalViewPager verticalViewPager;
    /**
     * The same list instance is handed to each new AdapterViewPagerApp. changeArrApp clears and
     * refills it in place.
     */
    private ArrayList<ItemApp> arrAppInstall;
    private ShimmerTextView tvSlide;
    private SharedPreferences preferences;
    /**
     * The settings panel. The ll_setting click toggles it, and touchDown hides it.
     */
    private LinearLayout llSet;

    public AdapterViewPagerLock(Context context) {
        mContext = context;
        arrAppInstall = new ArrayList<>();
        // ACTION_TIME_TICK arrives once a minute. The receiver stays registered from construction
        // until destroy() is called.
        mContext.registerReceiver(timeReceiver, new IntentFilter(
                Intent.ACTION_TIME_TICK));
        preferences = context.getSharedPreferences("preferences",Context.MODE_PRIVATE);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        // Only page 1 assigns the view fields, so the fields point at the views of the most
        // recently instantiated page 1.
        if (position == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_tran, container, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.fragment_lock, container, false);
            // findId must run before changeText, because it assigns tvTime and tvDate, which
            // changeText writes. initSetting assigns llSet and imEnable, which touchDown and
            // onClick use.
            findId(view);
            changeText();
            initSetting(view);
        }
        container.addView(view);
        return view;
    }

    private void initSetting(View view) {
        llSet = view.findViewById(R.id.ll_set);

        LinearLayout llSetting = view.findViewById(R.id.ll_setting);
        llSetting.setOnClickListener(this);

        LinearLayout llHide = view.findViewById(R.id.ll_hide_app);
        llHide.setOnClickListener(this);

        LinearLayout llWallpaper = view.findViewById(R.id.ll_wallpaper_app);
        llWallpaper.setOnClickListener(this);

        LinearLayout llRate = view.findViewById(R.id.ll_rate_app);
        llRate.setOnClickListener(this);

        LinearLayout llEnable = view.findViewById(R.id.ll_enable_app);
        llEnable.setOnClickListener(this);

        LinearLayout llArrange = view.findViewById(R.id.ll_arrange_app);
        llArrange.setOnClickListener(this);

        imEnable = view.findViewById(R.id.im_enable);

    }

    private void findId(View view) {
        imWallpaper = view.findViewById(R.id.im_wallpaper);
        setWallpaper();

        verticalViewPager = view.findViewById(R.id.vp_app);
        // The inner pager is moved only by touch(), which the ViewSmall view calls through the
        // TouchViewSmall callback registered on the next line.
        verticalViewPager.setEnabled(false);
        ((ViewSmall) view.findViewById(R.id.view_small)).setTouchViewSmall(this);
        // This call relies on verticalViewPager being assigned just above. Otherwise changeArrApp
        // does nothing.
        changeArrApp();

        tvTime = view.findViewById(R.id.tv_time);
        tvDate = view.findViewById(R.id.tv_date);
        tvSlide = view.findViewById(R.id.tv_shimmer);

        Shimmer shimmer = new Shimmer();
        shimmer.start(tvSlide);
        changeData();
    }

    /**
     * Rereads tv_slide from the preferences, falling back to "Slide to unlock " when the key is
     * absent.
     */
    public void changeData() {
        tvSlide.setText(preferences.getString("tv_slide", "Slide to unlock "));
    }

    private BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    Intent.ACTION_TIME_TICK))
                changeText(); // some time pass
        }
    };

    /**
     * Formats the current time in 24-hour "HH:mm" form. The date is the abbreviated day name, the
     * month name, the day and a four-digit year, using the default locale.
     */
    private void changeText() {
        long date = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        Date resultdate = new Date(date);
        tvTime.setText(sdf.format(resultdate));

        SimpleDateFormat sdf2 = new SimpleDateFormat("EEE, MMM-dd-yyyy");
        tvDate.setText(sdf2.format(resultdate));
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public void destroy() {
        mContext.unregisterReceiver(timeReceiver);
    }

    /**
     * Nothing happens until page 1 has set imWallpaper. A stored value of "null", or no value at
     * all, loads the bundled im4 image. A value that parses as an int is loaded as a drawable
     * resource id. Any other value, such as a content URI string, fails parseInt and is loaded
     * through Uri.parse.
     */
    public void setWallpaper() {
        if (imWallpaper != null) {
            String url = preferences.getString("wallpaper", "null");
            if (url.equals("null")) {
                Glide.with(mContext)
                        .load(R.drawable.im4)
                        .centerCrop()
                        .placeholder(R.drawable.im_place)
                        .crossFade()
                        .into(imWallpaper);
            } else {
                try {
                    // A NumberFormatException here is the normal path for URI values, not an
                    // error.
                    int drawable = Integer.parseInt(url);
                    Glide.with(mContext)
                            .load(drawable)
                            .centerCrop()
                            .placeholder(R.drawable.im_place)
                            .crossFade()
                            .into(imWallpaper);
                } catch (NumberFormatException e) {
                    Glide.with(mContext)
                            .load(Uri.parse(url))
                            .centerCrop()
                            .placeholder(R.drawable.im_place)
                            .crossFade()
                            .into(imWallpaper);
                }

            }
        }
    }

    /**
     * Each call rebuilds the list from all installed apps. It then drops apps whose package
     * matches an entry of the JSON string list under key_hide_app. A fresh adapter is set and the
     * pager returns to page 0.
     */
    public void changeArrApp() {
        if (verticalViewPager != null) {
            String json = preferences.getString("key_hide_app", "null");
            arrAppInstall.clear();
            arrAppInstall.addAll(new GetAllAppInstall(mContext).getAll());
            if (!json.equals("null")) {
                Type type = new TypeToken<List<String>>() {}.getType();
                List<String> inpList = new Gson().fromJson(json, type);
                // Removing at index j shifts the next app into j, so j-- makes the loop check that
                // index again. This also removes repeated entries of a hidden package. For
                // example, [A, B, B] with B hidden removes index 1 twice, leaving [A].
                for (int i = 0; i < inpList.size(); i++) {
                    for (int j = 0; j < arrAppInstall.size(); j++) {
                        if (inpList.get(i).equals(arrAppInstall.get(j).getPack()))
                            arrAppInstall.remove(j--);
                    }
                }
            }

            // A new adapter is built because the list contents changed. Page 0 is selected again
            // after it is set.
            AdapterViewPagerApp adapterViewPagerApp = new AdapterViewPagerApp(mContext, arrAppInstall);
            verticalViewPager.setAdapter(adapterViewPagerApp);
            verticalViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void touch(boolean up) {
        // An up touch moves to the next icon page, and any other touch moves to the previous one.
        if (up)
            verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem() + 1);
        else
            verticalViewPager.setCurrentItem(verticalViewPager.getCurrentItem() - 1);
    }

    @Override
    public void touchDown() {
        // Hides the settings panel without an animation.
        if(llSet.getVisibility()==View.VISIBLE){
            llSet.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The cast runs on every click, including the setting and enable toggles. A context that
        // is not a ServiceLock throws ClassCastException.
        ServiceLock serviceLock = (ServiceLock)mContext;
        switch (v.getId()){
            case R.id.ll_setting:
                // Opens the panel with anim_layout_setting, or closes it with the platform
                // fade-out. The visibility changes before the animation starts.
                if(llSet.getVisibility()==View.GONE){
                    llSet.setVisibility(View.VISIBLE);
                    llSet.startAnimation(AnimationUtils.loadAnimation(mContext,R.anim.anim_layout_setting));
                }
                else{
                    llSet.setVisibility(View.GONE);
                    llSet.startAnimation(AnimationUtils.loadAnimation(mContext,android.R.anim.fade_out));
                }
                break;
            case R.id.ll_hide_app:
                Intent intent = new Intent(mContext,ActivityHideApp.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
                serviceLock.removeView();
                break;
            case R.id.ll_wallpaper_app:
                serviceLock.removeView();
                startMainActivity("set_wallpaper");
                break;
            case R.id.ll_arrange_app:
                serviceLock.removeView();
                Intent intentArrange = new Intent(mContext,ActivityArrangeApp.class);
                intentArrange.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intentArrange);
                break;
            case R.id.ll_rate_app:
                serviceLock.removeView();
                startMainActivity("set_rate");
                break;
            case R.id.ll_enable_app:
                // The default is true, so the first tap with no stored value saves false. The
                // stored value is flipped and then mirrored on the switch image.
                boolean isEnable = preferences.getBoolean("enable", true);
                if (!isEnable)isEnable=true;
                else  isEnable = false;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("enable", isEnable);
                editor.apply();
                // imEnable shows switch_on or switch_off to match the value just saved.
                if(isEnable) imEnable.setImageResource(R.drawable.switch_on);
                else imEnable.setImageResource(R.drawable.switch_off);
                break;
        }
    }

    /**
     * Starts MainActivity with a boolean extra named by extraName and set to true, such as
     * "set_wallpaper" or "set_rate".
     */
    private void startMainActivity(String extraName){
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(extraName,true);
        mContext.startActivity(intent);
    }
}
