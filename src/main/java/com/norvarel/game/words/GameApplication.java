/*
 * Sets up the shared modules once per process as the app starts.
 */
package com.norvarel.game.words;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.norvarel.framework.core.common.App;
import com.norvarel.game.words.ad.PangolinAdManager;
import com.norvarel.open.cache.LocalCacheManager;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.QApp;

/**
 * The app's Application: sets up each module once at start.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Debug mode follows the manifest's debuggable flag, not a build constant.
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // App.init runs first, so code that reads App.get, such as the HTTP engine and the
        // utilities, finds the context.
        App.init(this, debug);
        Logger.configure(debug, "words");
        LocalCacheManager.init(this);
        QApp.get().setLocaleBridge(new GameLocaleBridge(this));
        PangolinAdManager.init(this);
    }
}
