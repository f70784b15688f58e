/*
 * Sends device orientation to native code at a capped rate. The constructor gets a SensorManager
 * when a Context is available, stores the native handle and call-invoker id, and starts listening.
 * It uses the sensor stored in rotationmeter if one exists, otherwise an accelerometer plus
 * magnetometer pair. Every event goes into the SensorFilter. At most once per 1000/hertz ms, the
 * smoothed orientation is converted from radians to degrees and passed to callBackOnJS. stop()
 * clears the handle under the same lock that guards the callback, so no callback uses the handle
 * after stop returns.
 */
package com.dalvario;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import androidx.annotation.Keep;

import com.lorvodex.utils.XYUtilsCenter;

@Keep
public class MotionManager implements SensorEventListener {
    public int mCallInvokerId = 0;
    private long mTimeInterval = 0;
    private long lastUpdateTime = 0;
    /**
     * One filter takes events from every registered sensor, so the readings it smooths can come
     * from both accelerometer and magnetometer.
     */
    private SensorFilter filter = new SensorFilter();
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;
    private Sensor rotationmeter;
    private float[] accelerometerData = new float[3];
    private float[] magnetometerData = new float[3];
    private long mNativeHandle;
    /**
     * Guards mNativeHandle, so checking it and calling into native code cannot overlap with stop()
     * zeroing it.
     */
    private final Object mNativeHandleLock = new Object();

    @Keep
    public MotionManager(long mPredyVM, int mCallInvokerId, int hertz) {
        Context context = XYUtilsCenter.d();
        if (context != null) {
            this.sensorManager =
                    (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        this.mNativeHandle = mPredyVM;
        this.mCallInvokerId = mCallInvokerId;

        // The boolean result is ignored; when no usable sensor exists, the object exists but never
        // calls back.
        this.start(hertz);
    }

    private boolean start(int hertz) {
        if (null != this.sensorManager) {
            this.rotationmeter = this.sensorManager.getDefaultSensor(11);
            // The fallback pair is looked up only when no sensor was found for rotationmeter.
            if (null == this.rotationmeter) {
                this.accelerometer =
                    this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                this.magnetometer =
                    this.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            }
        }

        // Integer division: 60 Hz gives 16 ms and 30 Hz gives 33 ms. Any hertz above 1000 gives 0,
        // which lets every event through, and 0 throws ArithmeticException.
        mTimeInterval = (1000 / hertz);
        // Starting the clock now means the first callback waits one full interval after
        // registration.
        lastUpdateTime = System.currentTimeMillis();

        // 优先使用旋转矢量传感器，否则使用加速度计+磁力计
        if (null != this.rotationmeter) {
            this.sensorManager.registerListener(this, this.rotationmeter,
                SensorManager.SENSOR_DELAY_GAME);
            filter.setUseRotationVector(true);
            return true;
        } else if (null != this.accelerometer && null != this.magnetometer) {
            this.sensorManager.registerListener(this, this.accelerometer,
                SensorManager.SENSOR_DELAY_GAME);
            this.sensorManager.registerListener(this, this.magnetometer,
                SensorManager.SENSOR_DELAY_GAME);
            return true;
        }

        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Every event goes into the filter, even ones dropped by the rate limit below, so the
        // smoothing sees the full sensor stream.
        filter.onSensorChanged(event);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastUpdateTime >= mTimeInterval) {
            // The timestamp is updated before the native call, so a slow callback does not shorten
            // the next interval.
            lastUpdateTime = currentTime;

            if (accelerometerData == null || magnetometerData == null) {
                return;
            }

            // 获取滤波后的方向信息
            float[] orientation = filter.getSmoothedOrientation();
            // Filter values are in radians in the order azimuth, pitch, roll; for example, 1.5708
            // rad becomes about 90 degrees.
            float azimuthDeg = (float) Math.toDegrees(orientation[0]);
            float pitchDeg = (float) Math.toDegrees(orientation[1]);
            float rollDeg = (float) Math.toDegrees(orientation[2]);

            float[] orientationOut = {azimuthDeg, pitchDeg, rollDeg};

            synchronized (this.mNativeHandleLock) {
                // A zero handle means stop() has run, so late events are dropped here.
                if (this.mNativeHandle != 0) {
                    this.callBackOnJS(mNativeHandle, this.mCallInvokerId,
                        orientationOut);
                }
            }
        }
    }

    public void stop() {
        synchronized (this.mNativeHandleLock) {
            // The handle is zeroed first, inside the lock, so an event being delivered now sees 0
            // and skips the native call.
            this.mNativeHandle = 0;
            if (null != this.sensorManager) {
                sensorManager.unregisterListener(this);
            }
            this.sensorManager = null;
            this.accelerometer = null;
            this.magnetometer = null;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Receives the handle, the call-invoker id and a three-element array of degrees: azimuth,
     * pitch, roll.
     */
    public native void callBackOnJS(long mPredyVM, int cid, float[] orientation);
}
