package com.dradera.elisa.utils.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * A Bluetooth device found while searching for printers.
 */
public class PrintBean {
    private final BluetoothDevice device;

    public PrintBean(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /**
     * The device's name, or its address when it has none.
     */
    public String getName() {
        String name = device.getName();
        return TextUtils.isEmpty(name) ? device.getAddress() : name;
    }
}
