/*
 * Converts the StandardResult emitted by a Single into a success or error Resource on the supplied
 * LiveData.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult

import io.reactivex.observers.DisposableSingleObserver

class CancelReserveObserver(private val data: MutableLiveData<Resource<StandardResult>>) :
    DisposableSingleObserver<StandardResult>() {
    override fun onSuccess(result: StandardResult) {
        // Setting value directly means the Single must emit on the main thread, since LiveData
        // rejects setValue from other threads.
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }
}
