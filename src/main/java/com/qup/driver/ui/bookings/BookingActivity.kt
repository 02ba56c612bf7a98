package com.qup.driver.ui.bookings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.qupworld.pegasusdriver.R
import unnamed.BaseBookFragment
import unnamed.BookingViewModel
import unnamed.DialogUtils
import unnamed.DriverApp
import unnamed.PaymentCompletedDoneFragment
import unnamed.PaymentSubTotalFragment

/**
 * A booking's screen: the host of its fragments (content in android.R.id.content), whose
 * BookingViewModel they get from this activity's ViewModelProvider with the app's factory.
 * With a screen extra it loads the booking's receipt and shows adjust fees or payment completed,
 * which get the back presses. A booking without a receipt shows the default error and closes.
 */
class BookingActivity : AppCompatActivity() {
    val viewModel by lazy { ViewModelProvider(this)[BookingViewModel::class.java] }
    val bookId: String? get() = intent.getStringExtra(EXTRA_BOOK_ID)

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = (application as DriverApp).component.viewModelFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = bookId
        viewModel.attach(this)
        val screen = intent.getStringExtra(EXTRA_SCREEN)
        val id = bookId.orEmpty()
        if (screen != null && savedInstanceState == null) viewModel.getReceiptLive(id).observe(this) { receipt ->
            if (receipt == null) {
                DialogUtils.showAlertRes(this, R.string.error_default, true).setOnDismissListener { finish() }
                return@observe
            }
            if (supportFragmentManager.findFragmentById(android.R.id.content) != null) return@observe
            viewModel.storeReceipt(id, receipt, false)
            val fragment = if (screen == ADJUST_FEES) PaymentSubTotalFragment().apply { setBookId(id) }
            else PaymentCompletedDoneFragment.newInstance(PaymentCompletedDoneFragment.CompleteModel(id, intent.getStringExtra(EXTRA_MESSAGE).orEmpty()))
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
        // adjust fees saved within the limit: its receipt becomes the booking's stored receipt, and the screen closes
        viewModel.ticketReady.observe(this) { ready ->
            val receipt = viewModel.getReceiptCached(id)
            if (ready != true || receipt == null) return@observe
            viewModel.saveTicket(receipt)
            setResult(RESULT_OK)
            finish()
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if ((supportFragmentManager.findFragmentById(android.R.id.content) as? BaseBookFragment<*>)?.onBackPressed() != true) finish()
            }
        })
    }

    companion object {
        const val EXTRA_BOOK_ID = "bookId"
        const val EXTRA_SCREEN = "screen"
        const val EXTRA_MESSAGE = "message"
        const val ADJUST_FEES = "adjustFees"
        const val PAYMENT_COMPLETED = "paymentCompleted"

        /** [screen]: [ADJUST_FEES] or [PAYMENT_COMPLETED]; [message] is the one that payment completed shows. */
        fun newIntent(context: Context, bookId: String, screen: String? = null, message: String? = null): Intent =
            Intent(context, BookingActivity::class.java).putExtra(EXTRA_BOOK_ID, bookId).putExtra(EXTRA_SCREEN, screen).putExtra(EXTRA_MESSAGE, message)
    }
}
