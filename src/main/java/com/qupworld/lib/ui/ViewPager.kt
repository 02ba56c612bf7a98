/*
 * AndroidX ViewPager under this package's name, for layouts.
 */
package com.qupworld.lib.ui

import android.content.Context
import android.util.AttributeSet

class ViewPager(context: Context, attrs: AttributeSet?) : androidx.viewpager.widget.ViewPager(context, attrs)
