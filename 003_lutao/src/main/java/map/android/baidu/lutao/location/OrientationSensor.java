/*
 * Tracks device orientation by combining accelerometer and magnetometer readings. start registers
 * the single shared instance for both sensors. Each onSensorChanged keeps the newest reading of
 * its type. Once both readings are present and a rotation matrix can be built, azimuth, pitch and
 * roll in radians are copied into the shared orientation array. stop unregisters the listener.
 */
package map.android.baidu.lutao.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import map.android.baidu.lutao.api.ApiManager;

/**
 * 说明 方位传感器
 */
public class OrientationSensor implements SensorEventListener {
    /**
     * getOrientation returns this same array, and updates overwrite it in place; writes hold its
     * lock, so a reader that also locks it sees all three values from one update.
     */
    private final float[] orientation = new float[3];

    private SensorManager sensorManager;

    private static final OrientationSensor INSTANCE = new OrientationSensor();

    private OrientationSensor() {
    }

    private float[] accelerometerValues;
    private float[] magnetometerValues;

    /**
     * 获取SensorEventListener实例
     *
     * @return OrientationSensor
     */
    public static OrientationSensor getInstance() {
        return INSTANCE;
    }

    /**
     * 获取翻转角数据，弧度
     *
     * @return 翻转角数据
     */
    public float[] getOrientation() {
        return orientation;
    }

    /**
     * 开始监听翻转角度，以SENSOR_DELAY_NORMAL频率推送数据
     */
    public void start() {
        if(sensorManager==null) {
            // The SensorManager is fetched through ApiManager's context on the first start only
            // and reused afterwards.
            sensorManager = (SensorManager) ApiManager.getInstance().getContext().getSystemService(Context.SENSOR_SERVICE);
        }
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    /**
     * 停止监听翻转角度
     */
    public void stop() {
        if(sensorManager==null) {
            return;
        }
        // Removes this listener from every sensor it was registered on.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValues = event.values;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetometerValues = event.values;
        }

        // getRotationMatrix can return false, for example in free fall; the readings are then kept
        // and a later event retries.
        if (accelerometerValues != null && magnetometerValues != null) {
            // 声明一个旋转矩阵
            float[] r = new float[9];
            // 通过传感器计算获取方向
            if (SensorManager.getRotationMatrix(r, null, accelerometerValues,
                    magnetometerValues)) {
                // 通过旋转矩阵计算，获取弧度
                float[] tempOrientation = new float[3];
                SensorManager.getOrientation(r, tempOrientation);
                synchronized (orientation) {
                    orientation[0] = tempOrientation[0];
                    orientation[1] = tempOrientation[1];
                    orientation[2] = tempOrientation[2];
                }
                // Cleared only after a successful update, so the next result needs a fresh reading
                // from each sensor.
                accelerometerValues = null;
                magnetometerValues = null;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
