// Stand-in for the support library's FragmentActivity, which Glide checks for (see README, Stand-ins).
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
