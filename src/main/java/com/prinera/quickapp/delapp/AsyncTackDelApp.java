package com.prinera.quickapp.delapp;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.prinera.quickapp.service.ServiceLock;

/**
 * Started on each touch of an app's icon. After a short wait it clears ServiceLock.pack if that
 * still holds the touched package, so that a tap without a slide opens nothing at a later unlock.
 */
public class AsyncTackDelApp extends AsyncTask<String, Void, String> {

    public AsyncTackDelApp(Context context) {
    }

    @Override
    protected String doInBackground(String... pack) {
        SystemClock.sleep(2000);
        return pack[0];
    }

    @Override
    protected void onPostExecute(String pack) {
        if (pack.equals(ServiceLock.pack)) ServiceLock.pack = null;
    }
}
