/*
 * Sends one HTTPS POST on a new background thread and hands the outcome to a Unity GameObject.
 * postEvents adds headers from a JSON object, writes the body as UTF-8 and reads the response or
 * error body. It then calls UnityPlayer.UnitySendMessage by reflection on the activity's UI
 * thread, passing callbackGameObject, callbackMethod and a "code|text" string. Exceptions are
 * turned into text rather than thrown.
 */
package com.zalvorix.gamesdk;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Iterator;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class GameStats {
    public static void postEvents(final Activity act, final String url, final String body, final String headersJson,
                                  final String callbackGameObject, final String callbackMethod) {
        new Thread(new Runnable() {
            public void run() {
                String result;
                // Stays 0 when the request fails before a status is read, so the callback then
                // gets "0|ERR:...".
                int responseCode = 0;
                HttpsURLConnection conn = null;
                try {
                    URL u = new URL(url);
                    // The cast needs an https URL; any other scheme throws and is reported as an
                    // ERR result.
                    conn = (HttpsURLConnection) u.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);

                    // headersJson must be a JSON object string; each key becomes a request header,
                    // and a parse error ends the request with an ERR result.
                    JSONObject headers = new JSONObject(headersJson);
                    Iterator<String> keys = headers.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        conn.setRequestProperty(key, headers.getString(key));
                    }

                    conn.setDoOutput(true);
                    OutputStream os = conn.getOutputStream();
                    os.write(body.getBytes("UTF-8"));
                    os.flush();
                    os.close();

                    responseCode = conn.getResponseCode();
                    // Non-2xx responses read the error stream, so the server's error body is still
                    // returned with its code.
                    InputStream is = responseCode >= 200 && responseCode < 300
                            ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n;
                    while ((n = is.read(buf)) > 0) bos.write(buf, 0, n);
                    is.close();
                    result = new String(bos.toByteArray(), "UTF-8");
                } catch (Exception e) {
                    // For example, an unparsable URL gives "ERR:MalformedURLException:" followed
                    // by the exception message.
                    result = "ERR:" + e.getClass().getSimpleName() + ":" + e.getMessage();
                } finally {
                    // Closes the streams and the connection, also when the request fails part way.
                    if (conn != null) conn.disconnect();
                }
                // 回调到 Unity 游戏对象
                if (act != null) {
                    // For example, status 200 with body ok gives "200|ok".
                    final String cbData = responseCode + "|" + result;
                    act.runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // Reflection means this class needs no compile-time Unity
                                // dependency; any failure, such as Unity being absent, is
                                // swallowed.
                                Class<?> unityCls = Class.forName("com.unity3d.player.UnityPlayer");
                                unityCls.getMethod("UnitySendMessage", String.class, String.class, String.class)
                                        .invoke(null, callbackGameObject, callbackMethod, cbData);
                            } catch (Throwable ignored) {
                            }
                        }
                    });
                }
            }
        }).start();
    }
}
