/*
 * Unwraps the contents list of a BookSellContractResult and publishes it, or an error, as a
 * Resource on the supplied LiveData.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookSellContract
import com.bravonor.airitireader.api.BookSellContractResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class BookSellContractObserver(private val data: MutableLiveData<Resource<List<BookSellContract>>>) :
    DisposableSingleObserver<BookSellContractResult>() {
    override fun onSuccess(result: BookSellContractResult) {
        // Success needs both the isSuccess flag and non-null contents; an empty list still passes
        // as success, while null contents give an error.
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
