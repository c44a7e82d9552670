// Stand-in for the support library's Fragment, whose AAR cannot be used (see README, Stand-ins).
package android.support.v4.app;

import android.content.Context;

/**
 * A fragment knows the context of the host it is attached to.
 */
public class Fragment {
    private Context context;

    public void onAttach(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
