/*
 * Shows main_activity and, when newIntent set isCash to true, sets the status text to the
 * cash-collected message; without the extra it defaults to false and the layout's text stays.
 */
package com.qup.driver.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.qupworld.pegasusdriver.R

/** The launcher: the driver's main screen, opened again when a trip's payment is done. */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        if (intent.getBooleanExtra(EXTRA_IS_CASH, false)) {
            findViewById<TextView>(R.id.tvMainStatus).setText(R.string.main_cash_collected)
        }
    }

    companion object {
        private const val EXTRA_IS_CASH = "isCash"

        /**
         * The extra's key is private, so this is the only way to ask for the cash message.
         */
        fun newIntent(activity: Activity, isCash: Boolean): Intent =
            Intent(activity, MainActivity::class.java).putExtra(EXTRA_IS_CASH, isCash)
    }
}
