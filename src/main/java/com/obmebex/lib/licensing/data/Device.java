package com.obmebex.lib.licensing.data;

import java.util.List;

/**
 * The licence list asset: the ids of the devices licensed to run the app.
 */
public class Device {

    private List<String> devices;

    public List<String> getDevices() {
        return devices;
    }
}
