// Plain stand-in for the login-and-payment SDK (sign-in and billing): each request is answered at
// once to the registered listener, and no payment is ever made.
package com.hx.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.hx.android.bean.BRSdkPay;
import com.hx.android.bean.BRSdkRole;
import com.hx.android.bean.BRSdkState;
import com.hx.android.bean.BRSdkState.Code;
import com.hx.android.bean.BRSdkUser;
import com.hx.android.event.BREventListener;

import java.util.Arrays;
import java.util.UUID;

public class BRSdkApi {
    private static final String TAG = "BRSdk";
    private static BRSdkApi instance = new BRSdkApi();

    /** The answer to every payment: unpaid. Only the tests set it, to success (paid) or cancel. */
    public Code payAnswer = Code.fail;

    private Activity activity;
    private BREventListener listener;
    private boolean initialised = false;
    private BRSdkUser user = null;

    public static BRSdkApi getInstance() {
        return instance;
    }

    /** Gives the application a fresh SDK for this start. */
    public static BRSdkApi newStart() {
        instance = new BRSdkApi();
        return instance;
    }

    /** The activity that the SDK shows its popups on. */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setEventListener(BREventListener listener) {
        this.listener = listener;
    }

    public void showProtocol() {
        ask("隐私协议", "同意", "拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onProtocolEnd(which == DialogInterface.BUTTON_POSITIVE
                        ? new BRSdkState(Code.success, "") : new BRSdkState(Code.fail, "protocol refused"));
            }
        });
    }

    public void onInit() {
        initialised = true;
        listener.onInitFinished(new BRSdkState(Code.success, ""));
    }

    public void onLogin() {
        if (!initialised) {
            listener.onLoginFinished(new BRSdkState(Code.fail, "SDK not initialised"), null);
            return;
        }
        user = new BRSdkUser(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        listener.onLoginFinished(new BRSdkState(Code.success, ""), user);
    }

    public void onLogout() {
        if (user == null) {
            listener.onLogoutFinished(new BRSdkState(Code.fail, "nobody is logged in"));
            return;
        }
        user = null;
        listener.onLogoutFinished(new BRSdkState(Code.success, ""));
    }

    public void onPay(BRSdkPay pay) {
        Log.i(TAG, "onPay " + pay);
        listener.onPayFinished(new BRSdkState(payAnswer,
                payAnswer == Code.fail ? "unpaid: no billing service behind this stand-in" : ""), pay);
    }

    public void onUpRole(BRSdkRole role) {
        Log.i(TAG, "onUpRole " + role);
        listener.onUpRoleFinished(new BRSdkState(Code.success, ""), role);
    }

    public void onExit() {
        ask("退出游戏", "退出", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onExitFinished(which == DialogInterface.BUTTON_POSITIVE
                        ? new BRSdkState(Code.success, "") : new BRSdkState(Code.cancel, "exit cancelled"));
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " "
                + Arrays.toString(grantResults));
    }

    private void ask(String title, String yes, String no, DialogInterface.OnClickListener answer) {
        new AlertDialog.Builder(activity).setTitle(title).setCancelable(false)
                .setPositiveButton(yes, answer).setNegativeButton(no, answer).show();
    }
}
