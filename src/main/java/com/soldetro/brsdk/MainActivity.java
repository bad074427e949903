/*
 * Bridges a Unity game to the BRSdk. Unity calls the public do* methods and setUnityGameObjectName
 * on this activity; these build SDK request objects from JSON strings and call BRSdkApi. SDK
 * results arrive through the listener registered in onCreate and go back to Unity as "method;data"
 * messages through callUnityFunc. Start-up runs in a fixed order: the listener, then the protocol
 * dialog, then _Init once the protocol is accepted. The initState and initStarted fields track
 * init progress, so a result that arrives before Unity names its GameObject can be replayed.
 * Activity results, permission results and the back key are forwarded to the SDK.
 */
package com.soldetro.brsdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.hx.android.bean.BRSdkPay;
import com.hx.android.bean.BRSdkRole;
import com.hx.android.bean.BRSdkState;
import com.hx.android.bean.BRSdkUser;
import com.hx.android.core.BRSdkApi;
import com.hx.android.event.BREventListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {
    private static final String TAG = "BRSDK_MainActivity";

    /**
     * Target GameObject for UnitySendMessage; until Unity sets it, callUnityFunc logs and drops
     * every message.
     */
    private String gameObjectName = null;
    private int initState = 0; // 0=未初始化, 1=成功, -1=失败
    /**
     * Set once by _Init and never cleared, so SDK init runs at most once per activity instance.
     */
    private boolean initStarted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is registered before showProtocol so that the protocol result has a
        // receiver.
        _ConfigEvents();

        // 每次打开都显示隐私协议弹窗
        BRSdkApi.getInstance().showProtocol();
    }

    /**
     * Unity 端调用设置 GameObject 名
     */
    public void setUnityGameObjectName(String name) {
        this.gameObjectName = name;
        Log.d(TAG, "setUnityGameObjectName=" + name);

        // 如果已经初始化完成，补发之前的回调
        if (initState == 1) {
            // Replays the stored init result, which was dropped if it arrived before any name was
            // set; initState is then reset to 0, so a second call replays nothing, even with a new
            // name.
            callUnityFunc("OnInitSuccess", "");
        } else if (initState == -1) {
            callUnityFunc("OnInitFailed", "");
        }
        initState = 0;
    }

    /**
     * 回调 Unity 端方法
     */
    private void callUnityFunc(String method, String data) {
        if (TextUtils.isEmpty(gameObjectName)) {
            Log.e(TAG, "callUnityFunc: gameObject is null>" + method + "_" + data);
            return;
        }
        // Example: method OnInitSuccess with data "" gives "OnInitSuccess;", while null data gives
        // just "OnInitSuccess"; Unity always receives it in its OnMsg method.
        String msg = (data != null) ? method + ";" + data : method;
        UnityPlayer.UnitySendMessage(gameObjectName, "OnMsg", msg);
    }

    /**
     * 监听 SDK 回调事件
     */
    private void _ConfigEvents() {
        BRSdkApi.getInstance().setEventListener(new BREventListener() {
            @Override
            public void onProtocolEnd(BRSdkState state) {
                // Accepting starts init; refusing sends OnInitFailed without touching initState,
                // so a later setUnityGameObjectName does not replay the refusal.
                if (state.getCode() == BRSdkState.Code.success) {
                    Log.d(TAG, "协议同意，开始初始化");
                    _Init();
                } else {
                    Log.d(TAG, "协议拒绝");
                    callUnityFunc("OnInitFailed", "");
                }
            }

            @Override
            public void onInitFinished(BRSdkState state) {
                if (state.getCode() == BRSdkState.Code.success) {
                    Log.d(TAG, "初始化成功");
                    // initState is stored before the callback so the result can be replayed if no
                    // GameObject name is set yet.
                    initState = 1;
                    callUnityFunc("OnInitSuccess", "");
                } else {
                    Log.e(TAG, "初始化失败:" + state.getMsg());
                    initState = -1;
                    callUnityFunc("OnInitFailed", "");
                }
            }

            @Override
            public void onLoginFinished(BRSdkState state, BRSdkUser user) {
                if (state.getCode() == BRSdkState.Code.success && null != user) {
                    Log.d(TAG, "登录成功 uid=" + user.getUid());

                    // The SDK token goes to Unity as sessionId and the uid as userName; for
                    // example, token t and uid 42 give
                    // OnLoginSuccess;{"sessionId":"t","userName":"42"}.
                    String sessionId = user.getToken();
                    String userName = user.getUid();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("sessionId", sessionId);
                        json.put("userName", userName);
                    } catch (Exception e) {
                        Log.e(TAG, "login json:" + e);
                    }

                    callUnityFunc("OnLoginSuccess", json.toString());
                } else {
                    Log.e(TAG, "登录失败:" + state.getMsg());
                    // A success code with a null user also lands here, so the SDK message is sent
                    // as the failure data.
                    callUnityFunc("OnLoginFailed", state.getMsg());
                }
            }

            @Override
            public void onPayFinished(BRSdkState state, BRSdkPay pay) {
                // Unity gets OnPayResult with 1 for success, 0 for cancel and -1 for any other
                // code, the same -1 that doPay sends when its JSON cannot be parsed.
                if (state.getCode() == BRSdkState.Code.success) {
                    callUnityFunc("OnPayResult", "1");
                } else if (state.getCode() == BRSdkState.Code.cancel) {
                    callUnityFunc("OnPayResult", "0");
                } else {
                    callUnityFunc("OnPayResult", "-1");
                }
            }

            @Override
            public void onUpRoleFinished(BRSdkState state, BRSdkRole role) {
                Log.d(TAG, "角色上报:" + state.getCode());
            }

            @Override
            public void onLogoutFinished(BRSdkState state) {
                // Only a successful logout is reported; other outcomes send nothing to Unity.
                if (state.getCode() == BRSdkState.Code.success) {
                    callUnityFunc("OnLoginOut", "");
                }
            }

            @Override
            public void onExitFinished(BRSdkState state) {
                if (state.getCode() == BRSdkState.Code.success) {
                    // A successful exit flow, started by the back key in onKeyDown, ends the
                    // process.
                    System.exit(0);
                }
            }
        });
    }

    /**
     * 初始化 SDK
     */
    private void _Init() {
        // 防止重复初始化
        if (initStarted) {
            return;
        }
        initStarted = true;
        // Completion arrives later through onInitFinished, which sets initState.
        BRSdkApi.getInstance().onInit();
    }

    /**
     * 游戏登录
     */
    public void doLogin(String extra) {
        Log.d(TAG, "doLogin");
        BRSdkApi.getInstance().onLogin();
    }

    /**
     * 游戏登出
     */
    public void doLogout() {
        Log.d(TAG, "doLogout");
        BRSdkApi.getInstance().onLogout();
    }

    /**
     * 支付充值
     * Unity 传入 JSON 字符串参数
     */
    public void doPay(String json) {
        Log.d(TAG, "doPay:" + json);
        try {
            JSONObject obj = new JSONObject(json);
            BRSdkPay pay = new BRSdkPay();
            // Price comes from productPrice, else price, else "0"; for example, {"price":"6"}
            // gives "6".
            pay.setProductPrice(obj.optString("productPrice",
                    obj.optString("price", "0")));
            pay.setProductId(obj.optString("productId", ""));
            pay.setProductName(obj.optString("subject", ""));
            pay.setProductDesc(obj.optString("remark", ""));
            // Count, currency name and exchange rate are fixed here rather than read from the
            // JSON.
            pay.setProductCount("1");
            pay.setCurrencyName("钻石");
            pay.setExchangeRate("1");
            // 角色信息
            pay.setRoleId(obj.optString("roleId", ""));
            pay.setRoleName(obj.optString("roleName", ""));
            pay.setRoleLevel(obj.optString("roleLevel", ""));
            // 服务器信息
            pay.setServerId(obj.optString("serverId", ""));
            pay.setServerName(obj.optString("serverName", ""));
            // 透传订单号
            pay.setExtInfo(obj.optString("extInfo", obj.optString("orderId", "")));
            BRSdkApi.getInstance().onPay(pay);
        } catch (Exception e) {
            Log.e(TAG, "doPay parse:" + e);
            // Malformed JSON never reaches the SDK and reports the same -1 as a failed payment.
            callUnityFunc("OnPayResult", "-1");
        }
    }

    /**
     * 角色上报
     */
    public void doRecordCreatRole(String json) {
        Log.d(TAG, "doRecordCreatRole:" + json);
        try {
            JSONObject obj = new JSONObject(json);
            BRSdkRole role = new BRSdkRole();
            role.setRoleId(obj.optString("roleId", ""));
            role.setRoleName(obj.optString("roleName", ""));
            role.setRoleLevel(obj.optString("roleLevel", "1"));
            role.setServerId(obj.optString("serverId", ""));
            role.setServerName(obj.optString("serverName", ""));

            // 上报事件：create=创建角色, online=角色上线, levelUp=角色升级
            String event = obj.optString("event", "create");
            if ("online".equals(event)) {
                role.setRoleEvent(BRSdkRole.Event.online);
            } else if ("levelUp".equals(event)) {
                role.setRoleEvent(BRSdkRole.Event.levelUp);
            } else {
                role.setRoleEvent(BRSdkRole.Event.create);
            }

            BRSdkApi.getInstance().onUpRole(role);
        } catch (Exception e) {
            // A parse failure is only logged; Unity receives no callback for role reports.
            Log.e(TAG, "doRecordCreatRole parse:" + e);
        }
    }

    // ========== 生命周期 ==========

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result also reaches the SDK, after the Unity activity's own handling.
        BRSdkApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        BRSdkApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键交给 SDK 退出流程处理
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed (the method returns true) and never reaches Unity; the
            // SDK's exit flow decides what happens next.
            BRSdkApi.getInstance().onExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
