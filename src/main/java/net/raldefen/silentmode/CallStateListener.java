package net.raldefen.silentmode;

import android.content.Context;
import android.media.AudioManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Adjusts the ringer while a call rings, and restores it once the call is answered or ends.
 */
class CallStateListener extends PhoneStateListener {
    final UpdaterService service;

    CallStateListener(UpdaterService aService) {
        super();
        this.service = aService;
    }

    @Override
    public void onCallStateChanged(int state, String number) {

        final AudioManager mAudioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        final boolean ignoreAppProfileOnMultiCall = SettingsStore.getInstance().isIgnoreAppProfileOnMultiCall();
        final boolean isAllowed = FreeBusySilentMode.isCallAllowed(number);
        final boolean activateOnIncomingCall = SettingsStore.getInstance().isActivateOnIncomingCall();

        switch (state) {
            case TelephonyManager.CALL_STATE_RINGING:
                final boolean isFavourite = service.isKnownContact(number);
                // Saving only when nothing is saved keeps a repeated ring from overwriting the
                // user's mode with one set here.
                if (activateOnIncomingCall) {
                    // Remember the user's ringer mode unless one is
                    // already saved
                    if (FreeBusySilentMode.getSavedRingerMode() == null)
                        FreeBusySilentMode.setSavedRingerMode(mAudioManager
                                .getRingerMode());
                }
                // Known contacts get through only when repeated calls may ring and isCallAllowed
                // agrees.
                // The ringer-changed flag is set before the mode changes.
                if (isFavourite && ignoreAppProfileOnMultiCall && isAllowed) {
                    // Phone call is incoming from a known contact
                    // that may get through.
                    // Targetmode is the saved mode, normal by default
                    int targetMode = AudioManager.RINGER_MODE_NORMAL;
                    if (FreeBusySilentMode.getSavedRingerMode() != null)
                        targetMode = FreeBusySilentMode
                                .getSavedRingerMode();

                    FreeBusySilentMode.setRingerChanged(true);

                    mAudioManager.setRingerMode(targetMode);
                } else {
                    // Phone call is incoming from unknown number or
                    // user doesn't want
                    // to be interrupted!
                    int targetMode = AudioManager.RINGER_MODE_NORMAL;
                    if ((FreeBusySilentMode.getTargetRingerMode() != null)) {
                        targetMode = FreeBusySilentMode
                                .getTargetRingerMode();
                    }

                    if (activateOnIncomingCall) {
                        FreeBusySilentMode.setRingerChanged(true);

                        mAudioManager.setRingerMode(targetMode);
                    }

                    if (targetMode == AudioManager.RINGER_MODE_SILENT) {
                        // Phone is silent: a known contact still
                        // gets a vibration pattern the user can
                        // react on, anyone else a single vibration
                        // if the profile asks for it
                        if (isFavourite) {
                            // pulses must parse as an integer, or NumberFormatException is thrown.
                            // The pattern is a 0 ms wait, then n pulses of 300 ms with 300 ms
                            // gaps. For example "3" gives [0,300,300,300,300,300,300], and repeat
                            // -1 plays it once.
                            String pulses = SettingsStore.getInstance().getVipVibrateDuration();
                            Vibrator v = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
                            long[] pattern = new long[(Integer.valueOf(pulses))
                                    * 2 + 1];
                            pattern[0] = 0;

                            for (int i = 1; i < pattern.length; i++)
                                pattern[i] = 300;

                            v.vibrate(pattern, -1);
                        } else if ("VIBRATE_ONCE"
                                .equals(FreeBusySilentMode.getActiveProfile())) {
                            Vibrator v = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(300);
                        }
                    }
                }

                // The last caller is recorded only for known contacts.
                if (isFavourite)
                    FreeBusySilentMode.setLastCaller(number);

                break;
            default:
                // When the phone call is answered or finished
                // restore user's ringer mode
                if (activateOnIncomingCall) {
                    // The saved mode is cleared before restoring, so the next ring captures a
                    // fresh one. Silent mode is then recomputed for every non-ringing state.
                    final Integer savedMode = FreeBusySilentMode.getSavedRingerMode();
                    if (savedMode != null) {
                        FreeBusySilentMode.setRingerChanged(false);
                        FreeBusySilentMode.setSavedRingerMode(null);
                        mAudioManager.setRingerMode(savedMode);
                    }
                }
                FreeBusySilentMode.updateSilentMode();
                break;
        }
    }
}
