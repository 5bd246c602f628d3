/*
 * Reduces an ArticlePermissionResult to its first ArticlePermission and publishes it, or an error,
 * as a Resource on the supplied LiveData.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.ArticlePermission
import com.bravonor.airitireader.api.ArticlePermissionResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class ArticlePermissionObserver(private val data: MutableLiveData<Resource<ArticlePermission>>) :
    DisposableSingleObserver<ArticlePermissionResult>() {
    override fun onSuccess(result: ArticlePermissionResult) {
        data.value = if (result.isSuccess) {
            // A successful response with null or empty contents still counts as an error; with,
            // say, three entries only contents[0] is published and the rest are dropped.
            if (result.contents.isNullOrEmpty()) {
                Resource.error(result.message ?: "", null)
            } else {
                Resource.success(result.contents!![0])
            }
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
