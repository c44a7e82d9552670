package com.norvarel.qu.open.web.bridge;

import com.norvarel.qu.open.web.HybridContext;

/**
 * Base of the API handlers that a runtime web view registers; answers go back in one envelope.
 */
public abstract class AbstractApiHandler {

    /**
     * QRuntimeActivity.register sets this before adding the handler to the web view. It is null
     * until then.
     */
    private HybridContext hybridContext;

    public HybridContext getHybridContext() {
        return hybridContext;
    }

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    public Resp getResp() {
        // Success with an empty msg and no data: code 0, "" and null.
        return getResp(0, "", null);
    }

    public Resp getResp(Object data) {
        return getResp(0, "", data);
    }

    public Resp getResp(int code, String msg, Object data) {
        return new Resp(code, msg, data);
    }

    /**
     * The answer envelope; code 0 is success.
     */
    public static class Resp {
        public final int code;
        public final String msg;
        public final Object data;

        Resp(int code, String msg, Object data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }
}
