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
        // A negative values[2] means the screen faces down. Silent mode is recomputed only when
        // that flag changes, not on every event.
        float axisZ = event.values[2];
        final boolean wasFaceDown = FreeBusySilentMode.isFaceDown();

        boolean faceDown = axisZ < 0;

        if (wasFaceDown != faceDown) {
            FreeBusySilentMode.setFaceDown(faceDown);
            FreeBusySilentMode.updateSilentMode();
        }

    }

}
