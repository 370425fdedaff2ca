/*
 * Splits a list of ItemApp into pages of six icons for a ViewPager. instantiateItem fills each
 * page's six ImageView slots in list order. Each filled slot stores its package name as its tag.
 * Touching an icon reads that tag and passes it to both a new AsyncTackDelApp and
 * ServiceLock.pack.
 */
package com.prinera.quickapp.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prinera.quickapp.R;
import com.prinera.quickapp.delapp.AsyncTackDelApp;
import com.prinera.quickapp.item.ItemApp;
import com.prinera.quickapp.service.ServiceLock;

import java.util.ArrayList;

public class AdapterViewPagerApp extends PagerAdapter implements View.OnTouchListener {
    private Context mContext;
    private ArrayList<ItemApp> arrApp;
    /**
     * The slot ids, in the order the icons of one page are filled.
     */
    private int[] id_im = {R.id.im_app_1,R.id.im_app_2,R.id.im_app_3,R.id.im_app_4,R.id.im_app_5,R.id.im_app_6};

    public AdapterViewPagerApp(Context context, ArrayList<ItemApp> arrApp) {
        mContext = context;
        this.arrApp = arrApp;

    }


    @Override
    public int getCount() {
        // This is ceiling division by six. For example, 13 apps give 13 % 6 = 1, so 13 / 6 + 1 = 3
        // pages, while 12 apps give exactly 2 pages and an empty list gives 0 pages.
        return arrApp.size() % 6 == 0 ? arrApp.size() / 6 : arrApp.size() / 6 + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_app, container, false);
        for (int i = 0; i < id_im.length; i++) {
            // The list index is position * 6 + i. On the last page the loop stops at the first
            // index past the list, so later slots get no icon, tag or listener. For example, page
            // 2 of 13 apps fills only slot 0, with index 12.
            if (position * 6 + i < arrApp.size()) {
                ImageView imApp = view.findViewById(id_im[i]);
                imApp.setImageDrawable(arrApp.get(position * 6 + i).getIcon());
                imApp.setTag(arrApp.get(position * 6 + i).getPack());
                imApp.setOnTouchListener(this);
            } else break;
        }
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * This runs for every touch event the icon receives, not once per tap. Each event starts a new
     * task and overwrites ServiceLock.pack. Returning false leaves the event unconsumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AsyncTackDelApp asyncTackDelApp = new AsyncTackDelApp(mContext);
        asyncTackDelApp.execute((String) v.getTag());
        ServiceLock.pack = (String) v.getTag();

        return false;
    }
}
