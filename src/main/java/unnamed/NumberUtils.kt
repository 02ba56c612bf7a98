package unnamed

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Currency

object NumberUtils {
    /** [value] rounded half up to the minor unit of [currencyIso] (2 places when unknown): "12.50". */
    fun roundNumber(currencyIso: String?, value: Double): String =
        BigDecimal.valueOf(value).setScale(fractionDigits(currencyIso), RoundingMode.HALF_UP).toPlainString()

    private fun fractionDigits(currencyIso: String?): Int =
        currencyIso?.let { runCatching { Currency.getInstance(it).defaultFractionDigits }.getOrNull() }
            ?.takeIf { it >= 0 } ?: 2
}
