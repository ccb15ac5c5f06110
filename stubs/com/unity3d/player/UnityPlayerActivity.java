package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's activity, which hosts the game: a plain Activity that the
 * plug-in's MainActivity extends.
 */
public class UnityPlayerActivity extends Activity {
}
