/*
 * A GridLayoutManager with nothing overridden, behaving exactly like its parent.
 */
package com.bravonor.airitireader.bookcase

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

class WrapContentGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount)
