/*
 * Lets page script write and read the clipboard through the host locale bridge. Both calls
 * complete the handler at once, with the read returning whatever text the bridge supplies.
 */
package com.norvarel.qu.open.api;

import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

public class ClipboardApi extends AbstractApiHandler {

    @JavascriptApi
    public void setClipboardData(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        HybridContext hybridContext = getHybridContext();
        if (localeBridge != null && arg != null) {
            // The argument's text is passed to JSONUtils.a with the SetClipboardDataItem type.
            // When that yields an object, its content field is written. When it yields null, the
            // raw argument text is written instead, so a plain string argument still reaches the
            // clipboard.
            ApiRequest.SetClipboardDataItem clipboardItem = JSONUtils.a(String.valueOf(arg), ApiRequest.SetClipboardDataItem.class);
            if (clipboardItem != null) {
                localeBridge.setClipboardData(hybridContext, clipboardItem.content);
            } else {
                localeBridge.setClipboardData(hybridContext, String.valueOf(arg));
            }
        }

        // Reached even when nothing was written, for example with no bridge or a null argument, so
        // the page always gets an empty success.
        handler.complete(getResp());
    }

    @JavascriptApi
    public void getClipboardData(Object arg, CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        HybridContext hybridContext = getHybridContext();
        // Stays null when no bridge is registered, and that null is what the page receives.
        String clipboardData = null;
        if (localeBridge != null) {
            clipboardData = localeBridge.getClipboardData(hybridContext);
        }
        handler.complete(getResp(clipboardData));
    }
}
