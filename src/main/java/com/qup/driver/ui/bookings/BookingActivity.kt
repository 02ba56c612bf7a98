package com.qup.driver.ui.bookings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import unnamed.BookingViewModel
import unnamed.DriverApp

/**
 * A booking's screen: the host of its fragments (content in android.R.id.content), whose
 * BookingViewModel they get from this activity's ViewModelProvider with the app's factory.
 */
class BookingActivity : AppCompatActivity() {
    val viewModel by lazy { ViewModelProvider(this)[BookingViewModel::class.java] }
    val bookId: String? get() = intent.getStringExtra(EXTRA_BOOK_ID)

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = (application as DriverApp).component.viewModelFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = bookId
        viewModel.attach(this)
    }

    companion object {
        const val EXTRA_BOOK_ID = "bookId"

        fun newIntent(context: Context, bookId: String): Intent = Intent(context, BookingActivity::class.java).putExtra(EXTRA_BOOK_ID, bookId)
    }
}
