/*
 * Holds an account's followed-journal list and the outcome of deleting journals from it, each as
 * LiveData carrying Resource states. Both requests run on the io scheduler and post on the main
 * thread, moving from loading to success or error. A successful delete sets refreshNextTime, so
 * the next getFollowedJournals call reloads the list instead of returning the cached value. The
 * edit-mode selection list is kept apart: saveEditSelections fills it, isSelectedJournal queries
 * it, and clearEditSelection empties it.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravonor.airitireader.api.bravonorProfileApi
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.api.model.DeleteJournalBody
import com.bravonor.airitireader.api.model.SettingResult
import com.bravonor.airitireader.model.FollowedJournal

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers

class FollowedJournalViewModel : ViewModel() {

    /**
     * Holds the latest request only; every request is also added to compositeDisposable, and
     * onCleared releases that.
     */
    private var disposable: Disposable? = null

    private val compositeDisposable = CompositeDisposable()

    /**
     * Set only by a successful delete and reset at the start of fetchJournals.
     */
    private var refreshNextTime = false

    private val followedJournalLibData = MutableLiveData<Resource<SettingResult<List<FollowedJournal>>>>()

    private val deleteFollowedJournalLibData = MutableLiveData<Resource<SettingResult<Void>>>()

    private val selectedInEditMode = mutableListOf<String>()

    /**
     * Serves the cached value unless there is none, the last load failed, or a delete succeeded
     * since. After ERROR a call refetches; after SUCCESS with refreshNextTime false it returns the
     * same LiveData without making a request.
     */
    fun getFollowedJournals(accountId: AccountId): LiveData<Resource<SettingResult<List<FollowedJournal>>>> {
        if (followedJournalLibData.value != null) {
            if (followedJournalLibData.value?.status == Status.ERROR || refreshNextTime) {
                fetchJournals(accountId)
            }
        } else {
            fetchJournals(accountId)
        }

        return followedJournalLibData
    }

    fun subscribeToDelJournals(): LiveData<Resource<SettingResult<Void>>> = deleteFollowedJournalLibData

    fun deleteJournals(accountId: String, list: List<String>) {
        deleteFollowedJournalLibData.value = Resource.loading(null)

        disposable = bravonorProfileApi.deleteFollowedJournals(DeleteJournalBody(accountId, list))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SettingResult<Void>>() {
                override fun onSuccess(t: SettingResult<Void>) {
                    // The next getFollowedJournals call reloads the list. The flag is reset when
                    // the list is fetched again.
                    refreshNextTime = true

                    deleteFollowedJournalLibData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    // The message falls back to toString when the exception has no localized
                    // message.
                    deleteFollowedJournalLibData.value = Resource.error(e.localizedMessage ?: e.toString(), null)
                }
            }).also { compositeDisposable.add(it) }
    }

    /**
     * Sets the delete result to null so an observer that subscribes later does not get the
     * previous delete outcome replayed by LiveData.
     */
    fun cleanUpDeletedCall() {
        deleteFollowedJournalLibData.value = null
    }

    fun fetchJournals(accountId: AccountId) {
        // The flag is reset before the request, so a failed reload leaves it false. A later call
        // still refetches because the status is then ERROR.
        refreshNextTime = false
        followedJournalLibData.value = Resource.loading(null)

        disposable = bravonorProfileApi.getFollowedJournal(accountId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SettingResult<List<FollowedJournal>>>() {
                override fun onSuccess(t: SettingResult<List<FollowedJournal>>) {
                    followedJournalLibData.value = Resource.success(t)
                }

                override fun onError(e: Throwable) {
                    followedJournalLibData.value = Resource.error(e.localizedMessage ?: e.toString(), null)
                }
            }).also { compositeDisposable.add(it) }
    }

    fun saveEditSelections(selectedDocIds: List<String>) {
        // Appends without removing duplicates, and selections build up across calls until
        // clearEditSelection empties the list.
        selectedInEditMode.addAll(selectedDocIds)
    }

    fun clearEditSelection() {
        selectedInEditMode.clear()
    }

    /**
     * A null id is never treated as selected.
     */
    fun isSelectedJournal(docId: String?): Boolean {
        if (docId == null) return false

        return selectedInEditMode.contains(docId)
    }

    /**
     * With the value set to null, the next getFollowedJournals call fetches again.
     */
    fun clearCachedSAvedJournals() {
        followedJournalLibData.value = null
    }

    override fun onCleared() {
        // Disposes any request still running, so no callback writes to the LiveData after the
        // model is cleared.
        compositeDisposable.clear()
        super.onCleared()
    }
}
