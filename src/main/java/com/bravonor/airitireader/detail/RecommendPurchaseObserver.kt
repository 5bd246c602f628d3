/*
 * Publishes a Single's StandardResult to the supplied LiveData, as success when isSuccess holds
 * and as an error otherwise.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult

import io.reactivex.observers.DisposableSingleObserver

class RecommendPurchaseObserver(private val data: MutableLiveData<Resource<StandardResult>>) : DisposableSingleObserver<StandardResult>() {
    override fun onSuccess(result: StandardResult) {
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    override fun onError(e: Throwable) {
        // Exceptions are not rethrown; they reach observers of the LiveData only as an error
        // Resource carrying the message.
        data.value = Resource.error(e.message ?: "", null)
    }

}
