/*
 * Sends an edited display name and photo for the current account and reports the name update's
 * outcome through editRequestLiveData as loading, then success or error.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.ReaderViewer.API.APIClient
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.bravonorProfileApi
import com.bravonor.airitireader.api.model.SetAccountInfo
import com.bravonor.airitireader.settings.AccountManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableCompletableObserver
import io.reactivex.schedulers.Schedulers

class EditAccountInfoViewModel : ViewModel() {
    private var disposable: Disposable? = null
    /**
     * Observers must re-read this field after resetUpload, which replaces the object.
     */
    var editRequestLiveData: MutableLiveData<Resource<Void>> = MutableLiveData()

    fun uploadNewAccount(name: String?, photoURL: String?) {
        editRequestLiveData.value = Resource.loading(null)
        APIClient.SetAccountPhoto(AccountManager.account, photoURL, object : APIClient.UploadPhotoListener {
            override fun onStart() {

            }

            override fun onProgress(currentLength: Int) {

            }

            override fun onFailure() {

            }

            override fun onFinish(localPath: String?) {

            }
        })
        // Only this call's outcome reaches editRequestLiveData; completion carries no body, so
        // success holds null.
        disposable = bravonorProfileApi
                .setAccountInfo(SetAccountInfo(AccountManager.account, name))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableCompletableObserver() {
                    override fun onComplete() {
                        editRequestLiveData.value = Resource.success(null)
                    }

                    override fun onError(e: Throwable) {
                        editRequestLiveData.value = Resource.error("Failed to set account", null)
                    }
                })
    }

    fun resetUpload() {
        // A new LiveData starts without a value, so new observers do not see the last success or
        // error again, and observers of the old object get nothing more.
        editRequestLiveData = MutableLiveData()
    }

    override fun onCleared() {
        disposable?.dispose()
        disposable = null
        super.onCleared()
    }
}
