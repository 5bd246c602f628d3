/*
 * Publishes the BookUsedStatus list from a BookUsedStatusResultResult to the supplied LiveData as
 * a Resource.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookUsedStatus
import com.bravonor.airitireader.api.BookUsedStatusResultResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class BookUsedStatusObserver(private val data: MutableLiveData<Resource<List<BookUsedStatus>>>) :
    DisposableSingleObserver<BookUsedStatusResultResult>() {
    override fun onSuccess(result: BookUsedStatusResultResult) {
        // Only a successful result with non-null contents yields success; the list is handed on as
        // is, and a missing message becomes empty error text.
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
