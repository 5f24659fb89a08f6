/*
 * Base class for a channel module. Subclasses get the game's Activity life-cycle calls and its
 * login, logout, role report, pay and exit calls, plus a listener through setGameMixListener. The
 * one shared piece of code is the login check. A subclass passes the channel's login data to
 * GameMixLoginSuccess, which posts that data with the module name to the address in the config
 * asset. The reply then comes back on the main thread through RequestManager. The game must call
 * ActivityTool.setActivity beforehand, because the check takes both the asset and the request's
 * Handler from that Activity.
 */
package com.game.mix.sdk.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.game.mix.sdk.define.bean.GameMixData;
import com.game.mix.sdk.define.bean.GameMixPayData;
import com.game.mix.sdk.interfaces.GameMixExitListener;
import com.game.mix.sdk.interfaces.GameMixListener;
import com.game.mix.sdk.interfaces.GameMixLoginInterface;
import com.game.mix.sdk.utils.http.RequestManager;
import com.game.mix.sdk.utils.platform.ActivityTool;

import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** A channel module: the game creates it by name and forwards its life cycle and calls to it. */
public abstract class IModule {

    /**
     * Sent as the "channel" form field on every login check, e.g. "uc" in the tests, where the
     * account that comes back starts with "uc_".
     */
    private final String mModuleName;

    public IModule(String moduleName) {
        mModuleName = moduleName;
    }

    public abstract void onCreate(Activity activity, int screenOrientation);

    public abstract void onDestroy();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRestart();

    public abstract void onStart();

    public abstract void onStop();

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void requestPermission(String[] permissions, String[] states);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onNewIntent(Intent intent);

    public abstract void onResume(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onBackPressed();

    public abstract void login();

    public abstract void logout();

    public abstract void report(GameMixData gameMixData);

    public abstract void exit(GameMixExitListener listener);

    public abstract void pay(GameMixPayData payData);

    public abstract void setGameMixListener(GameMixListener listener);

    /**
     * Asks the mix server's login check (loginReq in game_mix_config.json); its account and token
     * go to loginInterface, and a failed request or a reply without them is only logged.
     */
    public void GameMixLoginSuccess(String loginData, final GameMixLoginInterface loginInterface) {
        // The form has two fields: channel and data. The channel's login payload goes out
        // unchanged, and a null payload is sent as an empty value by RequestManager.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("channel", mModuleName);
        hashMap.put("data", loginData);

        // If the game never called ActivityTool.setActivity, this is null, and then the first
        // getInstance call cannot build its Handler.
        Activity activity = ActivityTool.getActivity();
        // The singleton keeps the Handler made from the first context it was given, and later
        // calls reuse it whatever Activity is passed.
        RequestManager req = RequestManager.getInstance(activity);
        // The config asset is read again on every check. A missing asset or key gives "", whose
        // URL cannot be built, so that case ends in onReqFailed.
        req.requestAsyn(GetLoginReq(activity), 2, hashMap, new RequestManager.ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                // getString throws on a missing key, so a reply without account or token, or one
                // that is not JSON at all, goes to the catch, and loginInterface is never called
                // for it.
                String account;
                String token;
                try {
                    JSONObject json = new JSONObject(result);
                    account = json.getString("account");
                    token = json.getString("token");
                } catch (JSONException e) {
                    Log.i("game_mix", "login check: " + e + " " + result);
                    return;
                }
                // Runs on the main thread, because RequestManager posts both callbacks through a
                // main-looper Handler.
                loginInterface.loginSuccess(account, token);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.i("game_mix", "login check: " + errorMsg);
            }
        });
    }

    /**
     * Returns the loginReq value from the asset read as UTF-8. It returns "" when the key is
     * absent (optString) and also when opening, reading or parsing fails.
     */
    private static String GetLoginReq(Context context) {
        try {
            InputStream in = context.getAssets().open("game_mix_config.json");
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            in.close();
            return new JSONObject(new String(buffer, "utf-8")).optString("loginReq");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
