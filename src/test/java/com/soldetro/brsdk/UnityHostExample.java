/*
 * Replays a command file against one MainActivity, echoing each non-blank line with "> " and
 * dispatching on its first word. postEvents, click, back, result and permission have fixed forms,
 * and any other first word is taken as a MainActivity method name. After every line the main
 * looper is idled, so popups and Unity messages from that line appear before the next line runs.
 */
package com.soldetro.brsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.zalvorix.gamesdk.GameStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Does Unity's part, which can't run here: starts MainActivity from the manifest with Br, then
 * makes the calls of the file named by -Dcalls, one a line (see the README). Not a test: its name
 * keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // One activity serves the whole file, so init, login and open popups carry over from line
        // to line.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // Words are split on single spaces, so arguments can't contain spaces; postEvents
            // needs five words after its name, or the array index throws.
            String[] words = line.trim().split(" ");
            if (words[0].equals("postEvents")) {
                // postEvents answers later, off the main looper, so this polls up to 250 times
                // with 20 ms sleeps (about 5 s) until a new Unity line appears, and goes on
                // silently if none does.
                int before = MainActivityTest.log("Unity").size();
                GameStats.postEvents(activity, words[1], words[2], words[3], words[4], words[5]);
                for (int i = 0; i < 250 && MainActivityTest.log("Unity").size() == before; i++) {
                    Thread.sleep(20);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            } else if (words[0].equals("click")) {
                MainActivityTest.click(words[1]);
            } else if (words[0].equals("back")) {
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else if (words[0].equals("result")) {
                // The result data is always null.
                activity.onActivityResult(Integer.parseInt(words[1]), Integer.parseInt(words[2]), null);
            } else if (words[0].equals("permission")) {
                // Takes one permission and one grant result per line, for example "permission 3
                // android.permission.CAMERA 0".
                activity.onRequestPermissionsResult(Integer.parseInt(words[1]), new String[] {words[2]},
                        new int[] {Integer.parseInt(words[3])});
            } else {
                // As Unity's AndroidJavaObject.Call finds it: by name, with the one string given.
                String[] call = line.trim().split(" ", 2);
                // Every public method of that name, inherited ones included, is invoked. One
                // taking no parameters gets no argument; any other gets the rest of the line as
                // one string, or null if there is none. An unknown name does nothing.
                for (Method method : MainActivity.class.getMethods()) {
                    if (method.getName().equals(call[0])) {
                        method.invoke(activity, method.getParameterTypes().length == 0
                                ? new Object[0] : new Object[] {call.length > 1 ? call[1] : null});
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
