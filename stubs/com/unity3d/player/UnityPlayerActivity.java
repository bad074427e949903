// Plain stand-in for the Unity engine, which can't run here: the activity that the game's
// activity extends, with none of the engine's views or player behind it.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
