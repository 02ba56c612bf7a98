/*
 * Checks how CropIwaConfig builds itself from XML attributes and how it notifies its listeners.
 * The first test compares the values with no attribute set against those from three set
 * attributes. The second test registers listeners, including a duplicate, a null and one that
 * removes itself, and counts the calls over two rounds of notification.
 */
package unnamed

import com.qupworld.pegasusdriver.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CropIwaConfigTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun defaultsAndXmlAttributes() {
        val defaults = CropIwaConfig.fromAttributes(app, null)
        val px = app.resources.getDimensionPixelSize(R.dimen.cropiwa_default_corner_stroke_width)
        // With no attribute set, the border is opaque white, the corner width comes from the
        // dimension resource and the aspect ratio is 2:1.
        assertEquals(listOf(0xFFFFFFFF.toInt(), px, 2, 1), listOf(defaults.borderColor, defaults.cornerWidth, defaults.aspectRatio.width, defaults.aspectRatio.height))
        assertTrue(defaults.cropScale == 0.8f && defaults.isDrawGrid && defaults.cropShape is DefaultCropShape)

        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ci_border_width, "7px")
            .addAttribute(R.attr.ci_grid_color, "#FF00FF00")
            .addAttribute(R.attr.ci_crop_shape, "1").build()
        val xml = CropIwaConfig.fromAttributes(app, attrs)
        // Only border width, grid colour and shape were set, so the border colour, corner width
        // and grid width must equal the defaults.
        assertEquals(listOf(7, 0xFF00FF00.toInt(), defaults.borderColor, px, defaults.gridWidth),
            listOf(xml.borderWidth, xml.gridColor, xml.borderColor, xml.cornerWidth, xml.gridWidth))
        assertTrue(xml.cropScale == 0.8f && xml.isDrawGrid && xml.aspectRatio.width == 2 && xml.aspectRatio.height == 1)
        // the alternative shape replaced the default one among the listeners
        assertTrue(xml.cropShape is AlternativeCropShape && xml.listeners == listOf(xml.cropShape))
    }

    @Test
    fun notifyReachesEachRegistrationOnceEvenWhenOneRemovesItself() {
        val config = CropIwaConfig()
        val calls = mutableListOf<String>()
        val leaving = object : ConfigListener {
            override fun onConfigChanged() { calls += "leaving"; config.removeListener(this) }
        }
        val staying = ConfigListener { calls += "staying" }
        // staying is registered twice and a null is offered as well; no call is recorded for the
        // null.
        listOf(leaving, staying, staying, null).forEach(config::addListener)
        config.notifyListeners()
        config.notifyListeners()
        // First round: leaving once, then staying once for each of its two registrations. Second
        // round: leaving has removed itself, so only staying's two calls remain, five in all.
        assertEquals(listOf("leaving", "staying", "staying", "staying", "staying"), calls)
    }
}
