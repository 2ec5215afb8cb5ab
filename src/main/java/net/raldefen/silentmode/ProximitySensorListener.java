package net.raldefen.silentmode;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class ProximitySensorListener implements SensorEventListener {

    final UpdaterService service;

    ProximitySensorListener(UpdaterService s) {
        service = s;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A negative values[2] sets faceUp, which is stored through setFaceDown. Silent mode is
        // recomputed only when that flag changes, not on every event.
        float axisZ = event.values[2];
        final boolean faceDown = FreeBusySilentMode.isFaceDown();

        boolean faceUp;
        if ((axisZ < 0)) {
            faceUp = true;
        } else
            faceUp = false;

        if (faceDown != faceUp) {
            FreeBusySilentMode.setFaceDown(faceUp);
            FreeBusySilentMode.updateSilentMode();
        }

    }

}
