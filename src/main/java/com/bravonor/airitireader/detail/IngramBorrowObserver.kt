/*
 * Writes a Single's StandardResult, or its failure, into the supplied LiveData as a success or
 * error Resource.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.StandardResult

import io.reactivex.observers.DisposableSingleObserver

class IngramBorrowObserver(private val data: MutableLiveData<Resource<StandardResult>>) :
    DisposableSingleObserver<StandardResult>() {
    override fun onSuccess(result: StandardResult) {
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    /**
     * Any throwable from the Single becomes an error Resource whose text is its message, or empty
     * text when it has none.
     */
    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }
}
