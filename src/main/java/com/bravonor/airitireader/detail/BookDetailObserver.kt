/*
 * Writes the outcome of a Single emitting a BookDetailResult into the supplied LiveData as a
 * Resource.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookDetailResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class BookDetailObserver(private val data: MutableLiveData<Resource<BookDetailResult>>) :
    DisposableSingleObserver<BookDetailResult>() {
    override fun onSuccess(result: BookDetailResult) {
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            Resource.error(result.message ?: "", null)
        }

    }

    /**
     * Failures of the Single land here; the throwable's message, or empty text when it has none,
     * becomes the error text.
     */
    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
