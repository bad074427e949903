/*
 * Drives MainActivity through Robolectric and checks what it sends on by reading two logs. Lines
 * tagged "Unity" are the messages UnityPlayer.UnitySendMessage got, as "object method message".
 * Lines tagged "BRSdk" are the orders, role reports and results that BRSdkApi logged. BRSdkApi
 * answers every request at once through its listener, and its popups are answered with click().
 * Unity messages need the game object name from setUnityGameObjectName, so most tests call ready()
 * first, which puts its init line at index 0 of the Unity log. Robolectric resets ShadowLog
 * between tests, so each list holds only one test's lines.
 */
package com.soldetro.brsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.hx.android.bean.BRSdkState;
import com.hx.android.core.BRSdkApi;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MainActivity started from the manifest with Br; Unity and the SDK are read from their logs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Rebuilt for every test, as JUnit makes a new instance of the class for each test method.
     */
    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume; startShowsTheProtocolPopup
        // expects the protocol popup to be open by then, so every test begins with it showing.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The lines of one log tag, in order. */
    static List<String> log(String tag) {
        List<String> lines = new ArrayList<String>();
        // Keeps only the message text, in the order logged, so tests can compare whole lists.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** Clicks the button with this text on the popup that is showing, as a person would. */
    static void click(String text) {
        // The latest dialog may already be dismissed; asserting that it is showing makes a click
        // with no open popup fail here instead of pressing a stale button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Only the positive and negative buttons are tried, the two that BRSdkApi's popups set;
        // getButton gives null for a button the dialog lacks.
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && text.equals(button.getText().toString())) {
                button.performClick();
                // Runs what the click queued on the main thread, so the listener's answer and any
                // Unity message are logged before the caller checks them.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reached when no button has this text, for example when the exit popup's negative label
        // is asked of the protocol popup.
        throw new AssertionError("no button " + text);
    }

    /**
     * Name first, then accept: the init success goes out at once as the first Unity line, which
     * later tests count as index 0.
     */
    private void ready() {
        activity.setUnityGameObjectName("GameRoot");
        click("同意");
    }

    @Test
    public void startShowsTheProtocolPopup() {
        assertTrue(activity.getApplication() instanceof Br);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void acceptedProtocolInitsOnce() {
        ready();
        // Accepting a second protocol popup after init must not send a second OnInitSuccess; the
        // list holds only ready()'s line.
        BRSdkApi.getInstance().showProtocol();
        click("同意");
        assertEquals(Arrays.asList("GameRoot OnMsg OnInitSuccess;"), log("Unity"));
    }

    @Test
    public void refusedProtocolIsAnInitFailure() {
        activity.setUnityGameObjectName("GameRoot");
        // BRSdkApi reports this refusal with a message, but the expected line ends at the
        // semicolon, so the message is not passed on.
        click("拒绝");
        assertEquals(Arrays.asList("GameRoot OnMsg OnInitFailed;"), log("Unity"));
    }

    @Test
    public void initResultIsKeptAndReplayedOnceWhenTheNameComesLater() {
        // With no game object name yet, the init result is held and nothing is logged; the first
        // name set gets it once, and the later name "Other" gets nothing.
        click("同意");
        assertEquals(0, log("Unity").size());
        activity.setUnityGameObjectName("GameRoot");
        activity.setUnityGameObjectName("Other");
        assertEquals(Arrays.asList("GameRoot OnMsg OnInitSuccess;"), log("Unity"));
    }

    @Test
    public void loginNeedsInitThenSendsTokenAndUid() throws Exception {
        activity.setUnityGameObjectName("GameRoot");
        // Before init, BRSdkApi fails the login with "SDK not initialised", and that text is
        // expected after the semicolon; index 1 is then the init success and index 2 the login.
        activity.doLogin("");
        click("同意");
        activity.doLogin("");
        List<String> unity = log("Unity");
        assertEquals("GameRoot OnMsg OnLoginFailed;SDK not initialised", unity.get(0));
        assertTrue(unity.get(2).startsWith("GameRoot OnMsg OnLoginSuccess;"));
        JSONObject json = new JSONObject(unity.get(2).substring(unity.get(2).indexOf(';') + 1));
        // userName must be the uid, as the activity's own "uid=" log line on success shows.
        assertTrue(log("BRSDK_MainActivity").contains("登录成功 uid=" + json.getString("userName")));
        String sessionId = json.getString("sessionId");
        // BRSdkApi makes the uid and the token two separate random UUIDs, so a non-empty sessionId
        // that differs from userName shows it carries the token.
        assertFalse(sessionId.isEmpty() || sessionId.equals(json.getString("userName")));
    }

    @Test
    public void logoutAnswersOnlyWhenLoggedIn() {
        ready();
        // With nobody logged in, BRSdkApi fails this logout, yet the total of three lines (init,
        // login, logout) shows that a failed logout sends nothing to Unity.
        activity.doLogout();
        activity.doLogin("");
        activity.doLogout();
        assertEquals(3, log("Unity").size());
        assertEquals("GameRoot OnMsg OnLoginOut;", log("Unity").get(2));
    }

    @Test
    public void payMapsTheOrderAndIsUnpaid() {
        ready();
        // price becomes productPrice, subject becomes productName and orderId becomes extInfo.
        // productCount and exchangeRate are fixed at 1, the currency is fixed, and absent fields
        // are empty. BRSdkPay keeps insertion order, so the string also fixes the order of the
        // setter calls.
        activity.doPay("{\"productId\":\"p1\",\"price\":\"6\",\"subject\":\"Gems\",\"roleId\":\"r1\",\"orderId\":\"o1\"}");
        assertEquals(Arrays.asList("onPay {productPrice=6, productId=p1, productName=Gems, productDesc=, "
                + "productCount=1, currencyName=钻石, exchangeRate=1, roleId=r1, roleName=, roleLevel=, "
                + "serverId=, serverName=, extInfo=o1}"), log("BRSdk"));
        // payAnswer defaults to fail, which Unity gets as -1.
        assertEquals("GameRoot OnMsg OnPayResult;-1", log("Unity").get(1));
    }

    @Test
    public void payPrefersProductPriceAndExtInfo() {
        ready();
        // Both price keys and both extra-info keys are given: productPrice 12 must win over price
        // 6, and extInfo x1 over orderId o1.
        activity.doPay("{\"productPrice\":\"12\",\"price\":\"6\",\"extInfo\":\"x1\",\"orderId\":\"o1\"}");
        String order = log("BRSdk").get(0);
        assertTrue(order, order.contains("productPrice=12,") && order.endsWith("extInfo=x1}"));
    }

    @Test
    public void payResultCodes() {
        ready();
        BRSdkApi.getInstance().payAnswer = BRSdkState.Code.success;
        activity.doPay("{}");
        BRSdkApi.getInstance().payAnswer = BRSdkState.Code.cancel;
        activity.doPay("{}");
        // Unparseable input gives -1 even though payAnswer is still cancel (0), and BRSdkApi never
        // logs it: only two orders reach the "BRSdk" log.
        activity.doPay("not json");
        assertEquals(Arrays.asList("GameRoot OnMsg OnInitSuccess;", "GameRoot OnMsg OnPayResult;1",
                "GameRoot OnMsg OnPayResult;0", "GameRoot OnMsg OnPayResult;-1"), log("Unity"));
        assertEquals(2, log("BRSdk").size());
    }

    @Test
    public void roleReportDefaultsToCreate() {
        // Works without ready(), so neither init nor a game object name is needed; roleLevel
        // defaults to 1, the event to create, and absent server fields to empty.
        activity.doRecordCreatRole("{\"roleId\":\"r1\",\"roleName\":\"Ann\"}");
        assertEquals(Arrays.asList("onUpRole {roleId=r1, roleName=Ann, roleLevel=1, serverId=, serverName=, "
                + "roleEvent=create}"), log("BRSdk"));
    }

    @Test
    public void roleReportKeepsItsEvent() {
        activity.doRecordCreatRole("{\"event\":\"online\"}");
        // The event text is matched to BRSdkRole.Event by its name.
        assertTrue(log("BRSdk").get(0).endsWith("roleEvent=online}"));
    }

    @Test
    public void backAsksAndCancelKeepsTheGame() {
        click("同意");
        // true means the back key is consumed; the click below only finds its label if back opened
        // BRSdkApi's exit popup, whose negative button it is.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        click("取消");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Cancelling closes the popup and must leave the activity running.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void resultsArePassedToTheSdk() {
        // Both calls are expected to reach BRSdkApi unchanged; the null Intent is logged as
        // "null".
        activity.onActivityResult(7, -1, null);
        activity.onRequestPermissionsResult(3, new String[] {"android.permission.CAMERA"}, new int[] {0});
        assertEquals(Arrays.asList("onActivityResult 7 -1 null",
                "onRequestPermissionsResult 3 [android.permission.CAMERA] [0]"), log("BRSdk"));
    }
}
