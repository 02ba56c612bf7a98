package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/** The device's last known location: the newest fix of the enabled providers the app may read. */
class Locator private constructor(private val context: Context) {
    @SuppressLint("MissingPermission")
    fun getLastLocation(): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // getProviders leaves out the providers that the app lacks the permission for
        return manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
    }

    companion object {
        fun getInstance(context: Context) = Locator(context.applicationContext)
    }
}
