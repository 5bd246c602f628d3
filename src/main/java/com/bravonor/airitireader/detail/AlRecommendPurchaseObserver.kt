/*
 * Turns the one StandardResult a Single emits, or its failure, into a Resource written to the
 * supplied LiveData.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult

import io.reactivex.observers.DisposableSingleObserver

class AlRecommendPurchaseObserver(private val data: MutableLiveData<Resource<StandardResult>>) :
    DisposableSingleObserver<StandardResult>() {
    override fun onSuccess(result: StandardResult) {
        // Assigning value instead of posting requires delivery on the main thread; a result whose
        // isSuccess is false becomes an error.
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
