/*
 * Loads the plugin settings from the game_mix_config.json asset into static fields that UC reads:
 * the game id, the notify URL and two server request addresses. The file is read whole and each
 * value is pulled out by key. A missing asset leaves the earlier values in place, while a missing
 * key or unparsable JSON yields an empty string.
 */
package com.game.mix.sdk.plugin;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class UCSdkConfig {
    public static String gameId = "";
    public static String notifyUrl = "";
    public static String paySignReq = "";
    public static String orderStateReq = "";

    public static void GetGameMixConfig(Context context) {
        try {
            InputStream in = context.getResources().getAssets().open("game_mix_config.json");
            // available() is taken as the full file size, so the whole asset is expected to arrive
            // in one read.
            int length = in.available();
            byte[] buffer = new byte[length];
            in.read(buffer);
            in.close();

            gameId = GetValue(new String(buffer, "utf-8"), "gameId");

            notifyUrl = GetValue(new String(buffer, "utf-8"), "notifyUrl");

            paySignReq = GetValue(new String(buffer, "utf-8"), "paySignReq");

            orderStateReq = GetValue(new String(buffer, "utf-8"), "orderStateReq");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String GetValue(String content, String key) {
        String ret = "";
        try {
            JSONObject js = new JSONObject(content);
            // optString gives an empty string when the key is absent.
            ret = js.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
