/*
 * Publishes the BookUsedStatusByTimes list carried by a Single's result to the supplied LiveData,
 * wrapped as a success or error Resource.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookUsedStatusByTimes
import com.bravonor.airitireader.api.BookUsedStatusByTimesResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class BookUsedStatusByTimesObserver(private val data: MutableLiveData<Resource<List<BookUsedStatusByTimes>>>) :
    DisposableSingleObserver<BookUsedStatusByTimesResult>() {
    override fun onSuccess(result: BookUsedStatusByTimesResult) {
        // Null contents are treated like a failed response even when isSuccess is true; an empty
        // list is published as success.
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
