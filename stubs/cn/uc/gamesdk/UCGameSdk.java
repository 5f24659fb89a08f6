package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the channel's game SDK, a sign-in and billing service not rebuilt here. Each call
 * logs its params (tag "uc_sdk") and answers with the SDK's events; its pay charges nothing.
 */
public class UCGameSdk {
    private static final UCGameSdk sInstance = new UCGameSdk();
    private final List<SDKEventReceiver> mReceivers = new ArrayList<SDKEventReceiver>();
    private boolean mInit;

    public static UCGameSdk defaultSdk() {
        return sInstance;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        log("initSdk", activity, params);
        mInit = ((ParamInfo) params.get("gameParams")).getGameId() > 0;
        if (mInit) {
            post(1);
        } else {
            post(2, "bad gameId");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check("login", activity, params);
        // Posts event 4 with a made-up sid at once and shows no login screen, unlike the channel's
        // SDK, which waits for the player to sign in.
        post(4, "sid" + UUID.randomUUID().toString().replace("-", ""));
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check("logout", activity, params);
        post(13);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check("submitRoleData", activity, params);
    }

    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check("pay", activity, params);
        OrderInfo orderInfo = new OrderInfo();
        post(7, orderInfo);
        post(8, orderInfo);
    }

    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check("exit", activity, params);
        // Posts event 15 at once without asking the player, unlike the channel's SDK, which shows
        // its own exit prompt.
        post(15, "exit");
    }

    private void log(String call, Activity activity, SDKParams params) throws AliLackActivityException {
        Log.i("uc_sdk", call + " " + params);
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void check(String call, Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        log(call, activity, params);
        if (!mInit) {
            throw new AliNotInitException();
        }
    }

    /** Hands event to the receivers' @Subscribe methods on the main looper; a test sends a player's choice so. */
    public void post(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : new ArrayList<SDKEventReceiver>(mReceivers)) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            try {
                                method.setAccessible(true);
                                method.invoke(receiver, args);
                            } catch (Exception e) {
                                throw new RuntimeException(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
