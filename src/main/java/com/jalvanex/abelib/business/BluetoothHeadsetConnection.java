/*
 * Keeps a process-wide flag for whether a Bluetooth headset is connected and passes each change to
 * one registered listener. The flag and the listener are both static, so all callers share them,
 * and the singleton instance is used only to register the listener.
 */
package com.jalvanex.abelib.business;

import com.jalvanex.abelib.util.ABELog;

public class BluetoothHeadsetConnection {
    private static final String TAG = "BluetoothHeadsetConnection";

    private static boolean isBluetoothHeadsetConnected = false;

    private static BluetoothHeadsetConnectionListener mListener;

    public interface BluetoothHeadsetConnectionListener {
        void onBluetoothHeadsetConnected();

        void onBluetoothHeadsetDisconnected();
    }

    private static class BluetoothHeadsetConnectionHolder {
        static final BluetoothHeadsetConnection INSTANCE = new BluetoothHeadsetConnection();
    }

    private BluetoothHeadsetConnection() {
    }


    public static BluetoothHeadsetConnection getInstance() {
        return BluetoothHeadsetConnectionHolder.INSTANCE;
    }

    public static boolean getBluetoothDeviceConnectionState() {
        ABELog.d(TAG, "getBluetoothDeviceConnectionState isBluetoothHeadsetConnected = " + isBluetoothHeadsetConnected);
        return isBluetoothHeadsetConnected;
    }

    /**
     * Stores the flag and then calls the listener on the caller's thread. The listener runs on
     * every call, even when the value is unchanged; with no listener set, the call only stores the
     * flag.
     */
    public static void setBluetoothDeviceConnectionState(boolean isConnected) {
        isBluetoothHeadsetConnected = isConnected;
        if (mListener != null) {
            if (isConnected) {
                mListener.onBluetoothHeadsetConnected();
            } else {
                mListener.onBluetoothHeadsetDisconnected();
            }
        }
    }

    /**
     * Prevent cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Replaces any earlier listener, and passing null stops notifications.
     */
    public void setBluetoothHeadsetConnectionListener(BluetoothHeadsetConnectionListener listener) {
        mListener = listener;
    }
}
