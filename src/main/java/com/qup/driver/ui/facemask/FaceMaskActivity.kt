package com.qup.driver.ui.facemask

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.qupworld.pegasusdriver.R
import unnamed.CurrencySettings
import unnamed.DriverApp

/**
 * The face-mask check that the fleet asks for before a trip starts: the driver confirms wearing a
 * mask, which answers the fleet's request (RESULT_OK); back leaves it unanswered.
 */
class FaceMaskActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Button(this).apply {
            setText(R.string.face_mask_confirm)
            setOnClickListener {
                (application as DriverApp).component.dataRepository().saveFaceMaskAuth(CurrencySettings.FaceMaskAuth())
                setResult(RESULT_OK)
                finish()
            }
        })
    }
}
