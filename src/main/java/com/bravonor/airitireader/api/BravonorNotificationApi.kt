/*
 * Declares the notice service's endpoints as Retrofit methods, each returning an RxJava Single
 * that emits one decoded response or an error. Every path starts with "/", so Retrofit keeps only
 * the host of its base URL. Request bodies are serialized by the configured converter.
 * OpenAnnouncement sends no body at all.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.DeleteNotificationBody
import com.bravonor.airitireader.api.model.NotificationBody
import com.bravonor.airitireader.api.model.NotificationDeleteResult
import com.bravonor.airitireader.api.model.NotificationReadBody
import com.bravonor.airitireader.api.model.NotificationReadResult
import com.bravonor.airitireader.model.WrapperNotification

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Read, delete and open calls carry no ordering rule in this interface. Callers choose which
 * notice IDs to pass.
 */
interface BravonorNotificationApi {

    /**
     * 取得公告
     * 依輸入編號, 取得公告的訊息。
     * accountID	allow null
     * readFlag	allow null
     * noticeID	allow null
     */
    @POST("/BravonorService/api/Notice/GetNotices")
    fun getNotifications(@Body body: NotificationBody): Single<WrapperNotification>

    /**
     * 已讀公告
     * accountID	allow null
     * noticeID
     */
    @POST("/BravonorService/api/Notice/ReadNotice")
    fun readNotification(@Body body: NotificationReadBody): Single<NotificationReadResult>


    /**
     * 公告刪除
     * noticeID	allow null
     * accountID	allow null
     */
    @POST("/BravonorService/api/Notice/DelNotice")
    fun deleteNotification(@Body body: DeleteNotificationBody): Single<NotificationDeleteResult>

    /**
     * 開啟公告
     */
    @POST("/BravonorService/api/Notice/OpenAnnouncement")
    fun OpenAnnouncement(): Single<StandardResultNoContent>

}
