/*
 * Turns device sensor readings into a compass heading and reports it to one listener. The
 * constructor uses the orientation sensor when the device has one, otherwise the accelerometer and
 * magnetometer pair, and start and stop register or unregister whichever was chosen.
 * onSensorChanged throttles events, stores the latest readings and hands off to updateOrientation,
 * which converts them to degrees and calls back only on a change of 3 degrees or more. Most
 * methods first ask PatchProxy and, when it reports a supported result, skip their own body.
 */
package com.lorvodex.redmap.basepoimap.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.WindowManager;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 方向传感器辅助类
 */
public class SensorEventHelper implements SensorEventListener {

  public final Context context;
  /**
   * Time of the last accepted event, shared by every sensor type, so the throttle applies to all
   * of them together.
   */
  public long lastUpdateMillis = 0;
  public final SensorManager sensorManager;
  //加速度、磁场sensor
  public Sensor accelerometer, magnetometer;
  //方向传感器sensor
  public final Sensor orientationSensor;
  public SensorListener listener;
  public float azimuth;//经过筛选后的方向角
  /**
   * Latest accelerometer and magnetometer readings; each new event of one type is combined with
   * the stored reading of the other.
   */
  public float[] gravity = new float[3];
  public float[] geomagnetic = new float[3];
  public final float[] rotationMatrix = new float[9];
  /**
   * Azimuth, pitch and roll. Element 0 is in degrees when it comes from the orientation sensor and
   * in radians when getOrientation computes it.
   */
  public float[] orientation = new float[3];
  public int minInterval = 100;//最小触发事件间隔

  public interface SensorListener {

    void onAzimuthChanged(float azimuth);
  }

  public SensorEventHelper(Context context) {
    this.context = context;
    sensorManager=(SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    // accelerometer and magnetometer stay null when this sensor exists; start and stop test the
    // same field, so their registrations match.
    orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    if (orientationSensor == null) {
      accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//加速度
      magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//地磁
    }
  }

  /**
   * Maps display rotation constants to degrees: 1 gives 90, 2 gives 180, 3 gives -90 and any other
   * value 0.
   */
  public final int getDisplayRotation(Context context) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(context, this, SensorEventHelper.class, 16031);
    if (proxyResult.isSupported) {
      return (int) proxyResult.result;
    }
    int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    switch (rotation) {
      case 1: {
        return 90;
      }
      case 2: {
        return 180;
      }
      case 3: {
        return -90;
      }
    }
    return 0;
  }

  public final void updateOrientation(int sensorType) {
    if (PatchProxy.proxyVoid1Para(new Integer(sensorType), this, SensorEventHelper.class, 16030)) {
      return;
    }
    // Example: the orientation sensor reports 300 with rotation 1, so 300 + 90 = 390 and % 360
    // gives 30. A reading of 200 at rotation 0 exceeds 180 and becomes -160, which keeps the
    // result within -180..180.
    float azimuth0 = orientation[0];
    if (sensorType == Sensor.TYPE_ORIENTATION) {
      azimuth0 = (azimuth0 + getDisplayRotation(context)) % 360;
      if (azimuth0 > 180) {
        azimuth0 -= 360;
      } else if (azimuth0 < -180) {
        azimuth0 += 360;
      }
    } else {
      // The fused path yields radians in -π..π, so the value is only converted and no display
      // rotation is added.
      azimuth0 = (float) Math.toDegrees(azimuth0);
    }
    //本次方向角如果和上次角度相差在3°之内则不进行回调
    if (Math.abs(azimuth - azimuth0) < 3) {
      return;
    }
    // A NaN reading is stored as 0, so NaN never stays in azimuth.
    azimuth = Float.isNaN(azimuth0) ? 0 : azimuth0;
    if (null != listener) {
      listener.onAzimuthChanged(azimuth);
    }
  }

  public void start() {
    if (PatchProxy.proxyVoid0Para(this, SensorEventHelper.class, 16022)) {
      return;
    }
    if (orientationSensor != null) {
      // The single sensor uses SENSOR_DELAY_NORMAL. The pair uses the faster SENSOR_DELAY_GAME,
      // and the minInterval throttle still limits callbacks.
      sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
    } else {
      sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
      sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
    }
  }

  public void stop() {
    if (PatchProxy.proxyVoid0Para(this, SensorEventHelper.class, 16023)) {
      return;
    }
    if (orientationSensor != null) {
      sensorManager.unregisterListener(this, orientationSensor);
    } else {
      sensorManager.unregisterListener(this, accelerometer);
      sensorManager.unregisterListener(this, magnetometer);
    }
  }

  @Override
  public void onSensorChanged(SensorEvent event) {
    if (PatchProxy.proxyVoid1Para(event, this, SensorEventHelper.class, 16027)) {
      return;
    }
    //为了降低回调频率
    if (System.currentTimeMillis() - lastUpdateMillis < minInterval) {
      return;
    }
    lastUpdateMillis = System.currentTimeMillis();
    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
      // The values are cloned so that this class keeps its own copy. The rotation matrix is
      // rebuilt from this reading and the last stored magnetometer reading.
      gravity = event.values.clone();
      SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
      SensorManager.getOrientation(rotationMatrix, orientation);
    } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
      geomagnetic = event.values.clone();
      SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
      SensorManager.getOrientation(rotationMatrix, orientation);
    } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
      orientation = event.values.clone();
    }
    // The sensor type decides whether orientation[0] is treated as degrees or as radians.
    updateOrientation(event.sensor.getType());

  }

  public void setListener(SensorListener listener) {
    if (PatchProxy.proxyVoid1Para(listener, this, SensorEventHelper.class, 16020)) {
      return;
    }
    this.listener = listener;
  }

  public void setMinInterval(int minInterval) {
    this.minInterval = minInterval;
  }

  @Override
  public void onAccuracyChanged(Sensor sensor, int accuracy) {
  }
}
