package com.game.mix.sdk.plugin;

import static com.game.mix.sdk.plugin.UCExample.await;
import static com.game.mix.sdk.plugin.UCExample.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.uc.gamesdk.UCGameSdk;

import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.platform.ActivityTool;

import mixserver.MixServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UCTest {
    private UC uc;

    @Before
    public void setUp() throws Exception {
        MixServer.start();
        // The test expects this URI back in the logged initSdk params as pullup_info.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("game://pullup"));
        Activity activity = Robolectric.buildActivity(Activity.class, intent).setup().get();
        ActivityTool.setActivity(activity);
        uc = new UC("uc");
        uc.setGameMixListener(UCExample.LISTENER);
        uc.onCreate(activity, GameMixSdk.LANDSCAPE);
    }

    @After
    public void tearDown() {
        uc.onDestroy();
    }

    /** Logs in; gives the account that the mix server handed back. */
    private String login() throws Exception {
        uc.login();
        // Splitting "host: onLogin 0 <account> <token>" gives the account at index 3. If no login
        // line came within 5 s, await returns null and this throws NullPointerException.
        return await("host: onLogin", 5000).split(" ")[3];
    }

    @Test
    public void initLoadsConfigAndLoginWaitsForInitEvent() throws Exception {
        // The expected address matches MixServer's port 18090 and its /orderState path.
        assertEquals("http://localhost:18090/orderState", UCSdkConfig.orderStateReq);
        // With 0 ms, await checks only once, so the initSdk line must already be logged when setUp
        // returns.
        String init = await("uc_sdk: initSdk", 0);
        assertTrue(init, init.contains("gameId=123456 orientation=LANDSCAPE, pullup_info=game://pullup"));

        UCGameSdk.defaultSdk().post(2, "failed");
        await("", 0);
        uc.login();
        assertNull(await("uc_sdk: login", 1500));
        UCGameSdk.defaultSdk().post(1);
        assertNotNull(await("host: onLogin", 5000));
    }

    @Test
    public void activityResultReloadsConfigAndInitsAgain() throws Exception {
        // gameId is blanked so the next assertion can tell it was read again, and the log is
        // cleared so await cannot match setUp's initSdk line.
        UCSdkConfig.gameId = "";
        ShadowLog.clear();
        uc.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals("123456", UCSdkConfig.gameId);
        assertTrue(await("uc_sdk: initSdk", 0).contains("gameId=123456 orientation=LANDSCAPE"));
    }

    @Test
    public void noEventReachesTheModuleAfterDestroy() throws Exception {
        uc.onDestroy();
        UCGameSdk.defaultSdk().post(13);
        assertNull(await("host: onLogout", 200));
    }

    @Test
    public void loginHandsBackServerAccountOrFails() throws Exception {
        uc.login();
        String line = await("host: onLogin", 5000);
        assertTrue(line, line.matches("host: onLogin " + GameMixSdk.Success + " uc_sid\\w+ [0-9a-f]{32}"));

        // With event 5 and a message, the test expects onLogin with Failed and null data.
        UCGameSdk.defaultSdk().post(5, "cancelled");
        assertNotNull(await("host: onLogin " + GameMixSdk.Failed + " null", 1000));
    }

    @Test
    public void reportHandsRoleToSdk() throws Exception {
        String account = login();
        uc.report(UCExample.role());
        String report = await("uc_sdk: submitRoleData", 0);
        for (String param : new String[]{"roleId=r1", "roleName=Hero", "roleLevel=30", "roleCTime=1700000000",
                "zoneId=s1", "zoneName=Server One", "accountId=" + account}) {
            assertTrue(report, report.contains(param));
        }
    }

    @Test
    public void payIsSignedAndGivesOrderState() throws Exception {
        // Event 8 with a null argument before any pay: the test expects no onPay line within 500
        // ms.
        UCGameSdk.defaultSdk().post(8, (Object) null);
        assertNull(await("host: onPay", 500));

        String account = login();
        uc.pay(order("order1", "1234"));
        String pay = await("uc_sdk: pay", 5000);
        // 1234 cents must appear as amount=12.34, next to the logged-in account and a 32-hex-digit
        // sign.
        assertTrue(pay, pay.contains("amount=12.34") && pay.contains("accountId=" + account));
        assertTrue(pay, pay.matches(".*sign=[0-9a-f]{32}.*"));
        // order1 was never marked paid, so MixServer's order state is errorcode 2, and the test
        // expects onPay with Failed.
        assertNotNull(await("host: onPay " + GameMixSdk.Failed + " order1", 5000));

        // Marking order2 paid makes the order state errorcode 0, and the test expects onPay with
        // Success.
        MixServer.markPaid("order2");
        uc.pay(order("order2", "500"));
        assertNotNull(await("host: onPay " + GameMixSdk.Success + " order2", 5000));
    }

    @Test
    public void payWithSignServerDownStartsNothing() throws Exception {
        // Nothing listens on port 1, so the sign request fails. The test then expects a uc_log
        // error line and no uc_sdk pay line.
        UCSdkConfig.paySignReq = "http://localhost:1/paySign";
        uc.pay(order("order3", "100"));
        assertNotNull(await("uc_log: errorMsg == ", 5000));
        assertNull(await("uc_sdk: pay", 200));
    }

    @Test
    public void logoutEventReachesListener() throws Exception {
        uc.logout();
        assertNotNull(await("host: onLogout", 5000));
    }

    @Test
    public void exitEventReachesExitListener() throws Exception {
        uc.exit(UCExample.EXIT_LISTENER);
        assertNotNull(await("host: onSdkExit true", 5000));
    }
}
