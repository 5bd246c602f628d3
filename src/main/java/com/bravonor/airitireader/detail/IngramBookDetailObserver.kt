/*
 * Publishes a book-detail request's outcome to the LiveData, and treats a reply whose isSuccess is
 * false as an error, the same as a failed call.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookDetailResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class IngramBookDetailObserver(private val data: MutableLiveData<Resource<BookDetailResult>>) :
    DisposableSingleObserver<BookDetailResult>() {
    override fun onSuccess(result: BookDetailResult) {
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            // Keeps the reply's message, and a null message becomes empty text.
            Resource.error(result.message ?: "", null)
        }
    }

    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
