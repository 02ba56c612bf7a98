package unnamed

import java.text.NumberFormat
import java.util.Currency

object CurrencyFormatter {
    /** [amount] as money in [currencyIso] ("$12.50"); an unknown currency gives its code and the rounded number. */
    fun format(currencyIso: String?, amount: Double): String {
        val currency = currencyIso?.let { runCatching { Currency.getInstance(it) }.getOrNull() }
            ?: return listOfNotNull(currencyIso, NumberUtils.roundNumber(currencyIso, amount)).joinToString(" ")
        return NumberFormat.getCurrencyInstance().apply { this.currency = currency }.format(amount)
    }
}
