package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ app: shareToQQ keeps each bundle it is given, in order, in sharedBundles,
 * and reports the share as complete to the listener.
 */
public class Tencent {

    public static final List<Bundle> sharedBundles = new ArrayList<Bundle>();

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        synchronized (sharedBundles) {
            sharedBundles.add(params);
        }
        // Reported at once here; QQ reports after its share screen returns.
        listener.onComplete(params);
    }
}
