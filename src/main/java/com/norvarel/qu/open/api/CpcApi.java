/*
 * Forwards ad, device and preload queries from page script to the host locale bridge. Most methods
 * ask the bridge for one value and complete the handler with it. Methods that take an argument
 * skip a null one, cast it to a JSONObject and pass its serialized text to the bridge.
 * requestAdsObject and invokeAdsMethod complete only when the bridge's callback fires.
 * loadRewardVideoAd instead pushes its result into the page by calling a script handler on the web
 * view, and asyncGet and preloadHtml just pass the request on.
 */
package com.norvarel.qu.open.api;

import android.view.View;

import com.norvarel.compontent.ICpcCommonInterface;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;
import com.norvarel.qu.open.web.bridge.basic.DWebView;
import com.norvarel.qu.open.web.bridge.basic.DX5WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CpcApi extends AbstractApiHandler {
    @JavascriptApi
    public void asyncGet(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            // The cast relies on the bridge layer handing JSON arguments over as a JSONObject; any
            // other non-null type throws ClassCastException here. The same holds for every method
            // below that casts its argument.
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                localeBridge.asyncGet(json.toString());
            }
        }
    }

    @JavascriptApi
    public void isDeeplinkReachable(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                // The bridge judges the serialized JSON argument, and its answer is wrapped by
                // getResp unchanged.
                handler.complete(getResp(localeBridge.isDeeplinkReachable(json.toString())));
            }
        }
    }

    @JavascriptApi
    public void getWXcoin(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            // Methods of this shape take no argument. They complete with whatever the bridge
            // returns, and they complete only when a bridge is registered.
            handler.complete(getResp(localeBridge.getWXcoin()));
        }
    }

    @JavascriptApi
    public void isCoinVersion(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            handler.complete(getResp(localeBridge.isCoinVersion()));
        }
    }

    @JavascriptApi
    public void getCpcSDKVersion(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            handler.complete(getResp(localeBridge.getCpcSDKVersion()));
        }
    }

    @JavascriptApi
    public void getLocation(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            handler.complete(getResp(localeBridge.getLocation()));
        }
    }

    @JavascriptApi
    public void getDeviceInfo(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            handler.complete(getResp(localeBridge.getDeviceInfo()));
        }
    }

    @JavascriptApi
    public void getClickTime(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            handler.complete(getResp(localeBridge.getClickTime()));
        }
    }

    @JavascriptApi
    public void getAdsExt(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            handler.complete(getResp(localeBridge.getAdsExt()));
        }
    }

    @JavascriptApi
    public void dp2px(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                // The unit conversion is done by the bridge from the serialized argument; this
                // method only relays its answer.
                handler.complete(getResp(localeBridge.dp2px(json.toString())));
            }
        }
    }

    @JavascriptApi
    public void getImsi(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            // The payload is the string form of a one-key object under "Imsi", not the bare value,
            // so page script has to parse it and read that key.
            JSONObject object = new JSONObject();
            try {
                object.put("Imsi", localeBridge.getImsi());
                handler.complete(getResp(object.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptApi
    public void getInstalledPkg(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        if (localeBridge != null) {
            handler.complete(getResp(localeBridge.getInstalledPkg()));
        }
    }

    @JavascriptApi
    public void isPreloadHtml(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                // Reports the bridge's answer for the serialized argument; the companion
                // preloadHtml below starts the load but sends nothing back.
                handler.complete(getResp(localeBridge.isPreloadHtml(json.toString())));
            }
        }
    }

    @JavascriptApi
    public void preloadHtml(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                localeBridge.preloadHtml(json.toString());
            }
        }
    }

    @JavascriptApi
    public void requestAdsObject(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                // Completion is handed to the bridge's callback, so the page's response waits
                // until onSyncResult fires with the result string. Each call registers its own
                // callback that captures this call's handler.
                localeBridge.requestAdsObject(json.toString(), new ICpcCommonInterface.Callback() {
                    @Override
                    public void onSyncResult(String result) {
                        handler.complete(getResp(result));
                    }
                });
            }
        }
    }

    @JavascriptApi
    public void invokeAdsMethod(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                // Same deferred pattern as requestAdsObject: the handler is completed from the
                // bridge callback with its result string.
                localeBridge.invokeAdsMethod(json.toString(), new ICpcCommonInterface.Callback() {
                    @Override
                    public void onSyncResult(String result) {
                        handler.complete(getResp(result));
                    }
                });
            }
        }
    }

    @JavascriptApi
    public void loadRewardVideoAd(Object arg, CompletionHandler handler) {
        if (arg != null) {
            IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
            JSONObject json = (JSONObject) arg;
            if (localeBridge != null) {
                // The result is not returned through the handler. It is delivered by calling the
                // page's script handler loadRewardVideoAdCb with the result string as its only
                // argument.
                localeBridge.loadRewardVideoAd(json.toString(), new ICpcCommonInterface.Callback() {
                    @Override
                    public void onSyncResult(String result) {
                        // The web view is looked up when the callback fires, not when the call was
                        // made. A view that is not a DX5WebView is cast to DWebView, so these two
                        // view types are the ones this path handles.
                        View view = getHybridContext().getWebView();
                        if (view instanceof DX5WebView) {
                            ((DX5WebView) view).callHandler("loadRewardVideoAdCb", new String[]{result});
                        } else {
                            ((DWebView) view).callHandler("loadRewardVideoAdCb", new String[]{result});
                        }

                    }
                });
            }
        }
    }
}
