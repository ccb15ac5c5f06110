package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player: UnitySendMessage records each message, in order, as
 * {gameObject, method, message}, for the example and the tests to read.
 */
public class UnityPlayer {

    public static final List<String[]> messages = new ArrayList<String[]>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (messages) {
            // Reaches no GameObject, unlike Unity's.
            messages.add(new String[] {gameObject, method, message});
        }
    }
}
