package com.qup.driver

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A screen's header bar: its title. */
class Header(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
