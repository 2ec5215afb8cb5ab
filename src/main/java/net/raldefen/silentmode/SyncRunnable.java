package net.raldefen.silentmode;

class SyncRunnable implements Runnable {
    final UpdaterService service;

    SyncRunnable(UpdaterService s) {
        service = s;
    }

    @Override
    public void run() {
        // Calendars sync before events, and nothing syncs unless isSilentOnLocation is true.
        if (SettingsStore.getInstance().isSilentOnLocation()) {
            FreeBusySilentMode.getCalendarSync().syncCalendars();
            FreeBusySilentMode.getCalendarSync().syncCalendar();
        }
    }
}
