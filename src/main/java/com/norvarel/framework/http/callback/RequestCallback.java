package com.norvarel.framework.http.callback;

import com.norvarel.framework.http.model.APIStatus;
import com.norvarel.framework.http.model.ProgressUpdateEvent;

/**
 * Told the progress of a request, then its success or failure.
 */
public abstract class RequestCallback {

    /**
     * Optional and empty by default, so only callers that show progress override it.
     */
    public void onProgress(ProgressUpdateEvent event) {
    }

    public abstract void onSuccess(Object res);

    public abstract void onFailed(APIStatus error);
}
