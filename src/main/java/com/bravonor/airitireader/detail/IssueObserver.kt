/*
 * Writes an issue lookup's result to the LiveData as a Resource, and an IssueResult whose
 * isSuccess is false is reported as an error.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.IssueResult
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class IssueObserver(private val data: MutableLiveData<Resource<IssueResult>>) : DisposableSingleObserver<IssueResult>() {
    override fun onSuccess(result: IssueResult) {
        data.value = if (result.isSuccess) {
            Resource.success(result)
        } else {
            Resource.error(result.message ?: "", null)
        }
    }

    /**
     * Network or parse failures take the same error path, with empty text when there is no
     * message.
     */
    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }

}
