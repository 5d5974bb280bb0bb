/*
 * Broadcast receiver that turns Bluetooth events into a single static connection flag in
 * BluetoothHeadsetConnection. Adapter ON and ACL connected set the flag to true. Every other
 * adapter state and ACL disconnected set it to false. Any other action leaves the flag unchanged.
 */
package com.jalvanex.abelib.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalvanex.abelib.business.BluetoothHeadsetConnection;
import com.jalvanex.abelib.util.ABELog;

public class BluetoothReceiver extends BroadcastReceiver {
    private static final String TAG = "BluetoothReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        ABELog.d(TAG, "Bluetooth onReceive");
        
        final String action = intent.getAction();
        
        // EXTRA_STATE only matters for ACTION_STATE_CHANGED. For ACL intents it falls back to
        // STATE_OFF and is only logged.
        int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
        
        ABELog.d(TAG, "Bluetooth state = "+bluetoothState);
        
        
        
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            if (BluetoothAdapter.STATE_ON == bluetoothState)
            {
                ABELog.d(TAG, "Bluetooth on!");
                BluetoothHeadsetConnection.setBluetoothDeviceConnectionState(true);
            } else {
                ABELog.d(TAG, "Bluetooth OFF!");
                BluetoothHeadsetConnection.setBluetoothDeviceConnectionState(false);
            }
        } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
        	ABELog.d(TAG, "Bluetooth ACTION_ACL_CONNECTED");
        	// An ACL link to any device counts as connected here; the device type is not checked.
        	BluetoothHeadsetConnection.setBluetoothDeviceConnectionState(true);
        }
        else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
        	ABELog.d(TAG, "Bluetooth ACTION_ACL_DISCONNECTED");
        	BluetoothHeadsetConnection.setBluetoothDeviceConnectionState(false);
        }
        
        
    }

}
