/*
 * Lets the user fill six ordered shortcut slots with installed apps and saves that order. The
 * saved order is loaded from shared preferences under "key_drag_app", and the grid lists every
 * installed app. Tapping a grid entry appends it to the next free slot, and tapping a filled slot
 * removes it so later slots shift left. arrArrange is the state both click handlers edit and
 * change() redraws. On destroy the package names are written back as a JSON list under the same
 * key, and ServiceLock is started with a flag.
 */
package com.prinera.quickapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.prinera.quickapp.adapter.AdapterGridViewHide;
import com.prinera.quickapp.appinstall.GetAllAppInstall;
import com.prinera.quickapp.item.ItemGridViewHideApp;
import com.prinera.quickapp.service.ServiceLock;
import com.google.gson.Gson;

import java.util.ArrayList;

public class ActivityArrangeApp extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ArrayList<ItemGridViewHideApp> arrArrange;
    private ArrayList<ItemGridViewHideApp> arrApp;
    /**
     * Slot view ids in order; index i here is the same slot as index i in arrArrange and imApp.
     */
    private int[] idImApp = {R.id.im_touch_1, R.id.im_touch_2, R.id.im_touch_3, R.id.im_touch_4, R.id.im_touch_5,
            R.id.im_touch_6};

    private ImageView[] imApp;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrange_app);
        // initData must run before initView, because it creates arrArrange and the imApp array
        // that initView fills.
        initData();
        initGridView();
        initView();
    }

    private void initData() {
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        // The literal "null" is the default, so when the key is absent the saved-order lookup is
        // skipped and arrArrange stays empty.
        String arrangeApp = preferences.getString("key_drag_app", "null");
        arrArrange = new ArrayList<>();
        if (!arrangeApp.equals("null")) {
            GetAllAppInstall getAllAppInstall = new GetAllAppInstall(this);
            arrArrange.addAll(getAllAppInstall.arrArrangeApp(arrangeApp));
        }

        arrApp = new ArrayList<>();
        GetAllAppInstall getAllAppInstall = new GetAllAppInstall(this);
        arrApp.addAll(getAllAppInstall.getAllApp());
        // Sized to match the six ids; the views themselves are looked up in initView.
        imApp = new ImageView[6];
    }

    private void initGridView() {
        GridView gvArrange = findViewById(R.id.gv_arrange);
        AdapterGridViewHide adapterGridViewHide = new AdapterGridViewHide(this, R.layout.item_gridview_hide, arrApp);
        gvArrange.setAdapter(adapterGridViewHide);
        gvArrange.setOnItemClickListener(this);
    }

    private void initView() {
        for (int i = 0; i < idImApp.length; i++) {
            imApp[i] = findViewById(idImApp[i]);
            imApp[i].setOnClickListener(this);
            // Slots beyond the saved list keep whatever image the layout gives them.
            if (i < arrArrange.size()) {
                imApp[i].setImageDrawable(arrArrange.get(i).getIcon());
            }
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < idImApp.length; i++) {
            // Maps the clicked view back to its slot index; tapping an empty slot changes nothing.
            // With three apps, tapping slot 1 removes that app, the app in slot 2 moves to slot 1,
            // and change() shows the add icon in slot 2.
            if (idImApp[i] == v.getId()) {
                if (i < arrArrange.size()) {
                    arrArrange.remove(i);
                    change();
                }
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cap of six matches the number of slots, so a full set ignores further grid taps.
        if (arrArrange.size() < 6) {
            arrArrange.add(arrApp.get(position));
            change();
        }
    }

    /**
     * Redraws all six slots from arrArrange, and any slot past its end shows the add icon.
     */
    private void change() {
        for (int i = 0; i < 6; i++) {
            if (i < arrArrange.size()) {
                imApp[i].setImageDrawable(arrArrange.get(i).getIcon());
            } else {
                imApp[i].setImageResource(R.drawable.ic_add);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // An emptied list is written too, so clearing every slot clears the stored order.
        ArrayList<String> arrArrangeApp = new ArrayList<>();
        for (int i = 0; i < arrArrange.size(); i++) {
            arrArrangeApp.add(arrArrange.get(i).getPack());
        }
        // Produces a JSON array of package names in slot order, the same string initData reads
        // back.
        String json = new Gson().toJson(arrArrangeApp);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_drag_app", json);
        editor.apply();

        Intent intent = new Intent(this, ServiceLock.class);
        // The extra tells ServiceLock that the arrangement was saved.
        intent.putExtra("action_arrange_app", true);
        startService(intent);
        super.onDestroy();
    }
}
