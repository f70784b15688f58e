/*
 * Keeps the latest accelerometer, magnetic-field and rotation-vector readings and turns them into
 * three smoothed orientation angles. onSensorChanged copies or low-pass filters each reading into
 * its own array. getSmoothedOrientation then builds a rotation matrix from either the rotation
 * vector or the accel/magnetic pair, depending on useRotationVector. It extracts angles with
 * getOrientation and eases the shared orientation array toward them with wrap-around. Readings
 * must arrive before angles mean anything: if the accel/magnetic matrix cannot be built, the
 * target angles stay zero and orientation drifts toward zero.
 */
package com.dalvario

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorManager

class SensorFilter {

  @JvmField
  var useRotationVector: Boolean = false
  @JvmField
  val accelValues = FloatArray(3)
  @JvmField
  val magneticValues = FloatArray(3)
  @JvmField
  val rotationVector = FloatArray(4)

  /**
   * orientation holds the smoothed state that carries over between calls. getSmoothedOrientation
   * returns a clone, so callers cannot change it.
   */
  @JvmField
  var orientation = FloatArray(3)

  /**
   * alpha weights the old output. For example, alpha 0.8 with an old value of 10 and an input of
   * 20 gives 8 + 4 = 12, and alpha 0 copies the input. The loop runs over output.size, so input
   * needs at least that many elements.
   */
  fun lowPass(input: FloatArray, output: FloatArray, alpha: Float) {
    val length = output.size
    for (i in 0 until length) {
      output[i] = alpha * output[i] + (1 - alpha) * input[i]
    }
  }

  // Converts a 3x3 rotation matrix into three angles, handling the degenerate cases separately.
  fun getOrientation(matrixR: FloatArray, values: DoubleArray): DoubleArray {
    // A matrix that is not 3x3 leaves values as they were.
    if (matrixR.size != 9) return values
    if (matrixR[8] > 0) {
      values[0] = Math.atan2((-matrixR[1]).toDouble(), matrixR[4].toDouble())
      values[1] = Math.asin(matrixR[7].toDouble())
      values[2] = Math.atan2((-matrixR[6]).toDouble(), matrixR[8].toDouble())
    } else {
      // When R[8] is negative, the signs flip and pitch is moved by pi. For example, asin giving
      // 0.3 becomes -0.3 + pi, about 2.84.
      if (matrixR[8] < 0) {
        values[0] = Math.atan2(matrixR[1].toDouble(), (-matrixR[4]).toDouble())
        values[1] = -Math.asin(matrixR[7].toDouble())
        values[1] +=
            if (values[1] >= 0) -Math.PI else Math.PI
        values[2] = Math.atan2(matrixR[6].toDouble(), (-matrixR[8]).toDouble())
      } else {
        if (matrixR[6] > 0) {
          values[0] = Math.atan2((-matrixR[1]).toDouble(), matrixR[4].toDouble())
          values[1] = Math.asin(matrixR[7].toDouble())
          values[2] = -Math.PI.toDouble() / 2
        } else if (matrixR[6] < 0) {
          values[0] = Math.atan2(matrixR[1].toDouble(), (-matrixR[4]).toDouble())
          values[1] = -Math.asin(matrixR[7].toDouble())
          values[1] +=
              if (values[1] >= 0) -Math.PI else Math.PI
          values[2] = -Math.PI.toDouble() / 2
        } else {
          // When both R[8] and R[6] are zero, the first angle comes from R[3] and R[0], and pitch
          // is fixed at plus or minus pi/2.
          values[0] = Math.atan2(matrixR[3].toDouble(), matrixR[0].toDouble())
          values[1] = if (matrixR[7] > 0) Math.PI.toDouble() / 2 else -Math.PI.toDouble() / 2
          values[2] = 0.0
        }
      }
    }
    // The first angle is wrapped into 0 to 2pi, so -pi/2 becomes 3pi/2.
    if (values[0] < 0) {
      values[0] += 2 * Math.PI
    }
    return values
  }

  fun computeAnglesFromRotationVector(rotationVector: FloatArray, angles: DoubleArray) {
    val rotationMatrix = FloatArray(9)

    // Vectors longer than four elements are cut to their first four before the matrix is built.
    if (rotationVector.size > 4) {
      val dest = FloatArray(4)
      System.arraycopy(rotationVector, 0, dest, 0, dest.size)
      SensorManager.getRotationMatrixFromVector(rotationMatrix, dest)
    } else {
      SensorManager.getRotationMatrixFromVector(rotationMatrix, rotationVector)
    }

    getOrientation(rotationMatrix, angles)
  }

  fun getSmoothedOrientation(): FloatArray {
    var angles = DoubleArray(3)
    if (useRotationVector) {
      computeAnglesFromRotationVector(rotationVector, angles)
    } else {
      val R = FloatArray(9)
      val I = FloatArray(9)
      if (SensorManager.getRotationMatrix(R, I, accelValues, magneticValues)) {
        getOrientation(R, angles)
      }
    }
    // With alpha 0.7, each call moves 30% of the way toward the new angle.
    val alpha = 0.7f

    for (i in 0..2) {
      // The difference is wrapped so the blend takes the short way round. For example, a current
      // 6.2 and a target 0.1 give -6.1, which becomes about 0.18, so the angle moves by about
      // 0.055 to about 6.255.
      var diff = angles[i].toFloat() - orientation[i]
      if (diff > Math.PI) diff -= (2 * Math.PI).toFloat()
      else if (diff < -Math.PI) diff += (2 * Math.PI).toFloat()
      orientation[i] += (1 - alpha) * diff
      // The first angle is kept in 0 to 2pi, and the other two in -pi to pi.
      if (i == 0) {
        if (orientation[i] < 0) orientation[i] += (2 * Math.PI).toFloat()
        else if (orientation[i] >= 2 * Math.PI) orientation[i] -= (2 * Math.PI).toFloat()
      } else {
        if (orientation[i] > Math.PI) orientation[i] -= (2 * Math.PI).toFloat()
        else if (orientation[i] < -Math.PI) orientation[i] += (2 * Math.PI).toFloat()
      }
    }

    return orientation.clone()
  }

  /**
   * Sensor types other than these four are ignored.
   */
  fun onSensorChanged(event: SensorEvent) {
    when (event.sensor.type) {
      Sensor.TYPE_ROTATION_VECTOR, Sensor.TYPE_GAME_ROTATION_VECTOR -> {
        // alpha 0 copies the rotation vector directly. lowPass fills all four slots, so the event
        // must supply at least four values.
        lowPass(event.values, rotationVector, 0f)
      }
      Sensor.TYPE_MAGNETIC_FIELD -> {
        lowPass(event.values, magneticValues, 0.8f)
      }
      Sensor.TYPE_ACCELEROMETER -> {
        lowPass(event.values, accelValues, 0.8f)
      }
    }
  }

  fun setUseRotationVector(useRotationVector: Boolean) {
    this.useRotationVector = useRotationVector
  }
}
