/*
 * AppCompatEditText under this package's name, built from layout attributes.
 */
package com.qupworld.lib.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class EditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs)
