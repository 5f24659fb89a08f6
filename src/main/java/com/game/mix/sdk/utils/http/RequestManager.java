/*
 * Runs HTTP form posts off the main thread and delivers each outcome back on it. One shared
 * instance, made by the first getInstance call, keeps a Handler on that context's main looper.
 * Each requestAsyn call starts a new thread, which calls post to build the form, send it and read
 * the body, and then hands exactly one reply Runnable to that Handler.
 */
package com.game.mix.sdk.utils.http;

import android.content.Context;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class RequestManager {
    /**
     * Created lazily under the class lock in getInstance and never reset, so the first caller's
     * context decides the looper for the whole process.
     */
    private static RequestManager sInstance;
    private final Handler mMainHandler;

    public interface ReqCallBack<T> {
        void onReqSuccess(T result);

        void onReqFailed(String errorMsg);
    }

    private RequestManager(Context context) {
        // Only a Handler on the main looper is kept, not the context.
        mMainHandler = new Handler(context.getMainLooper());
    }

    public static synchronized RequestManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RequestManager(context);
        }
        return sInstance;
    }

    /**
     * Sends the params on a thread of its own as a form-encoded POST (requestType 2, the one type
     * the modules send); the reply body on a 2xx status, or else the error, reaches the callback on
     * the main thread.
     */
    public <T> void requestAsyn(final String actionUrl, int requestType,
                                final HashMap<String, String> paramsMap, final ReqCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Exactly one of the two branches assigns reply, so each request gets exactly one
                // callback.
                Runnable reply;
                try {
                    final String body = post(actionUrl, paramsMap);
                    reply = new Runnable() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public void run() {
                            // Callers must use ReqCallBack<String>: the body is always a String,
                            // and this cast is unchecked.
                            callBack.onReqSuccess((T) body);
                        }
                    };
                } catch (final Exception e) {
                    reply = new Runnable() {
                        @Override
                        public void run() {
                            // Every failure in post comes here as its toString. That includes a
                            // bad URL, a refused connection, and a non-2xx status, e.g.
                            // "java.lang.Exception: HTTP 400 from …".
                            callBack.onReqFailed(e.toString());
                        }
                    };
                }
                mMainHandler.post(reply);
            }
        }).start();
    }

    private static String post(String actionUrl, HashMap<String, String> paramsMap) throws Exception {
        StringBuilder form = new StringBuilder();
        // Pairs are joined with & in the HashMap's iteration order, and a null value becomes
        // empty. For example {channel=uc, data=null} gives channel=uc&data=, with the pair order
        // not fixed.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(actionUrl).openConnection();
        // With doOutput set, HttpURLConnection sends the request as a POST.
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
        // getResponseCode finishes sending the request and blocks this worker thread until the
        // status line arrives.
        int code = conn.getResponseCode();
        // Any status outside 200–299 is thrown, so for example MixServer's 400 for an unknown path
        // reaches onReqFailed.
        if (code / 100 != 2) {
            throw new Exception("HTTP " + code + " from " + actionUrl);
        }
        // The \A delimiter makes next() return the whole stream as one token. An empty body has no
        // token, hence the "" fallback.
        Scanner in = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
        return in.hasNext() ? in.next() : "";
    }
}
