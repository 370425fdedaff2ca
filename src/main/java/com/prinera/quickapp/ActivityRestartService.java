/*
 * Starts ServiceLock with a plain intent and finishes at once, so opening this activity only
 * restarts the service and shows nothing.
 */
package com.prinera.quickapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinera.quickapp.service.ServiceLock;

//Class dung de khoi dong lai service
public class ActivityRestartService extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, ServiceLock.class));
        finish();
    }
}
