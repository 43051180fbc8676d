/*
 * Detects shakes from the accelerometer. The constructor looks up the sensor and builds a
 * listener, start registers that listener and stop unregisters it. Each accepted reading is
 * compared with the previous one, and the change per second is tested against the threshold,
 * calling ShakeListener.onShake on a match. lastX/Y/Z, initialized and lastShakeTime carry over
 * between readings and survive a stop followed by a start.
 */
package com.valdanor.amiibo.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valdanor.util.AmiiboLogger;

public class ShakeActionManager {
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private SensorEventListener sensorListener;
    /**
     * Holds the result of registerListener, so a failed registration leaves this false and a later
     * start tries again.
     */
    private boolean registered = false;

    private double threshold;
    private ShakeListener listener;

    private float lastX, lastY, lastZ;
    private boolean initialized;
    private long lastShakeTime;

    public ShakeActionManager(Context context, ShakeListener listener, double threshold) {
        this.threshold = threshold;
        this.listener = listener;
        initSensor(context);
    }

    /**
     * A null context leaves every sensor field null, which makes start and stop return at once. A
     * missing accelerometer still builds the listener but leaves accelerometer null, with the same
     * effect.
     */
    private void initSensor(Context context) {
        if (context == null) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null || sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
            AmiiboLogger.warn("ShakeActionManager", "init sensor failed.");
        } else {
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        sensorListener = new SensorEventListener() {
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {
                try {
                    // 传感器信息改变时执行该方法
                    if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                        long nowTime = System.currentTimeMillis();
                        long diffTime = (nowTime - lastShakeTime);
                        // Readings that arrive less than 100 ms after the last accepted one are
                        // dropped. lastShakeTime is updated on every accepted reading, not only on
                        // shakes.
                        if (100 > diffTime) {
                            return;
                        }
                        lastShakeTime = nowTime;

                        float[] values = event.values;
                        // On the first reading the previous values are seeded with the current
                        // ones, so the change is zero and no shake fires.
                        if (!initialized) {
                            lastX = values[0];
                            lastY = values[1];
                            lastZ = values[2];
                            initialized = true;
                        }

                        float x = values[0];
                        float y = values[1];
                        float z = values[2];
                        float diffX = x - lastX;
                        float diffY = y - lastY;
                        float diffZ = z - lastZ;
                        lastX = x;
                        lastY = y;
                        lastZ = z;

                        // This is the change magnitude per millisecond, scaled to per second: a
                        // change of (3, 4, 0) over 100 ms gives 5 / 100 * 1000 = 50, which fires
                        // when the threshold is 50 or less.
                        double speed = Math.sqrt(diffX * diffX + diffY * diffY + diffZ * diffZ) / diffTime * 1000;
                        if (speed >= threshold && null != listener) {
                            listener.onShake();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    public void start() {
        if (sensorManager == null || accelerometer == null || sensorListener == null) {
            return;
        }

        if (!registered) {
            registered = sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stop() {
        if (sensorManager == null || accelerometer == null || sensorListener == null) {
            return;
        }

        if (registered) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
            registered = false;
        }
    }

    public interface ShakeListener {
        void onShake();
    }
}
