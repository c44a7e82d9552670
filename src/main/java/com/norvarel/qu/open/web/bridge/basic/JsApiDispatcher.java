/*
 * Keeps a map from namespace to handler, which add fills and dispatch reads, and finds the
 * annotated method by reflection on each call. Both answers and page calls go back through the
 * Evaluator on the main thread. Calls from a JavaScript interface arrive on a WebView background
 * thread, which is why call moves to the main looper before dispatching.
 */
package com.norvarel.qu.open.web.bridge.basic;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.web.annotation.JavascriptApi;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's one JavaScript-interface entry, shared by DWebView and DX5WebView.
 * <p>
 * The page calls {@code _dsbridge.call("namespace.method", '{"data":arg,"callback":"cb1"}')}; the
 * {@link JavascriptApi} method runs on the main thread and its answer goes back as
 * {@code window.cb1(answer)}, or not at all when the call names no callback.
 * {@code callHandler(name, args)} runs {@code window.name(args...)}.
 */
public class JsApiDispatcher {
    public static final String NAME = "_dsbridge";
    private static final String TAG = "bridge";

    public interface Evaluator {
        void evaluate(String script);
    }

    /**
     * A concurrent map, so add and lookup need no shared lock even when they run on different
     * threads.
     */
    private final Map<String, Object> handlers = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Evaluator evaluator;

    public JsApiDispatcher(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    public void add(String namespace, Object handler) {
        handlers.put(namespace, handler);
    }

    @JavascriptInterface
    public void call(final String method, final String args) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dispatch(method, args);
            }
        });
    }

    private void dispatch(String method, String args) {
        JSONObject json;
        try {
            // A null or malformed argument string becomes an empty object, so the call still
            // dispatches, with no data and no callback.
            json = new JSONObject(args == null ? "{}" : args);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        final String callback = json.optString("callback");
        // isNull also catches a JSON null, which opt would return as JSONObject.NULL, so the
        // handler sees a plain null.
        Object data = json.isNull("data") ? null : json.opt("data");
        // Splits on the last dot: "game.showGameMenu" looks up namespace "game" and method
        // "showGameMenu", while a name with no dot uses namespace "" and the whole name.
        int dot = method.lastIndexOf('.');
        Object handler = handlers.get(dot < 0 ? "" : method.substring(0, dot));
        Method api = handler == null ? null : find(handler, method.substring(dot + 1));
        if (api == null) {
            Logger.error(TAG, "no api " + method);
            return;
        }
        try {
            // The method is invoked with exactly these two arguments, so a marked method with a
            // different parameter list throws, and the exception is only logged.
            api.invoke(handler, data, new CompletionHandler<Object>() {
                @Override
                public void complete() {
                    answer(callback, null);
                }

                @Override
                public void complete(Object value) {
                    answer(callback, new Object[]{value});
                }
            });
        } catch (Exception e) {
            // InvocationTargetException wraps whatever the handler threw, hence getCause. The page
            // gets no answer in this case.
            Logger.error(TAG, method + " failed: " + e.getCause());
        }
    }

    private static Method find(Object handler, String name) {
        // getMethods lists only public methods, inherited ones included, so an API method must be
        // public. With overloads, the first one listed that has the annotation is used.
        for (Method method : handler.getClass().getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(JavascriptApi.class)) {
                return method;
            }
        }
        return null;
    }

    /**
     * Answers the page's call through the callback it named, or not at all when it named none.
     */
    private void answer(String callback, Object[] args) {
        // optString returns "" for a missing callback, so callback is never null here.
        if (!callback.isEmpty()) {
            callHandler(callback, args);
        }
    }

    public void callHandler(String name, Object[] args) {
        StringBuilder script = new StringBuilder("window.").append(name).append("(");
        // Each argument is serialized with JSONUtils.toJSON and joined by commas; null or empty
        // args give a bare call such as "window.onAdShow()".
        for (int i = 0; args != null && i < args.length; i++) {
            script.append(i > 0 ? "," : "").append(JSONUtils.toJSON(args[i]));
        }
        evaluate(script.append(")").toString());
    }

    private void evaluate(final String script) {
        Logger.debug(TAG, "page <- " + script);
        runOnMain(new Runnable() {
            @Override
            public void run() {
                evaluator.evaluate(script);
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the runnable runs at once, so an answer given synchronously reaches
        // the page before invoke returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
