/*
 * Delivers a list of CustomerIDs to the LiveData as a success Resource without checking any
 * per-reply status, or as an error Resource when the call fails.
 */
package com.bravonor.airitireader.detail

import androidx.lifecycle.MutableLiveData

import com.bravonor.airitireader.api.CustomerIDs
import com.bravonor.airitireader.api.Resource

import io.reactivex.observers.DisposableSingleObserver

class LibCoopObserver(private val data: MutableLiveData<Resource<List<CustomerIDs>>>) : DisposableSingleObserver<List<CustomerIDs>>() {
    override fun onSuccess(result: List<CustomerIDs>) {
        // An empty list still counts as success.
        data.value = Resource.success(result)
    }

    override fun onError(e: Throwable) {
        data.value = Resource.error(e.message ?: "", null)
    }
}
