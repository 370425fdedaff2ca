/*
 * Builds one ImageView page for each string in the list and loads it through Glide: a string that
 * parses as an int is loaded as a drawable resource id, and any other string as a URI. ViewPager
 * creates and removes pages through instantiateItem and destroyItem. The page view itself is the
 * key object that isViewFromObject compares.
 */
package com.prinera.quickapp.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.prinera.quickapp.R;

import java.util.ArrayList;

/**
 * A page for each wallpaper: an entry that is a number is a drawable id, anything else a picked
 * image's URI.
 */
public class AdapterViewPagerWallpaper extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> arrWallpaper;

    /**
     * The list is held, not copied, so getCount reads its current size.
     */
    public AdapterViewPagerWallpaper(Context context, ArrayList<String> arrWallpaper) {
        mContext = context;
        this.arrWallpaper = arrWallpaper;
    }

    @Override
    public int getCount() {
        return arrWallpaper.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imWallpaper = new ImageView(mContext);
        String url = arrWallpaper.get(position);
        DrawableRequestBuilder<?> request;
        // A string such as "123" loads as a resource id. Any string with a non-digit makes
        // parseInt throw, so it is loaded as a URI instead.
        try {
            request = Glide.with(mContext).load(Integer.parseInt(url));
        } catch (NumberFormatException e) {
            request = Glide.with(mContext).load(Uri.parse(url));
        }
        // The placeholder shows until the load finishes, and crossFade then fades the image in.
        request.centerCrop().placeholder(R.drawable.im_place).crossFade().into(imWallpaper);
        container.addView(imWallpaper);
        return imWallpaper;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
