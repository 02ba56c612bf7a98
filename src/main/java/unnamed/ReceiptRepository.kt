package unnamed

import com.google.gson.Gson

/** Hands the adjust-fees screen its own copy of a receipt, so that edits stay off the kept one until it is saved. */
class ReceiptRepository private constructor() {
    private val gson = Gson()

    fun find(receipt: Receipt?): Receipt? = receipt?.let { gson.fromJson(gson.toJson(it), Receipt::class.java) }

    companion object {
        @JvmField
        val instance = ReceiptRepository()
    }
}
