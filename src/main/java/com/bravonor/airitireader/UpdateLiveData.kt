/*
 * LiveData pulse: updated() stores the current epoch milliseconds through setValue, so it must run
 * on the main thread.
 */
package com.bravonor.airitireader

import androidx.lifecycle.MutableLiveData

class UpdateLiveData : MutableLiveData<Long>() {

    fun updated() {
        value = System.currentTimeMillis()
    }

}
