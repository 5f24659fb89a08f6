/*
 * Adapts UCGameSdk to the GameMix module interface. onCreate loads the config, starts SDK
 * initialization and registers receiver, whose @Subscribe handlers turn SDK events into
 * GameMixListener and GameMixExitListener callbacks. login waits until an init handler sets
 * isInit, then calls the SDK login, and the account from the login exchange is kept for report and
 * pay. pay first fetches a sign from UCSdkConfig.paySignReq and then opens the SDK pay screen;
 * when that screen closes, the order state is queried at UCSdkConfig.orderStateReq.
 * setGameMixListener must be called before any login or pay event arrives, because the handlers
 * call mGameMixListener without a null check.
 */
package com.game.mix.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.define.bean.GameMixUserData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.module.IModule;
import com.game.mix.sdk.sdk.GameMixSdk;
import com.game.mix.sdk.utils.http.RequestManager;
import com.game.mix.sdk.utils.platform.ActivityTool;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * uc sdk support
 **/
public class UC extends IModule {

    /**
     * Receives the login, logout and pay results and is set through setGameMixListener.
     */
    private GameMixListener mGameMixListener;
    /**
     * Set only by exit() when the SDK exit call does not throw, and read by onExit.
     */
    private GameMixExitListener mGameMixExitListener;
    /**
     * Account returned by the login exchange and sent as accountId by report and pay; it stays
     * null until a login succeeds.
     */
    private String mAccount;
    /**
     * Order id of the latest pay call. Both the sign callback and the pay-screen handler report
     * against it, so a second pay overwrites it for the first.
     */
    private String mOrderId;
    /**
     * Kept from onCreate so that onActivityResult can initialize the SDK again with the same
     * orientation.
     */
    private int mScreenOrientation;
    /**
     * Written by the init handlers and polled by the login timer thread.
     */
    private boolean isInit = false;
    /**
     * Timer of the latest login call, cancelled by the next login and by onDestroy.
     */
    private Timer mLoginTimer;
    SDKEventReceiver receiver = new SDKEventReceiver() {

        @Subscribe(event = 1)
        private void onInitSucc() {
            PrintLog("\u521d\u59cb\u5316\u6210\u529f");
            isInit = true;
        }

        @Subscribe(event = 2)
        private void onInitFailed(String msg) {
            PrintLog("\u521d\u59cb\u5316\u5931\u8d25-" + msg);
            isInit = false;
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {

            // Hands the SDK session id and the configured game id to GameMixLoginSuccess; the
            // callback gets the account and token, and the account is kept for report and pay.
            GameMixLoginSuccess(
                    "{\"sid\":" + sid + ",\"gameId\":" + UCSdkConfig.gameId + "}",
                    new GameMixLoginInterface() {
                        @Override
                        public void loginSuccess(String account, String token) {

                            mAccount = account;

                            GameMixUserData data = new GameMixUserData();
                            data.setAccount(account);
                            data.setToken(token);
                            mGameMixListener.onLogin(GameMixSdk.Success, data);
                        }

                    });
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String msg) {
            PrintLog("\u767b\u5f55\u5931\u8d25-" + msg);
            // On failure the listener gets null in place of user data.
            mGameMixListener.onLogin(GameMixSdk.Failed, null);
        }

        @Subscribe(event = 7)
        private void OnCreateOrderSucc(OrderInfo orderInfo) {
        }

        // After the pay screen closes, ask the server for the order state
        @Subscribe(event = 8)
        private void OnPayUserExit(OrderInfo orderInfo) {
            // Without order info no state query is sent and the listener is not called.
            if (orderInfo == null) {
                return;
            }

            HashMap<String, String> hashMap = new HashMap<String, String>();
            // The query uses the stored mOrderId, not the order info passed in.
            hashMap.put("orderId", mOrderId);

            RequestManager req = RequestManager.getInstance(ActivityTool.getActivity());
            req.requestAsyn(UCSdkConfig.orderStateReq, 2,
                    hashMap, new RequestManager.ReqCallBack<String>() {
                        @Override
                        public void onReqSuccess(String result) {
                            try {
                                JSONObject json = new JSONObject(result);
                                // errorcode arrives as a string. Codes 0 and 1 are reported as
                                // success; any other code, a non-numeric value or a parse error is
                                // reported as failure.
                                int errorcode = Integer.valueOf(json.getString("errorcode"));
                                if (errorcode == 0) {
                                    mGameMixListener.onPay(GameMixSdk.Success, mOrderId);
                                } else if (errorcode == 1) {
                                    mGameMixListener.onPay(GameMixSdk.Success, mOrderId);
                                } else if (errorcode == 2) {
                                    mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                                } else if (errorcode == 3) {
                                    mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                                } else {
                                    mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                                }
                            } catch (Exception e) {
                                mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                            }
                        }

                        @Override
                        public void onReqFailed(String errorMsg) {
                            PrintLog(errorMsg);
                            mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                        }
                    });
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            mGameMixListener.onLogout();
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
        }

        @Subscribe(event = 15)
        private void onExit(String msg) {
            // True tells the game that the SDK exit went through.
            mGameMixExitListener.onSdkExit(true);
        }

        @Subscribe(event = 16)
        private void onExitCanceled(String msg) {
        }
    };

    public UC(String moduleName) {
        super(moduleName);
    }

    /**
     * Builds the game parameters and starts SDK initialization; the result comes later through the
     * init handlers, which set isInit.
     */
    private void ucSdkInit(Activity activity, int screenOrientation) {

        ParamInfo gameParamInfo = new ParamInfo();

        // gameId must be a decimal integer string, or Integer.valueOf throws
        // NumberFormatException, for example on the empty default.
        gameParamInfo.setGameId(Integer.valueOf(UCSdkConfig.gameId));

        // Any orientation other than PORTRAIT or LANDSCAPE leaves the orientation unset.
        if (screenOrientation == GameMixSdk.PORTRAIT) {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        } else if (screenOrientation == GameMixSdk.LANDSCAPE) {
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        }

        SDKParams sdkParams = new SDKParams();

        sdkParams.put("gameParams", gameParamInfo);

        // Data the activity was started with, passed on for pull-up handling
        sdkParams.put("pullup_info", getPullupInfo(activity.getIntent()));

        try {
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the intent's data URI as a string, or the "data" string extra when the URI is absent
     * or empty, and null for a null intent.
     */
    private String getPullupInfo(Intent intent) {
        if (intent == null) {
            return null;
        }

        String data = intent.getDataString();

        if (TextUtils.isEmpty(data)) {
            data = intent.getStringExtra("data");
        }
        return data;
    }

    @Override
    public void onCreate(Activity activity, int screenOrientation) {

        mScreenOrientation = screenOrientation;

        // The config must be loaded before ucSdkInit reads UCSdkConfig.gameId.
        UCSdkConfig.GetGameMixConfig(activity);

        ucSdkInit(activity, screenOrientation);

        // register events
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
    }

    @Override
    public void onDestroy() {
        // unregister events
        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
        receiver = null;
        if (mLoginTimer != null) {
            mLoginTimer.cancel();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // For any request code, reloads the config and initializes the SDK again with the
        // orientation saved in onCreate.
        UCSdkConfig.GetGameMixConfig(ActivityTool.getActivity());

        ucSdkInit(ActivityTool.getActivity(), mScreenOrientation);
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void requestPermission(String[] permissions, String[] states) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void login() {

        PrintLog("login");

        // Poll every second until the sdk is initialized, then log in
        final Timer timer = new Timer();
        // The first check runs at once and then every 1000 ms. Each call cancels the timer of the
        // call before, as onDestroy() does, and a timer stops once it has seen isInit as true.
        if (mLoginTimer != null) {
            mLoginTimer.cancel();
        }
        mLoginTimer = timer;
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                // The timer runs on its own thread, so the SDK login is posted to the activity's
                // UI thread.
                if (isInit) {
                    timer.cancel();
                    ActivityTool.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The login result comes back through the receiver's login
                                // handlers.
                                UCGameSdk.defaultSdk().login(ActivityTool.getActivity(), null);
                            } catch (AliLackActivityException e) {
                                e.printStackTrace();
                            } catch (AliNotInitException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

        }, 0, 1000);
    }

    @Override
    public void logout() {
        try {
            // A successful logout comes back through onLogoutSucc, which calls onLogout.
            UCGameSdk.defaultSdk().logout(ActivityTool.getActivity(), null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void report(GameMixData gameMixData) {

        // Role level and creation time are sent as Long, and accountId is whatever the last login
        // stored.
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("roleId", gameMixData.getRoleId());
        sdkParams.put("roleName", gameMixData.getRoleName());
        sdkParams.put("roleLevel", Long.valueOf(gameMixData.getRoleLevel()));

        sdkParams.put("roleCTime", Long.valueOf(gameMixData.getRoleCTime()));
        sdkParams.put("zoneId", gameMixData.getServerId());
        sdkParams.put("zoneName", gameMixData.getServerName());
        sdkParams.put("accountId", mAccount);
        // These three exceptions are swallowed, so the game gets no error for a failed report.
        try {
            UCGameSdk.defaultSdk().submitRoleData(ActivityTool.getActivity(), sdkParams);
        } catch (IllegalArgumentException e) {
        } catch (AliNotInitException e) {
        } catch (AliLackActivityException e) {
        }
    }

    @Override
    public void exit(GameMixExitListener listener) {
        try {
            UCGameSdk.defaultSdk().exit(ActivityTool.getActivity(), null);
            // The listener is stored only after the call returns; if the SDK throws, the game is
            // told at once that exit failed.
            mGameMixExitListener = listener;
        } catch (AliNotInitException e) {
            listener.onSdkExit(false);
        } catch (AliLackActivityException e) {
            listener.onSdkExit(false);
        }
    }

    @Override
    public void pay(GameMixPayData payData) {

        mOrderId = payData.getGame_mix_orderId();

        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The GameMix order id goes out both as callbackInfo and as cpOrderId.
        hashMap.put("callbackInfo", payData.getGame_mix_orderId());

        hashMap.put("notifyUrl", UCSdkConfig.notifyUrl);
        // money comes in cents
        hashMap.put("amount", "" + Double.valueOf(payData.getMoney()) / 100.00);
        hashMap.put("cpOrderId", payData.getGame_mix_orderId());
        hashMap.put("accountId", mAccount);
        hashMap.put("signType", "MD5");

        // The same map is sent to the sign server and copied into sdkParams, so the SDK gets those
        // fields plus the returned sign.
        final SDKParams sdkParams = new SDKParams();
        sdkParams.putAll(hashMap);

        // The sign is fetched from the server before starting the payment
        RequestManager req = RequestManager.getInstance(ActivityTool.getActivity());
        req.requestAsyn(UCSdkConfig.paySignReq, 2, hashMap,
                new RequestManager.ReqCallBack<String>() {
                    @Override
                    public void onReqSuccess(String result) {
                        PrintLog("result" + result);

                        try {
                            JSONObject json = new JSONObject(result);
                            // A response without a sign field throws JSONException and is reported
                            // as a failed pay.
                            String sign = json.getString("sign");

                            sdkParams.put("sign", sign);

                            PrintLog("sdkParams == " + sdkParams.toString());
                            // The final pay outcome arrives later through OnPayUserExit.
                            UCGameSdk.defaultSdk().pay(ActivityTool.getActivity(), sdkParams);
                        } catch (IllegalArgumentException | AliNotInitException | AliLackActivityException
                                | JSONException e) {
                            e.printStackTrace();
                            mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        PrintLog("errorMsg == " + errorMsg);
                        mGameMixListener.onPay(GameMixSdk.Failed, mOrderId);
                    }
                });
    }

    @Override
    public void setGameMixListener(GameMixListener listener) {
        mGameMixListener = listener;
    }

    private void PrintLog(String content) {
        Log.i("uc_log", content);
    }
}
