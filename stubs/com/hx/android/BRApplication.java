// Plain stand-in for the login-and-payment SDK (sign-in and billing): the application that starts
// the SDK and tells it of each activity created.
package com.hx.android;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.hx.android.core.BRSdkApi;

public class BRApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        final BRSdkApi sdk = BRSdkApi.newStart();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sdk.setActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
