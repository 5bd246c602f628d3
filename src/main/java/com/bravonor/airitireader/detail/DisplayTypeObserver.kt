/*
 * Turns the outcome of a single no-content request into a Resource on the given LiveData, and on
 * success carries only the result's message string.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResultNoContent

import io.reactivex.observers.DisposableSingleObserver

class DisplayTypeObserver(private val data: MutableLiveData<Resource<String>>) : DisposableSingleObserver<StandardResultNoContent>() {
    override fun onSuccess(result: StandardResultNoContent) {
        // Assigning value requires the Single to deliver its result on the main thread.
        data.value = Resource.success(result.message)
    }

    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
