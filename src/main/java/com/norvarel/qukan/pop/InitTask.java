/*
 * Runnable that, when run, makes the given PopManager load its config; the manager's constructor
 * submits it to ThreadUtil's executor.
 */
package com.norvarel.qukan.pop;

final class InitTask implements Runnable {
    private final PopManager manager;

    private InitTask(PopManager manager) {
        this.manager = manager;
    }

    public static Runnable create(PopManager manager) {
        return new InitTask(manager);
    }

    @Override
    public void run() {
        manager.loadConfig();
    }
}
