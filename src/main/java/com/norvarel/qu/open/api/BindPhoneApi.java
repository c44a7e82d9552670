/*
 * Exposes a phone-binding call to page script. It hands the request and the page's hybrid context
 * to the host locale bridge, then relays the bridge's asynchronous BindPhoneInfo answer back
 * through the completion handler as either a success or an error response.
 */
package com.norvarel.qu.open.api;

import com.norvarel.framework.core.a.a_2;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

public class BindPhoneApi extends AbstractApiHandler {

    @JavascriptApi
    public void bindPhone(Object arg, final CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext hybridContext = getHybridContext();
        if (localeBridge != null) {
            localeBridge.bindPhone(hybridContext, new a_2<ApiResponse.BindPhoneInfo>() {
                @Override
                public void action(ApiResponse.BindPhoneInfo bindPhoneInfo) {
                    // A nonzero errorCode becomes an error response carrying that code and
                    // message. errorInfo is nulled first so the payload does not repeat them. A
                    // null errorInfo or a code of 0 counts as success, and the whole object is
                    // returned unchanged.
                    if (bindPhoneInfo.errorInfo != null && bindPhoneInfo.errorInfo.errorCode != 0) {
                        int errorCode = bindPhoneInfo.errorInfo.errorCode;
                        String errorMsg = bindPhoneInfo.errorInfo.errorMsg;
                        bindPhoneInfo.errorInfo = null;
                        handler.complete(getResp(errorCode, errorMsg, bindPhoneInfo));
                    } else {
                        handler.complete(getResp(bindPhoneInfo));
                    }
                }
            });
        }
    }
}
