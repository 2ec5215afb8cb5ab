/*
 * Task that recomputes silent mode and then schedules the next update, in that order.
 */
package net.raldefen.silentmode;

class ResetRunnable implements Runnable {
    final UpdaterService service;

    ResetRunnable(UpdaterService s) {
        service = s;
    }

    @Override
    public void run() {
        FreeBusySilentMode.updateSilentMode();
        FreeBusySilentMode.scheduleNextUpdate();
    }
}
