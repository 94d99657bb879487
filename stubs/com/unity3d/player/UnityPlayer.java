/*
 * Stand-in for the Unity engine's UnityPlayer (the host program is not rebuilt here): it keeps the
 * current Activity and prints each message that the Java side sends to the game as one line.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + message);
    }
}
