/*
 * Publishes a book-detail reply to the LiveData as a success Resource only when its isSuccess flag
 * is true, and otherwise as an error with its message.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.BookDetailResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class TaazeBookDetailObserver(private val data: MutableLiveData<Resource<BookDetailResult>>) :
    DisposableSingleObserver<BookDetailResult>() {
    override fun onSuccess(result: BookDetailResult) {
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    /**
     * A throwable without a message yields an error with empty text.
     */
    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
