/*
 * Drives a uc module through one full round. It starts the local MixServer, builds a Robolectric
 * Activity and registers it with ActivityTool, then calls login, report, pay, logout and exit in
 * turn. After each call that answers later, it uses await to run queued main-looper tasks until
 * the matching "host" line from LISTENER or EXIT_LISTENER shows up. That gives background HTTP
 * threads and posted events time to return. UCTest reuses the listeners, role, order and await
 * from here.
 */
package com.game.mix.sdk.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.platform.ActivityTool;

import mixserver.MixServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * An example of a game's part: runs each call of UC once and prints every callback (tag "host")
 * beside the SDK's logs. Outside the default test run: mvn -q test -Dtest=UCExample
 */
@RunWith(RobolectricTestRunner.class)
public class UCExample {

    /**
     * onLogin logs "host: onLogin <code> <account> <token>", or "null" when data is null. UCTest
     * splits that line on spaces, so index 3 is the account.
     */
    static final GameMixListener LISTENER = new GameMixListener() {
        @Override
        public void onLogin(int code, GameMixUserData data) {
            Log.i("host", "onLogin " + code + " " + (data == null ? null : data.getAccount() + " " + data.getToken()));
        }

        @Override
        public void onPay(int code, String orderId) {
            Log.i("host", "onPay " + code + " " + orderId);
        }

        @Override
        public void onLogout() {
            Log.i("host", "onLogout");
        }
    };

    static final GameMixExitListener EXIT_LISTENER = new GameMixExitListener() {
        @Override
        public void onSdkExit(boolean bySdk) {
            Log.i("host", "onSdkExit " + bySdk);
        }
    };

    @Test
    public void run() throws Exception {
        // Copies Robolectric's captured logs to stdout so the run can be read; await still reads
        // them from ShadowLog.
        ShadowLog.stream = System.out;
        // start returns at once if the server is already running, so all tests in one JVM share
        // one server.
        MixServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come before the module is used, so that ActivityTool.getActivity returns this
        // Activity.
        ActivityTool.setActivity(activity);

        UC uc = new UC("uc");
        uc.setGameMixListener(LISTENER);
        uc.onCreate(activity, GameMixSdk.PORTRAIT);
        uc.login();
        // await returns null after 5000 ms instead of failing, so this example keeps going even if
        // a callback never comes.
        await("host: onLogin", 5000);
        uc.report(role());
        uc.pay(order("order1", "1234"));
        await("host: onPay", 5000);
        uc.logout();
        await("host: onLogout", 5000);
        uc.exit(EXIT_LISTENER);
        await("host: onSdkExit", 5000);
        uc.onDestroy();
    }

    /**
     * Fixed role values; UCTest looks for each of them in the logged submitRoleData params.
     */
    static GameMixData role() {
        GameMixData role = new GameMixData();
        role.setRoleId("r1");
        role.setRoleName("Hero");
        role.setRoleLevel("30");
        role.setRoleCTime("1700000000");
        role.setServerId("s1");
        role.setServerName("Server One");
        return role;
    }

    static GameMixPayData order(String orderId, String cents) {
        GameMixPayData order = new GameMixPayData();
        order.setGame_mix_orderId(orderId);
        order.setMoney(cents);
        return order;
    }

    /** Idles the main looper until a line "tag: message" starting with prefix is logged; null after millis. */
    static String await(String prefix, long millis) throws InterruptedException {
        // The deadline is taken once. The do-while still runs one pass when millis is 0, so
        // await(prefix, 0) is a single check after draining the looper.
        long end = System.currentTimeMillis() + millis;
        do {
            // Runs every task queued on Robolectric's paused main looper, e.g. replies posted by
            // RequestManager's threads, before the logs are searched.
            shadowOf(Looper.getMainLooper()).idle();
            // Searches every log since ShadowLog was last cleared, so a line from an earlier call
            // with the same prefix also matches. An empty prefix matches any line.
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if ((item.tag + ": " + item.msg).startsWith(prefix)) {
                    return item.tag + ": " + item.msg;
                }
            }
            // Gives background threads time to post their results before the next pass.
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        return null;
    }
}
