/*
 * Publishes an ArticleDetailResult from a Single to the supplied LiveData as a Resource, either
 * success or error.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.ArticleDetailResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class ArticleDetailObserver(private val data: MutableLiveData<Resource<ArticleDetailResult>>) :
    DisposableSingleObserver<ArticleDetailResult>() {
    override fun onSuccess(result: ArticleDetailResult) {
        // The whole result object is passed on when isSuccess holds; otherwise its message, or
        // empty text when null, becomes the error.
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
