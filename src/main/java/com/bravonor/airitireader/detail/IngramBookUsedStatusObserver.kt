/*
 * Hands the BookUsedStatus list of a BookUsedStatusResultResult, or an error, to the supplied
 * LiveData as a Resource.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookUsedStatus
import com.bravonor.airitireader.api.BookUsedStatusResultResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class IngramBookUsedStatusObserver(private val data: MutableLiveData<Resource<List<BookUsedStatus>>>) :
    DisposableSingleObserver<BookUsedStatusResultResult>() {
    override fun onSuccess(result: BookUsedStatusResultResult) {
        // The null check in the condition is what keeps the !! from throwing; either a false
        // isSuccess or null contents yields an error.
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
