// Stand-in for an outside SDK that cannot be had here (see README, Stand-ins).
package cpc.sdk;

import com.norvarel.compontent.ICpcCommonInterface;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for the CPC ad SDK, an ad service that cannot be had here. It serves no ads: an ads
 * object is only a numbered record of the request, and a reward video closes unrewarded.
 */
public class CpcAdSdk {
    public static final String VERSION = "stand-in-1.0";

    private static final AtomicInteger lastId = new AtomicInteger();
    private static final Map<String, JSONObject> adsObjects = new ConcurrentHashMap<>();
    private static volatile long clickTime;

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void answer(ICpcCommonInterface.Callback callback, String... pairs) {
        JSONObject result = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                result.put(pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        callback.onSyncResult(result.toString());
    }

    /**
     * Answers the id of a new ads object for the request.
     */
    public static void requestAdsObject(String json, ICpcCommonInterface.Callback callback) {
        String id = String.valueOf(lastId.incrementAndGet());
        adsObjects.put(id, parse(json));
        answer(callback, "code", "0", "adsObjectId", id);
    }

    /**
     * {"adsObjectId":..,"method":..}: a click is recorded; an unknown object answers code -1.
     */
    public static void invokeAdsMethod(String json, ICpcCommonInterface.Callback callback) {
        JSONObject call = parse(json);
        if (!adsObjects.containsKey(call.optString("adsObjectId"))) {
            answer(callback, "code", "-1", "msg", "no such ads object");
            return;
        }
        if ("click".equals(call.optString("method"))) {
            clickTime = System.currentTimeMillis();
        }
        answer(callback, "code", "0", "method", call.optString("method"));
    }

    public static void loadRewardVideoAd(String json, ICpcCommonInterface.Callback callback) {
        answer(callback, "code", "0", "event", "close", "rewarded", "false");
    }

    public static String getAdsExt() {
        return new JSONObject().toString();
    }

    public static long getClickTime() {
        return clickTime;
    }
}
