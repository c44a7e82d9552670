/*
 * Fetches a WxInfo result for page script from the host locale bridge. It passes an optional
 * request item built from the argument, then turns the bridge's asynchronous answer into either a
 * success or an error response through the completion handler.
 */
package com.norvarel.qu.open.api;

import com.norvarel.framework.core.a.a_2;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qu.open.IH5LocaleBridge;
import com.norvarel.qu.open.QApp;
import com.norvarel.qu.open.api.model.ApiRequest;
import com.norvarel.qu.open.api.model.ApiResponse;
import com.norvarel.qu.open.web.HybridContext;
import com.norvarel.qu.open.web.annotation.JavascriptApi;
import com.norvarel.qu.open.web.bridge.AbstractApiHandler;
import com.norvarel.qu.open.web.bridge.basic.CompletionHandler;

public class GetWxInfoApi extends AbstractApiHandler {

    @JavascriptApi
    public void getWxInfo(final Object arg, final CompletionHandler handler) {
        IH5LocaleBridge localeBridge = QApp.get().getLocaleBridge();
        final HybridContext hybridContext = getHybridContext();
        if (localeBridge != null) {
            // With a null argument the bridge gets a null item. Otherwise the argument's text goes
            // through JSONUtils.a with the GetWxInfoItem type, whose result can itself be null.
            ApiRequest.GetWxInfoItem getWxInfoItem = arg != null ? JSONUtils.a(arg.toString(), ApiRequest.GetWxInfoItem.class) : null;
            localeBridge.getWxInfo(hybridContext, getWxInfoItem, new a_2<ApiResponse.WxInfo>() {

                @Override
                public void action(ApiResponse.WxInfo wxInfo) {
                    // A nonzero errorCode becomes an error response with that code and message.
                    // errorInfo is nulled first so the payload does not repeat them. A missing
                    // errorInfo or a code of 0 returns the whole WxInfo as success.
                    if (wxInfo.errorInfo != null && wxInfo.errorInfo.errorCode != 0) {
                        int errorCode = wxInfo.errorInfo.errorCode;
                        String errorMsg = wxInfo.errorInfo.errorMsg;
                        wxInfo.errorInfo = null;
                        handler.complete(getResp(errorCode, errorMsg, wxInfo));
                    } else {
                        handler.complete(getResp(wxInfo));
                    }
                }
            });
        }
    }
}
