/*
 * Lists the installed apps that have a launcher activity and orders them by JSON lists of package
 * names. getAllApp queries the PackageManager. arrange matches a saved list against that result,
 * in the list's order. getAll puts the order saved under key_drag_app first, then every other app,
 * and drops duplicates.
 */
package com.prinera.quickapp.appinstall;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.prinera.quickapp.item.ItemApp;
import com.prinera.quickapp.item.ItemGridViewHideApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the launchable apps (ACTION_MAIN, CATEGORY_LAUNCHER) from the PackageManager, one item a
 * package.
 */
public class GetAllAppInstall {
    private Context mContext;

    public GetAllAppInstall(Context context) {
        mContext = context;
    }

    public ArrayList<ItemGridViewHideApp> getAllApp() {
        PackageManager packageManager = mContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<ItemGridViewHideApp> arrApp = new ArrayList<>();
        ArrayList<String> arrPack = new ArrayList<>();
        for (ResolveInfo info : packageManager.queryIntentActivities(intent, 0)) {
            String pack = info.activityInfo.packageName;
            // An app with several launcher activities is listed once, under the label and icon of
            // the first activity the query returns.
            if (!arrPack.contains(pack)) {
                arrPack.add(pack);
                arrApp.add(new ItemGridViewHideApp(info.loadLabel(packageManager).toString(), pack,
                        info.loadIcon(packageManager)));
            }
        }
        return arrApp;
    }

    /**
     * The apps named by a JSON list of package names, in its order. Packages that are not
     * installed are skipped.
     */
    public ArrayList<ItemGridViewHideApp> arrArrangeApp(String json) {
        return arrange(json, getAllApp());
    }

    /**
     * Every launchable app once, the apps saved under key_drag_app first in their saved order.
     */
    public ArrayList<ItemApp> getAll() {
        ArrayList<ItemGridViewHideApp> arrAll = getAllApp();
        // With nothing saved, the default "[]" gives an empty order, so the result is just
        // getAllApp's list.
        String json = mContext.getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getString("key_drag_app", "[]");
        ArrayList<ItemGridViewHideApp> arrOrder = arrange(json, arrAll);
        // Every app is appended after the ordered ones so that none is missing. The loop below
        // then drops the second copy of each ordered app. contains works by identity here, because
        // ItemApp defines no equals and arrange reuses the same objects as arrAll.
        arrOrder.addAll(arrAll);
        ArrayList<ItemApp> arrApp = new ArrayList<>();
        for (ItemGridViewHideApp app : arrOrder) {
            if (!arrApp.contains(app)) arrApp.add(app);
        }
        return arrApp;
    }

    private ArrayList<ItemGridViewHideApp> arrange(String json, ArrayList<ItemGridViewHideApp> arrAll) {
        List<String> arrPack = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        ArrayList<ItemGridViewHideApp> arrApp = new ArrayList<>();
        // With ["b","gone","a"] and apps a, b and c installed, the result is b then a, because a
        // name with no installed package adds nothing. A name repeated in the JSON adds its app
        // twice.
        for (String pack : arrPack) {
            for (ItemGridViewHideApp app : arrAll) {
                if (app.getPack().equals(pack)) arrApp.add(app);
            }
        }
        return arrApp;
    }
}
