// Plain stand-in for the login-and-payment SDK (sign-in and billing): the listener that gets every
// answer of the SDK.
package com.hx.android.event;

import com.hx.android.bean.BRSdkPay;
import com.hx.android.bean.BRSdkRole;
import com.hx.android.bean.BRSdkState;
import com.hx.android.bean.BRSdkUser;

public interface BREventListener {
    void onProtocolEnd(BRSdkState state);

    void onInitFinished(BRSdkState state);

    void onLoginFinished(BRSdkState state, BRSdkUser user);

    void onPayFinished(BRSdkState state, BRSdkPay pay);

    void onUpRoleFinished(BRSdkState state, BRSdkRole role);

    void onLogoutFinished(BRSdkState state);

    void onExitFinished(BRSdkState state);
}
