package com.apps.cartoonnew.caricature;

import android.content.Context;
import android.util.Log;

import com.onesignal.af;
import com.onesignal.x;
import com.onesignal.y;

import org.json.JSONObject;

public class CaricatureApplication extends com.wrapper.WrapperApplication {
    private BitmapCache tracker;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        tracker = new BitmapCache(getApplicationContext(), "Name");
//         OneSignal Initialization
        af.a(this)
                .a(new NotificationOpenListener())
                .a(true)
                .a();
    }

    private class NotificationOpenListener implements af.f {

        @Override
        public void a(y result) {
            x.a_2 type =  result.b.a;
            JSONObject data = result.a.d.f;

            if (data != null) {
                String customKey = data.optString("customkey", null);
                if (customKey != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + customKey);
                }
            }

            if (type == x.a_2.ActionTaken) {
                Log.i("OneSignalExample", "Button pressed with id: " + result.b.b);
            }
        }
    }

}
