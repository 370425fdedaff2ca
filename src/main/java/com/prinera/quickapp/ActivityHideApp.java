/*
 * Lists every installed app and lets the user mark which ones to hide. Apps whose package names
 * appear in the stored JSON list "key_hide_app" start out marked, and each grid tap toggles one
 * mark. Done writes the marked package names back under the same key, starts ServiceLock with a
 * result flag and closes the screen.
 */
package com.prinera.quickapp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.prinera.quickapp.adapter.AdapterGridViewHide;
import com.prinera.quickapp.appinstall.GetAllAppInstall;
import com.prinera.quickapp.item.ItemGridViewHideApp;
import com.prinera.quickapp.service.ServiceLock;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ActivityHideApp extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private AdapterGridViewHide adapterGridViewHide;
    private ArrayList<ItemGridViewHideApp> arrHideApp;
    private SharedPreferences preferences;
    private TextView tvDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide_app);
        preferences = getSharedPreferences("preferences", MODE_PRIVATE);
        initData();
        initView();
    }

    private void initData() {
        arrHideApp = new ArrayList<>();
        GetAllAppInstall getAllAppInstall = new GetAllAppInstall(this);
        arrHideApp.addAll(getAllAppInstall.getAllApp());
        // The literal "null" default means no list has been saved yet, so every app starts
        // unmarked.
        String hide = preferences.getString("key_hide_app", "null");
        if (!hide.equals("null")) {
            Type type = new TypeToken<List<String>>() {
            }.getType();
            // A JSON array of package names, in the format onClick writes.
            List<String> inpList = new Gson().fromJson(hide, type);
            for (int i = 0; i < inpList.size(); i++) {
                // Marks every listed app that has a matching package; a stored name with no
                // installed match marks nothing and is left out at the next save.
                for (int j = 0; j < arrHideApp.size(); j++) {
                    if (inpList.get(i).equals(arrHideApp.get(j).getPack())) {
                        arrHideApp.get(j).setIsChoose(true);
                    }
                }
            }
        }
    }

    private void initView() {
        adapterGridViewHide = new AdapterGridViewHide(this, R.layout.item_gridview_hide, arrHideApp);
        GridView gvHide = findViewById(R.id.gv_hide_app);
        gvHide.setAdapter(adapterGridViewHide);
        gvHide.setOnItemClickListener(this);

        tvDone = findViewById(R.id.tv_done_hide);
        tvDone.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the item's flag in place; notifyDataSetChanged makes the adapter redraw the grid
        // from the changed list.
        arrHideApp.get(position).setIsChoose(!arrHideApp.get(position).isChoose());
        adapterGridViewHide.notifyDataSetChanged();
        // The text check restyles the button only on the first tap, and later taps leave it as it
        // is.
        if (!tvDone.getText().toString().equals("Done")) {
            tvDone.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tvDone.setTextColor(Color.WHITE);
            tvDone.setText("Done");
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvDone is given this listener, so any click here means Done; it saves even when
        // nothing was toggled.
        ArrayList<String> arrPackHide = new ArrayList<>();
        for (int i = 0; i < arrHideApp.size(); i++) {
            if (arrHideApp.get(i).isChoose()) {
                arrPackHide.add(arrHideApp.get(i).getPack());
            }
        }

        String json = new Gson().toJson(arrPackHide);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("key_hide_app", json);
        editor.apply();

        Intent intent = new Intent(this, ServiceLock.class);
        intent.putExtra("hide_app_result", true);
        startService(intent);
        finish();
    }
}
