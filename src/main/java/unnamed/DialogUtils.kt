package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

/** The screens' view and dialog helpers. */
object DialogUtils {
    private const val CLICK_INTERVAL_MS = 600L

    @JvmStatic
    fun gone(view: View?) {
        view?.visibility = View.GONE
    }

    @JvmStatic
    fun visible(view: View?) {
        view?.visibility = View.VISIBLE
    }

    /** Runs [action] on a click, ignoring clicks that come within 600 ms of the last one it ran. */
    @JvmStatic
    fun clickWithDebounce(view: View?, action: (View) -> Unit) {
        var last: Long? = null
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (last == null || now - last!! >= CLICK_INTERVAL_MS) {
                last = now
                action(it)
            }
        }
    }

    /** Hands each new text of [view] to [onChanged]. */
    @JvmStatic
    fun textChanges(view: TextView, onChanged: (String) -> Unit) {
        view.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = onChanged(s?.toString().orEmpty())
        })
    }

    @JvmStatic
    fun createDialogBuilder(context: Context): AlertDialog.Builder = AlertDialog.Builder(context)

    /** A dialog with [message] and OK; [cancelable] lets back or an outside tap close it. */
    @JvmStatic
    fun showAlert(activity: Activity, message: String?, cancelable: Boolean): AlertDialog =
        createDialogBuilder(activity).setMessage(message).setCancelable(cancelable)
            .setPositiveButton(android.R.string.ok, null).show()

    @JvmStatic
    fun showAlertRes(activity: Activity, messageRes: Int, cancelable: Boolean): AlertDialog =
        showAlert(activity, activity.getString(messageRes), cancelable)

    @JvmStatic
    fun showMessage(activity: Activity, message: String?): AlertDialog = showAlert(activity, message, true)

    /** Asks [message] with OK and Cancel; OK runs [onConfirm]. */
    @JvmStatic
    fun showConfirm(activity: Activity, message: String?, onConfirm: () -> Unit): AlertDialog =
        createDialogBuilder(activity).setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> onConfirm() }
            .setNegativeButton(android.R.string.cancel, null).show()

    /** A toast, which outlives the activity that a success often closes; [long] keeps it longer. */
    @JvmStatic
    fun showSuccess(activity: Activity, message: String?, long: Boolean) {
        Toast.makeText(activity, message, if (long) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }

    /** The drawable [resId] with [number] written in its middle, as a map-marker bitmap. */
    @JvmStatic
    fun createNumberIcon(context: Context, resId: Int, number: Int?): Bitmap {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        val size = (32 * context.resources.displayMetrics.density).toInt()
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: size
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: size
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        if (number != null) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = height / 2f
                textAlign = Paint.Align.CENTER
                isFakeBoldText = true
            }
            canvas.drawText(number.toString(), width / 2f, (height - paint.ascent() - paint.descent()) / 2f, paint)
        }
        return bitmap
    }
}
