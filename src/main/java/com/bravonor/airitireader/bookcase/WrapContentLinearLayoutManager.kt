/*
 * A LinearLayoutManager subclass adding no behaviour beyond its parent's.
 */
package com.bravonor.airitireader.bookcase

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class WrapContentLinearLayoutManager(context: Context) : LinearLayoutManager(context)
