package unnamed

import android.content.Context
import com.qupworld.pegasusdriver.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Dates as the server writes them (ISO 8601 in UTC) and durations as the driver reads them. */
object DateUtils {
    private fun serverFormat(pattern: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'") =
        SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }

    /** [date] in the server's form: "2024-05-01T08:30:00.000Z". */
    fun format(date: Date): String = serverFormat().format(date)

    /** A server time (milliseconds and zone suffix optional); null or unreadable gives the epoch. */
    fun parseDate(date: String?): Date =
        date?.let { runCatching { serverFormat("yyyy-MM-dd'T'HH:mm:ss").parse(it) }.getOrNull() } ?: Date(0)

    /** A server time shown with the pattern [format] in [timezone] (the device's when null); "" for no time. */
    fun formatTime(date: String, format: String, timezone: String?): String {
        if (date.isEmpty()) return ""
        val zone = if (timezone.isNullOrEmpty()) TimeZone.getDefault() else TimeZone.getTimeZone(timezone)
        return SimpleDateFormat(format, Locale.getDefault()).apply { timeZone = zone }.format(parseDate(date))
    }

    /** [minutes] as "45 min" or "1 hour 30 min". */
    fun formatMin(minutes: Int, context: Context): String {
        val min = context.getString(R.string.min)
        if (minutes < 60) return "$minutes $min"
        val hour = "${minutes / 60} ${context.getString(R.string.hour)}"
        return if (minutes % 60 == 0) hour else "$hour ${minutes % 60} $min"
    }

    /** The minutes from [fromSeconds] to [toSeconds], a started minute counting whole, by [formatMin]. */
    fun getMin(toSeconds: Long, fromSeconds: Long, context: Context): String =
        formatMin(((toSeconds - fromSeconds + 59) / 60).toInt(), context)
}
