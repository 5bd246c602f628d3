/*
 * Stores values keyed by a Class object in a map that is emptied when the ViewModel is cleared.
 */
package com.bravonor.airitireader.api

import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.bookcase.BooksSectionView2C
import com.bravonor.airitireader.bookcase.BorrowedSectionView

open class ContextViewModel : ViewModel() {

    /**
     * Values are untyped, so readers must cast whatever they take out.
     */
    var data: MutableMap<Class<*>, Any?> = hashMapOf()

    override fun onCleared() {
        super.onCleared()

        data.clear()
    }

    fun reset(id: Class<out BorrowedSectionView>) {
        // Assigns null instead of removing the key, so containsKey still reports true for this
        // class.
        data[id] = null
    }

    fun reset1(id: Class<out BooksSectionView2C>) {
        data[id] = null
    }
}
