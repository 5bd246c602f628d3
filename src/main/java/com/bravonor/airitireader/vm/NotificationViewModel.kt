/*
 * Loads an account's notifications into one LiveData and sends read and delete requests for single
 * notifications. The list request is tracked in its own field. Read and delete requests go into a
 * CompositeDisposable, and their results and errors are ignored. A failed load, whether the call
 * fails or the body reports no success, is posted as an error that carries whatever data the
 * current value holds. onCleared releases both kinds of request.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravonor.airitireader.api.bravonorNotificationApi
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.model.DeleteNotificationBody
import com.bravonor.airitireader.api.model.NotificationBody
import com.bravonor.airitireader.api.model.NotificationDeleteResult
import com.bravonor.airitireader.api.model.NotificationReadBody
import com.bravonor.airitireader.api.model.NotificationReadResult
import com.bravonor.airitireader.model.Notification
import com.bravonor.airitireader.model.WrapperNotification

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class NotificationViewModel : ViewModel() {

    private var disposable: Disposable? = null

    private val disposables = CompositeDisposable()

    private val data = MutableLiveData<Resource<WrapperNotification>>()

    /**
     * Starts a new request on every call, with no caching. The returned LiveData is the same
     * instance each time.
     */
    fun getNotifications(accountId: String): LiveData<Resource<WrapperNotification>> {
        fetchNotificationsData(accountId)

        return data
    }

    fun readNotification(accountId: String, notificationId: String) {
        // The request is kept in disposables only so onCleared can cancel it. The loaded list is
        // not changed by marking a notification read.
        disposables.add(bravonorNotificationApi.readNotification(NotificationReadBody(accountId = accountId, noticeId = notificationId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<NotificationReadResult>() {
                override fun onSuccess(t: NotificationReadResult) {
                    //do nothing
                }

                override fun onError(e: Throwable) {
                    //do nothing, silent to user
                }
            }))
    }

    /**
     * The previous list request is not disposed here, so repeated calls can run side by side, and
     * the last one to finish sets the value.
     */
    fun fetchNotificationsData(accountId: String) {
        data.value = Resource.loading(null)

        disposable = bravonorNotificationApi.getNotifications(NotificationBody(accountId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<WrapperNotification>() {
                override fun onSuccess(t: WrapperNotification) {
                    if (t.isSuccess) {
                        data.value = Resource.success(t)
                    } else {
                        data.value = Resource.error("Could not get notifications", data.value?.data)
                    }
                }

                override fun onError(e: Throwable) {
                    data.value = Resource.error(e.localizedMessage ?: e.toString(), data.value?.data)
                }
            })

    }

    override fun onCleared() {
        disposable?.dispose()
        disposable = null
        // Unlike clear, dispose also disposes at once any request added to the container
        // afterwards.
        disposables.dispose()
        super.onCleared()
    }

    /**
     * Returns null while a load is in progress, because loading values carry no data. It also
     * returns null after a first load that failed.
     */
    fun getNotificationList(): List<Notification>? {
        return data.value?.data?.contents
    }

    fun removeNotification(accountId: String, notificationID: String) {
        // Only the server is told. The notification stays in getNotificationList until the next
        // fetch replaces the data.
        disposables.add(bravonorNotificationApi.deleteNotification(DeleteNotificationBody(account = accountId, noticeId = notificationID))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<NotificationDeleteResult>() {
                override fun onSuccess(t: NotificationDeleteResult) {
                    //do nothing
                }

                override fun onError(e: Throwable) {
                    //do nothing, silent to user
                }
            }))
    }
}
