/*
 * Stand-in for the Unity engine's UnityPlayer, which a Unity project brings. It has only the member
 * that this library calls: every message sent to Unity is kept in order and logged, so a run shows
 * what reached Unity. Never packed into the library's jar.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    /** Each message as "gameObject/method/message", in the order sent. */
    public static final List<String> messages = new ArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String sent = gameObject + "/" + method + "/" + message;
        Log.i("UnityPlayer", "UnitySendMessage " + sent);
        messages.add(sent);
    }
}
