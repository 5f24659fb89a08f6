/*
 * Keeps one Activity in a static field for code with no Activity of its own, such as IModule's
 * login check.
 */
package com.game.mix.sdk.utils.platform;

import android.app.Activity;

public class ActivityTool {
    private static Activity sActivity;

    /** Set by the game with its main Activity before it calls a module. */
    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
