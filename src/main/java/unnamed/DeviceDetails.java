/*
 * Captures the device model, the OS release and several identifiers from DeviceInfo when an
 * instance is constructed.
 */
package unnamed;

import android.os.Build;

public final class DeviceDetails {
    public String deviceId;
    public String hardwareId;
    public String macAddress;
    public String model;
    public String osVersion;

    public DeviceDetails() {
        try {
            this.model = Build.MODEL;
            this.osVersion = Build.VERSION.RELEASE;
            this.deviceId = DeviceInfo.getDeviceId();
            this.macAddress = DeviceInfo.getMacAddress();
            DeviceInfo.refresh();
            this.hardwareId = DeviceInfo.getHardwareId();
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
