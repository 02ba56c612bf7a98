/*
 * AppCompatTextView under this package's name, built from layout attributes.
 */
package com.qupworld.lib.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
