// Plain stand-in for the Unity engine, which can't run here: a message sent to a game object is
// logged with tag "Unity" instead of reaching a scene.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + " " + method + " " + message);
    }
}
