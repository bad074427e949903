/*
 * Checks GameStats.postEvents, which posts a JSON body with headers taken from a JSON object and
 * answers the given game object and method through Unity, whose messages are logged under "Unity".
 * The answer is "status|body" on success, and "0|ERR:" followed by the exception's simple name on
 * failure. post() waits for that answer by idling the main looper.
 */
package com.zalvorix.gamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.soldetro.brsdk.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import javax.net.ssl.HttpsURLConnection;

import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class GameStatsTest {
    /**
     * Built per test; postEvents gets it as its Activity.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** Posts, then runs the main looper until Unity gets the answer. */
    private String post(String url, String headersJson) throws InterruptedException {
        GameStats.postEvents(activity, url, "{\"e\":1}", headersJson, "Stats", "OnStats");
        // Waits up to 500 rounds of 20 ms, about 10 s; if no answer has come by then, get(0)
        // throws.
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Unity").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowLog.getLogsForTag("Unity").get(0).msg;
    }

    @Test
    public void postsOverHttpsWithTheHeaders() throws Exception {
        // One self-signed localhost certificate serves both sides: the server presents it, and the
        // default HttpsURLConnection socket factory is set to trust it, so a connection that uses
        // that default accepts the mock server.
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(certificate.certificate()).build().sslSocketFactory());
        MockWebServer server = new MockWebServer();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory());
        // The body itself holds a '|', so the expected "201|ok|1" shows the body is passed whole
        // after the first '|'; a reader must split only there.
        server.enqueue(new MockResponse.Builder().code(201).body("ok|1").build());
        server.start();
        try {
            assertEquals("Stats OnStats 201|ok|1", post(server.url("/events").toString(), "{\"X-Game\":\"g1\"}"));
            // Blocks until the server has recorded the request.
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            assertEquals("g1", request.getHeaders().get("X-Game"));
            assertEquals("{\"e\":1}", request.getBody().utf8());
        } finally {
            server.close();
        }
    }

    @Test
    public void httpUrlIsAnError() throws Exception {
        // A plain http URL gives a ClassCastException with status 0, not a connection error.
        assertTrue(post("http://localhost:1/events", "{}").startsWith("Stats OnStats 0|ERR:ClassCastException:"));
    }

    @Test
    public void badHeadersAreAnError() throws Exception {
        // Headers that are not JSON give a JSONException with status 0.
        assertTrue(post("https://localhost:1/events", "not json").startsWith("Stats OnStats 0|ERR:JSONException:"));
    }
}
