/*
 * Task that calls the location tracker's toggleTracking when run, holding its UpdaterService.
 */
package net.raldefen.silentmode;

class RefreshRunnable implements Runnable {
    final UpdaterService service;

    RefreshRunnable(UpdaterService s) {
        service = s;
    }

    @Override
    public void run() {
        FreeBusySilentMode.getLocationTracker().toggleTracking();
    }
}
