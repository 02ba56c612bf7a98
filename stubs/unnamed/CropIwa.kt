// Stand-in for the CropIwa image-cropping library (com.steelkiwi:cropiwa, not served): the pieces
// CropIwaConfig calls, written from its calls. The shapes draw nothing here.
package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

/** Told when a CropIwaConfig's listeners are notified. */
fun interface ConfigListener {
    fun onConfigChanged()
}

/** The crop frame's width : height. */
class CropAspectRatio(val width: Int, val height: Int)

/** The crop area's outline; it registers itself as a listener of the config it is given. */
abstract class CropShape(config: CropIwaConfig) : ConfigListener {
    init {
        config.addListener(this)
    }

    override fun onConfigChanged() {}
}

/** The rectangular crop area (crop_shape 0). */
class DefaultCropShape(config: CropIwaConfig) : CropShape(config)

/** The oval crop area (crop_shape 1). */
class AlternativeCropShape(config: CropIwaConfig) : CropShape(config)

/** Colours and dimensions (in whole pixels) from the context's resources. */
class ResourceResolver(private val context: Context) {
    fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

    fun getDimension(id: Int): Int = context.resources.getDimensionPixelSize(id)
}
