/*
 * Caches one request per ViewModel as LiveData of Resource. call subscribes to a Single, pushes
 * loading, success or error into that LiveData, and keeps the subscription so onCleared or reset
 * can dispose it.
 */
package com.bravonor.airitireader.api

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver

open class BravonorViewModel<T> : ViewModel() {

    var data: MutableLiveData<Resource<T>>? = null

    private var disposable: Disposable? = null

    fun call(showLoading: Boolean, singleCreator: () -> Single<T>): LiveData<Resource<T>> {
        // Reuses the cached LiveData unless its last status is ERROR. For example, a pending call
        // made with showLoading false still holds a null value, so it returns early too.
        if (data != null && data!!.value?.status != Status.ERROR) return data!!

        if (data == null) {
            data = MutableLiveData<Resource<T>>()
        }

        if (showLoading) {
            data!!.value = Resource.loading(null)
        }

        disposable = singleCreator().config()
            .subscribeWith(object : DisposableSingleObserver<T>() {
                override fun onSuccess(value: T & Any) {
                    data!!.value = Resource.success(value)
                }

                override fun onError(e: Throwable) {
                    data!!.value = Resource.error(e.message ?: "", null)
                }
            })

        return data!!
    }

    protected override fun onCleared() {
        super.onCleared()

        if (disposable != null) {
            disposable!!.dispose()
            disposable = null
        }
    }

    /**
     * A later call then builds a new LiveData and request. Disposing the subscription stops any
     * value from reaching the old LiveData.
     */
    fun reset() {
        data = null
        onCleared()
    }
}
