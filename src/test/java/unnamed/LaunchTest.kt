package unnamed

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.qupworld.pegasusdriver.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start: with the stand-in servers running, the launcher activity that the manifest names opens and shows the main screen. */
@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launcherActivityStarts() {
        val ctx = RuntimeEnvironment.getApplication() as DriverApp
        // As in a run: the stand-in servers up and the app's settings pointing at them.
        val server = DispatchServer()
        val maps = GoogleMapsServer()
        ctx.component.dataRepository().saveServerConfig(server.url, "local", "fleet1", server.socketPort, true, "", server.url, "", "", "", maps.url, null, null)
        val intent = ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        println("Screen of ${cls.simpleName}: " + texts(activity.window.decorView).joinToString(" | "))
        assertEquals(ctx.getString(R.string.main_ready), activity.findViewById<TextView>(R.id.tvMainStatus).text.toString())
        server.close()
        maps.close()
    }
}
