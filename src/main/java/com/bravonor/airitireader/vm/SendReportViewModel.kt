/*
 * Loads the list of question types and sends problem reports, publishing each request's progress
 * as Resource states through LiveData. getProdQuestion creates its LiveData on first use and
 * fetches again when the last result was an error. The two send paths build different requests:
 * sendProblemToCS sends multipart text fields plus up to two image files, while sendReport builds
 * a SendReport and picks an endpoint by login type. Both send paths write to the same result
 * LiveData and hold the same disposable, so starting one send cancels any send still running.
 * clearPreviousResult and onCleared dispose that work.
 */
package com.bravonor.airitireader.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.bravonor.airitireader.api.GetProdQuestionTypeResult
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.bravonorProfileApi
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.SendReport
import com.bravonor.airitireader.model.SendReportResponse
import com.bravonor.airitireader.utils.isValidEmail

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.rxkotlin.toSingle
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class SendReportViewModel : ViewModel() {

    /**
     * Stays null until getProdQuestion is first called, and null means no fetch has been started
     * yet.
     */
    private var getProdQuestionTypeResult: MutableLiveData<Resource<GetProdQuestionTypeResult?>>? =
        null
    private var getProdQuestionTypeDisposable: Disposable? = null
    /**
     * Shared by both send methods and read by getSendReportStatus. It holds loading, success or
     * error, or null after clearPreviousResult.
     */
    private val sendingReportResult = MutableLiveData<Resource<SendReportResponse?>>()
    private var sendReportDisposable: Disposable? = null

    fun getProdQuestion(): LiveData<Resource<GetProdQuestionTypeResult?>>? {
        // After an error, the same LiveData is returned while a new fetch runs, so existing
        // observers receive the retried result.
        if (getProdQuestionTypeResult != null && getProdQuestionTypeResult?.value?.status == Status.ERROR) {
            getProdQuestionType()
        }
        // The LiveData must exist before the fetch starts, because the callbacks write through a
        // safe call and would drop their result if it were still null.
        if (getProdQuestionTypeResult == null) {
            getProdQuestionTypeResult = MutableLiveData()
            getProdQuestionType()
        }
        return getProdQuestionTypeResult
    }

    fun getProdQuestionType() {
        // Work runs on the IO scheduler and results come back on the main thread, which LiveData's
        // value setter requires.
        getProdQuestionTypeDisposable = bravonorProfileApi.getProdQuestionType()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<GetProdQuestionTypeResult>() {
                override fun onSuccess(t: GetProdQuestionTypeResult) {
                    // A reply that arrives without contents is reported as an error, the same as a
                    // failed request.
                    if (t.contents == null) {
                        getProdQuestionTypeResult?.value =
                            Resource.error(message = "failed to load data", data = null)
                    } else {
                        getProdQuestionTypeResult?.value = Resource.success(data = t)
                    }
                }

                override fun onError(e: Throwable) {
                    getProdQuestionTypeResult?.value =
                        Resource.error(message = "Failed to load data", data = null)
                }
            })
    }

    fun getSendingReport(): LiveData<Resource<SendReportResponse?>> {
        return sendingReportResult
    }

    fun sendProblemToCS(
        accountID: String?,
        ipAddress: String?,
        userName: String?,
        mainMail: String?,
        questionType: String?,
        message: String?,
        userOrganID: String,
        userOrgan: String,
        userPhoneNum: String?,
        screenShotPath: String?,
        secondScreenShotPath: String?
    ) {

        // If any of these seven fields is null or empty, an error is posted and no request is
        // built. The organ parameters are not checked.
        if (ipAddress.isNullOrEmpty()
            || userName.isNullOrEmpty()
            || accountID.isNullOrEmpty()
            || mainMail.isNullOrEmpty()
            || questionType.isNullOrEmpty()
            || message.isNullOrEmpty()
            || userPhoneNum.isNullOrEmpty()
        ) {
            sendingReportResult.value =
                Resource.error("Required Parameter is null", null)
            return
        }

        // An address that fails the format check posts a fixed error message, and nothing is sent.
        if (!isValidEmail(mainMail)) {
            sendingReportResult.value =
                Resource.error("電子郵件格式錯誤!", null)
            return
        }

        val accountId = RequestBody.create(
            MediaType.parse("text/plain"), accountID
        )
        val ipAddressBody = RequestBody.create(
            MediaType.parse("text/plain"), ipAddress
        )
        val userNameBody = RequestBody.create(
            MediaType.parse("text/plain"), userName
        )
        val userEmail = RequestBody.create(
            MediaType.parse("text/plain"), mainMail
        )
        val questionTypeBody = RequestBody.create(
            MediaType.parse("text/plain"), questionType
        )
        val messageBody = RequestBody.create(
            MediaType.parse("text/plain"), message
        )
        // FromURLName and CaseUUID are always sent as empty text parts.
        val FromURLName = RequestBody.create(
            MediaType.parse("text/plain"), ""
        )

        val CaseUUID = RequestBody.create(
            MediaType.parse("text/plain"), ""
        )

        val userPhone = RequestBody.create(
            MediaType.parse("text/plain"), userPhoneNum
        )

        // Both image parts are built before the files are checked, but each part is passed to the
        // API only in a branch where its file exists.
        val file0 = File(screenShotPath)
        val file1 = File(secondScreenShotPath)
        val itemReq0 = RequestBody.create(MediaType.parse("image/*"), file0)
        val image0 = MultipartBody.Part.createFormData("Files[0]", file0.name, itemReq0)
        val itemReq1 = RequestBody.create(MediaType.parse("image/*"), file1)
        val image1 = MultipartBody.Part.createFormData("Files[1]", file1.name, itemReq1)

        // This chooses the request form. If both files exist, two image parts are sent. If only
        // the first exists, one is sent. In every other case no image is sent, including when only
        // the second file exists.
        if (file0.exists() && file1.exists()) {
            // Any send still running is cancelled first, so its late reply cannot overwrite the
            // new loading state or result.
            sendReportDisposable?.dispose()
            sendReportDisposable = null
            // Loading is posted before subscribing, so observers see it before any success or
            // error.
            sendingReportResult.value = Resource.loading(null)

            sendReportDisposable = bravonorProfileApi.sendProblemToCS(
                accountId,
                ipAddressBody,
                userNameBody,
                userEmail,
                questionTypeBody,
                messageBody,
                FromURLName,
                CaseUUID,
                userPhone,
                image0,
                image1
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SendReportResponse>() {
                    override fun onSuccess(t: SendReportResponse) {
                        sendingReportResult.value =
                            Resource.success(data = t)
                    }

                    override fun onError(e: Throwable) {
                        // The error keeps the data held by the current value. Right after the
                        // loading(null) above, that data is null.
                        sendingReportResult.value = Resource.error(
                            message = e.localizedMessage,
                            sendingReportResult.value?.data
                        )
                    }
                })
        } else if (file0.exists()) {
            sendReportDisposable?.dispose()
            sendReportDisposable = null
            sendingReportResult.value = Resource.loading(null)

            sendReportDisposable = bravonorProfileApi.sendProblemToCS(
                accountId,
                ipAddressBody,
                userNameBody,
                userEmail,
                questionTypeBody,
                messageBody,
                FromURLName,
                CaseUUID,
                userPhone,
                image0
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SendReportResponse>() {
                    override fun onSuccess(t: SendReportResponse) {
                        sendingReportResult.value =
                            Resource.success(data = t)
                    }

                    override fun onError(e: Throwable) {
                        sendingReportResult.value = Resource.error(
                            message = e.localizedMessage,
                            sendingReportResult.value?.data
                        )
                    }
                })
        } else {
            sendReportDisposable?.dispose()
            sendReportDisposable = null
            sendingReportResult.value = Resource.loading(null)

            sendReportDisposable = bravonorProfileApi.sendProblemToCS(
                accountId,
                ipAddressBody,
                userNameBody,
                userEmail,
                questionTypeBody,
                messageBody,
                FromURLName,
                CaseUUID,
                userPhone
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableSingleObserver<SendReportResponse>() {
                    override fun onSuccess(t: SendReportResponse) {

                        sendingReportResult.value =
                            Resource.success(data = t)
                    }

                    override fun onError(e: Throwable) {
                        sendingReportResult.value = Resource.error(
                            message = e.localizedMessage,
                            sendingReportResult.value?.data
                        )
                    }
                })
        }

    }

    /**
     * Unlike sendProblemToCS, this path accepts empty strings, because generateSendReport only
     * rejects null fields.
     */
    fun sendReport(
        userEmail: String?,
        name: String?,
        subject: String?,
        content: String?,
        device: String?,
        os: String?,
        version: String?
    ) {
        val sendReport = generateSendReport(
            userEmail,
            name,
            subject,
            content,
            device,
            os,
            version
        )
        // A null here means email, subject, content or name was missing. An error is posted and no
        // request starts.
        if (sendReport == null) {
            sendingReportResult.value =
                Resource.error("Required Parameter is null", null)
            return
        }

        // As in sendProblemToCS, any earlier send is cancelled and loading is posted before the
        // new request subscribes.
        sendReportDisposable?.dispose()
        sendReportDisposable = null
        sendingReportResult.value = Resource.loading(null)

        // The prepared report is wrapped as a Single. In RxJava the subscribeOn nearest the source
        // sets the subscription thread, so the endpoint choice in flatMap starts on the
        // computation scheduler. Results are delivered on the main thread.
        sendReportDisposable = sendReport.toSingle()
            .subscribeOn(Schedulers.computation())
            .map {
                it
            }
            .flatMap {
                val loginType = UserAccount.getInstance().loginType
                // The login type is read when the chain runs, not when sendReport is called.
                // Exactly "2L" selects sendProblem, and any other value, including null, selects
                // sendTaazeProblem.
                if (loginType == "2L") {
                    bravonorProfileApi.sendProblem(sendReport)
                } else {
                    bravonorProfileApi.sendTaazeProblem(sendReport)
                }

            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : DisposableSingleObserver<SendReportResponse>() {
                override fun onSuccess(t: SendReportResponse) {
                    sendingReportResult.value =
                        Resource.success(data = t)
                }

                override fun onError(e: Throwable) {
                    sendingReportResult.value = Resource.error(
                        message = e.localizedMessage,
                        sendingReportResult.value?.data
                    )
                }
            })

    }

    /**
     * Returns null when nothing has been sent yet or after clearPreviousResult has reset the
     * value.
     */
    fun getSendReportStatus(): Status? {
        return sendingReportResult.value?.status
    }

    /**
     * The user's email fills both account and email.
     */
    private fun generateSendReport(
        userEmail: String?,
        name: String?,
        subject: String?,
        content: String?,
        device: String?,
        os: String?,
        version: String?
    ): SendReport? {
        // The four required fields are checked in order, and the first null returns null. Missing
        // device, os or version become empty strings instead.
        return if (userEmail == null) {
            null
        } else if (subject == null) {
            null
        } else if (content == null) {
            null
        } else if (name == null) {
            null
        } else {
            SendReport(
                account = userEmail,
                userName = name,
                email = userEmail,
                subject = subject,
                content = content,
                device = device ?: "",
                os = os ?: "",
                version = version ?: ""
            )
        }
    }

    /**
     * The running send is disposed first, so a late reply cannot repost a result after the reset.
     * Observers must handle the null value set here.
     */
    fun clearPreviousResult() {
        sendReportDisposable?.dispose()
        sendReportDisposable = null
        sendingReportResult.value = null
    }

    /**
     * Both subscriptions are disposed so no callback writes to LiveData after the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        getProdQuestionTypeDisposable?.dispose()
        getProdQuestionTypeDisposable = null
        sendReportDisposable?.dispose()
        sendReportDisposable = null
        super.onCleared()
    }
}
