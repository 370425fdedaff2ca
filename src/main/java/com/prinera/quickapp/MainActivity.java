/*
 * Routes on the launch intent's extras. "set_wallpaper" shows a wallpaper pager, and "set_rate"
 * opens the store page and finishes. Anything else sets "enable" to true, asks ServiceLock to add
 * its view and finishes. The wallpaper list holds seven built-in drawable ids stored as text, plus
 * at most one gallery image URI at the end, and isNumber tells the two kinds apart. Done saves the
 * entry on the current page under "wallpaper" and notifies the service.
 */
package com.prinera.quickapp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinera.quickapp.adapter.AdapterViewPagerWallpaper;
import com.prinera.quickapp.service.ServiceLock;
import com.lib.rose.hope.comon.ConnectionNet;

import java.util.ArrayList;

public class MainActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ArrayList<String> arrWallpaper;
    private SharedPreferences preferences;
    private AdapterViewPagerWallpaper adapterViewPagerWallpaper;
    private ViewPager vpWallpaper;
    private ImageView imBack, imNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionNet.runSer(this);
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        Intent intentService = getIntent();
        if (intentService != null) {
            if (intentService.getBooleanExtra("set_wallpaper", false)) {
                setContentView(R.layout.activity_main);
                findId();
                setViewPager();
            } else if (intentService.getBooleanExtra("set_rate", false)) {
                rateMyApplication();
                finish();
            } else {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("enable", true);
                editor.apply();

                Intent intent = new Intent(this, ServiceLock.class);
                intent.putExtra("add_view", true);
                startService(intent);
                finish();
            }
        }
    }

    private void setViewPager() {
        arrWallpaper = new ArrayList<>();
        // Resource ids are stored as text so built-in images and gallery URIs can share one list
        // and one preference value.
        arrWallpaper.add(String.valueOf(R.drawable.im1));
        arrWallpaper.add(String.valueOf(R.drawable.im2));
        arrWallpaper.add(String.valueOf(R.drawable.im3));
        arrWallpaper.add(String.valueOf(R.drawable.im4));
        arrWallpaper.add(String.valueOf(R.drawable.im5));
        arrWallpaper.add(String.valueOf(R.drawable.im6));
        arrWallpaper.add(String.valueOf(R.drawable.im7));
        String uri = preferences.getString("wallpaper", "null");

        // A saved value that is not a number is a gallery URI, so it becomes the eighth entry; a
        // numeric value is already among the seven built-ins.
        if (!uri.equals("null") && !isNumber(uri)) {
            arrWallpaper.add(uri);
        }

        adapterViewPagerWallpaper = new AdapterViewPagerWallpaper(this, arrWallpaper);
        vpWallpaper.setAdapter(adapterViewPagerWallpaper);
        vpWallpaper.setOnPageChangeListener(this);
        // Defaults to the first built-in, so a first launch selects page 0. If no entry matches,
        // the pager stays on its first page and both arrows keep their layout visibility.
        String image = preferences.getString("wallpaper", String.valueOf(R.drawable.im1));
        for (int i = 0; i < arrWallpaper.size(); i++) {
            if (image.equals(arrWallpaper.get(i))) {
                vpWallpaper.setCurrentItem(i);
                // Hides back on the first page and next on the last, matching the rule in
                // onPageSelected.
                if (vpWallpaper.getCurrentItem() == 0) {
                    imBack.setVisibility(View.GONE);
                } else if (vpWallpaper.getCurrentItem() == arrWallpaper.size() - 1) {
                    imNext.setVisibility(View.GONE);
                }
                break;
            }
        }
    }

    private void findId() {
        vpWallpaper = findViewById(R.id.vp_wallpaper);
        imBack = findViewById(R.id.im_back);
        imNext = findViewById(R.id.im_next);
        TextView tvGallery = findViewById(R.id.tv_gallery);
        tvGallery.setOnClickListener(this);
        TextView tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Keeps at most one custom image. With eight entries, the URI at index 7 is
                    // removed and the new one takes index 7; with only the seven numeric entries,
                    // the new URI is simply appended as index 7.
                    if (!isNumber(arrWallpaper.get(arrWallpaper.size() - 1))) {
                        arrWallpaper.remove(arrWallpaper.size() - 1);
                    }
                    arrWallpaper.add(String.valueOf(data.getData()));
                    adapterViewPagerWallpaper = new AdapterViewPagerWallpaper(this, arrWallpaper);
                    vpWallpaper.setAdapter(adapterViewPagerWallpaper);
                    // Jumps to the newly picked image.
                    vpWallpaper.setCurrentItem(arrWallpaper.size() - 1);
                    break;
            }
        }
    }

    private void rateMyApplication() {
        // If no installed app handles the market scheme, the exception is caught and logged, and
        // onCreate still finishes the activity.
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gallery:
                Intent getIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getIntent.setType("image/*");

                Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pickIntent.setType("image/*");

                // The chooser offers GET_CONTENT and lists PICK as an extra option; request code 1
                // is the case onActivityResult handles.
                Intent chooserIntent = Intent.createChooser(getIntent, "Select Image");
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

                startActivityForResult(chooserIntent, 1);
                break;
            case R.id.tv_done:
                SharedPreferences.Editor editor = preferences.edit();
                // Stores either a resource id as text or a URI string, the same form setViewPager
                // compares against.
                editor.putString("wallpaper", arrWallpaper.get(vpWallpaper.getCurrentItem()));
                editor.apply();

                Intent intent = new Intent(this, ServiceLock.class);
                intent.putExtra("pick_image_result", true);
                startService(intent);
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Back is hidden on page 0 and next on the last page. With eight entries, page 7 hides
        // next and shows back.
        if (vpWallpaper.getCurrentItem() == 0) {
            imBack.setVisibility(View.GONE);
            imNext.setVisibility(View.VISIBLE);
        } else if (vpWallpaper.getCurrentItem() == arrWallpaper.size() - 1) {
            imBack.setVisibility(View.VISIBLE);
            imNext.setVisibility(View.GONE);
        } else {
            imBack.setVisibility(View.VISIBLE);
            imNext.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns true for any text Integer.parseInt accepts, such as "123", and false for a content
     * URI string.
     */
    private boolean isNumber(String text) {
        boolean result = false;
        try {
            Integer.parseInt(text);
            result = true;
        } catch (NumberFormatException e) {
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
