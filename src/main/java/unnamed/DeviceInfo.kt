package unnamed

import android.os.Build
import java.net.NetworkInterface
import java.util.UUID

/** This device's ids, from what Android gives without a Context: the build's fields and the network interfaces. */
object DeviceInfo {
    private var hardwareId = ""

    @JvmStatic
    fun getDeviceId(): String =
        UUID.nameUUIDFromBytes(listOf(Build.BOARD, Build.BRAND, Build.DEVICE, Build.MANUFACTURER, Build.MODEL, Build.PRODUCT).joinToString("|").toByteArray()).toString()

    @JvmStatic
    fun getMacAddress(): String = NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .firstNotNullOfOrNull { it.hardwareAddress?.takeIf { a -> a.isNotEmpty() } }?.joinToString(":") { "%02X".format(it) }.orEmpty()

    /** Reads the hardware id again. */
    @JvmStatic
    fun refresh() {
        hardwareId = Build.HARDWARE + "-" + Build.FINGERPRINT.hashCode().toUInt().toString(16)
    }

    @JvmStatic
    fun getHardwareId() = hardwareId
}
