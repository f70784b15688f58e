/*
 * Turns sensor readings into a compass azimuth in degrees and reports changes to a SensorListener.
 * The constructor prefers the orientation sensor. When that is absent, it falls back to the
 * accelerometer and magnetometer pair, and register and unregister follow the same choice.
 * onSensorChanged throttles events to sensorInterval milliseconds and refreshes orientationValues,
 * then calls updateOrientation. That method converts the value to degrees, drops changes under 3
 * degrees and notifies the listener.
 */
package com.lorvodex.xymap.common;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SensorEventHelper implements SensorEventListener {
    public final Context context;
    public SensorListener listener;
    public final SensorManager sensorManager;
    public Sensor accelerometer;
    public Sensor magnetometer;
    /**
     * Holds the TYPE_ORIENTATION sensor; null selects the accelerometer and magnetometer fallback.
     */
    public final Sensor rotationVectorSensor;
    /**
     * Starts at 0, so a first reading within 3 degrees of 0 is not reported.
     */
    public float lastAngle;
    /**
     * Zero lets the first event pass the throttle.
     */
    public long lastUpdateTime = 0;
    /**
     * Both vectors stay zero until each sensor's first event. getRotationMatrix's result is
     * ignored, so orientation is computed from whatever the matrix holds.
     */
    public float[] accelerometerValues = new float[3];
    public float[] magnetometerValues = new float[3];
    public final float rotationMatrix[] = new float[9];
    public float[] orientationValues = new float[3];
    /**
     * Minimum milliseconds between processed events, 100 by default.
     */
    public int sensorInterval = 100;

    public interface SensorListener {
        void onAzimuthChanged(float azimuth);
    }

    public SensorEventHelper(Context context) {
        this.context = context;
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.rotationVectorSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        if(this.rotationVectorSensor == null) {
            this.accelerometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            this.magnetometer = this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }

    /**
     * ROTATION_270 maps to -90 rather than 270, keeping the offset inside [-180, 180]; unknown
     * values give 0.
     */
    public final int getDisplayRotation(Context context) {
        PatchProxyResult result = PatchProxy.proxy1Para(context, this, SensorEventHelper.class, 21520);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int deviceRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch (deviceRotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return -90;
            default:
                return 0;
        }
    }

    public final void updateOrientation(int type) {
        if (PatchProxy.proxyVoid1Para(new Integer(type), this, SensorEventHelper.class, 21515)) {
            return;
        }
        // Index 0 is the azimuth: in degrees from the orientation sensor, in radians from
        // getOrientation.
        float radians = this.orientationValues[0];
        float degree;
        if(type == Sensor.TYPE_ORIENTATION) {
            // orientation sensor reports degrees; add the display rotation and wrap into [-180, 180]
            float sensorOffset = (getDisplayRotation(context) + radians) % 360;
            if (sensorOffset > 180)
                sensorOffset -= 360;
            else if (sensorOffset < -180)
                sensorOffset += 360;
            degree = sensorOffset;
        } else {
            // compass from north
            degree = (float) Math.toDegrees(radians);
        }
        // A NaN degree fails this comparison, so it passes and is reset to 0 below. A jump from
        // 179 to -179 differs by 358, so it is reported.
        if (Math.abs(this.lastAngle - degree) < 3) {
            return;
        }
        if (Float.isNaN(degree)) {
            degree = 0;
        }
        this.lastAngle = degree;
        if (listener != null) {
            listener.onAzimuthChanged(degree);
        }
    }

    public void register() {
        if (PatchProxy.proxyVoid0Para(this, SensorEventHelper.class, 21507)) {
            return;
        }
        // The fallback pair registers at the faster game rate, but the sensorInterval throttle
        // still limits processing.
        if(this.rotationVectorSensor != null) {
            this.sensorManager.registerListener(this, this.rotationVectorSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            this.sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            this.sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (PatchProxy.proxyVoid0Para(this, SensorEventHelper.class, 21510)) {
            return;
        }
        if(this.rotationVectorSensor != null) {
            this.sensorManager.unregisterListener(this, this.rotationVectorSensor);
        } else {
            this.sensorManager.unregisterListener(this, accelerometer);
            this.sensorManager.unregisterListener(this, magnetometer);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (PatchProxy.proxyVoid1Para(event, this, SensorEventHelper.class, 21512)) {
            return;
        }

        // One timestamp serves all sensor types, so in fallback mode an accelerometer event
        // arriving right after a magnetometer event is dropped.
        if(System.currentTimeMillis() - lastUpdateTime < this.sensorInterval) {
            return;
        }
        lastUpdateTime = System.currentTimeMillis();

        if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // The event's values array is copied rather than kept by reference.
            accelerometerValues = event.values.clone();
            SensorManager.getRotationMatrix(this.rotationMatrix, null, accelerometerValues,
                    magnetometerValues);
            SensorManager.getOrientation(this.rotationMatrix, orientationValues);
        } else if(event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerValues = event.values.clone();
            SensorManager.getRotationMatrix(this.rotationMatrix, null, accelerometerValues,
                    magnetometerValues);
            SensorManager.getOrientation(this.rotationMatrix, orientationValues);
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            orientationValues = event.values.clone();
        }

        updateOrientation(event.sensor.getType());
    }

    public void setListener(SensorListener listener) {
        if (PatchProxy.proxyVoid1Para(listener, this, SensorEventHelper.class, 21504)) {
            return;
        }
        this.listener = listener;
    }

    /**
     * Takes effect from the next event and skips the PatchProxy check.
     */
    public void setSensorInterval(int sensorInterval) {
        this.sensorInterval = sensorInterval;
    }
}
