/*
 * Stand-in for Unity's player, which hosts the plug-in in a real game. UnitySendMessage logs the
 * message that Unity would hand to a script, as "gameObject.method(message)" under the tag "Unity".
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
