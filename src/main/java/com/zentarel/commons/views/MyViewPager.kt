/*
 * A plain ViewPager with the two-argument view constructor.
 */
package com.zentarel.commons.views

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class MyViewPager(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
