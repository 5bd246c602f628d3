/*
 * Builds a holder of type V for a given context and parent.
 */
package com.bravonor.airitireader.list

import android.content.Context
import android.view.ViewGroup

interface ViewHolderFactory<V> {
    fun createViewHolder(context: Context, parent: ViewGroup): V
}
