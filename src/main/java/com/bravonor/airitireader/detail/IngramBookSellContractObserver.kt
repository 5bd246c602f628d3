/*
 * Publishes the BookSellContract list from a BookSellContractResult to the supplied LiveData, as a
 * success or error Resource.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookSellContract
import com.bravonor.airitireader.api.BookSellContractResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class IngramBookSellContractObserver(private val data: MutableLiveData<Resource<List<BookSellContract>>>) :
    DisposableSingleObserver<BookSellContractResult>() {
    override fun onSuccess(result: BookSellContractResult) {
        // isSuccess alone is not enough: null contents are reported as an error with the result's
        // message, while an empty list passes through as success.
        data.value = if (result.isSuccess && result.contents != null) {
            Resource.success(result.contents!!)
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
