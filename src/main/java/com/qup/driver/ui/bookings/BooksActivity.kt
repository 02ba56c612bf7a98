package com.qup.driver.ui.bookings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import unnamed.BooksViewModel
import unnamed.DriverApp
import unnamed.LocationViewModel

/** The bookings screen that starting a trip opens: it holds the trip's BooksViewModel and the address search's LocationViewModel. */
class BooksActivity : AppCompatActivity() {
    val booksViewModel by lazy { ViewModelProvider(this)[BooksViewModel::class.java] }
    val locationViewModel by lazy { ViewModelProvider(this)[LocationViewModel::class.java] }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory get() = (application as DriverApp).component.viewModelFactory()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TRIP_ID)
        locationViewModel.attach(this)
    }

    companion object {
        const val EXTRA_TRIP_ID = "tripId"
        const val EXTRA_BOOK_ID = "bookId"
        const val EXTRA_ACTION = "action"

        /** The trip's bookings; bookId and action name a booking to open and what to do with it. */
        @JvmStatic @JvmOverloads
        fun newIntent(activity: Activity, tripId: String?, bookId: String? = null, action: String? = null): Intent =
            Intent(activity, BooksActivity::class.java).putExtra(EXTRA_TRIP_ID, tripId).putExtra(EXTRA_BOOK_ID, bookId).putExtra(EXTRA_ACTION, action)
    }
}
