package com.norvarel.qu.open;

/**
 * The H5 runtime's hold on the app: the app's Application hands it the locale bridge.
 */
public class QApp {
    private static final QApp instance = new QApp();

    /**
     * Volatile, so a bridge set on one thread is seen by the others. It is null until set.
     */
    private volatile IH5LocaleBridge localeBridge;

    public static QApp get() {
        return instance;
    }

    public IH5LocaleBridge getLocaleBridge() {
        return localeBridge;
    }

    public void setLocaleBridge(IH5LocaleBridge localeBridge) {
        this.localeBridge = localeBridge;
    }
}
