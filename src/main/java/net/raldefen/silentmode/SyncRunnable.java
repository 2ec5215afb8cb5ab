package net.raldefen.silentmode;

class SyncRunnable implements Runnable {
    final UpdaterService service;

    SyncRunnable(UpdaterService s) {
        service = s;
    }

    @Override
    public void run() {
        // Calendars sync before events, and nothing syncs unless isCalendarEnabled is true.
        if (SettingsStore.getInstance().isCalendarEnabled()) {
            FreeBusySilentMode.getCalendarSync().syncCalendars();
            FreeBusySilentMode.getCalendarSync().syncCalendar();
        }
    }
}
