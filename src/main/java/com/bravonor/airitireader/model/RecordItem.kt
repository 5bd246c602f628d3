/*
 * Maps one book record from the library API through Gson and turns its raw flag and timestamp
 * fields into checks and display strings. The underscore-prefixed fields hold the values as the
 * server sends them. Flags compare against "Y", or "1"/"2" for the borrow type, so null or any
 * other value reads as false. Timestamps arrive as yyyyMMddHHmmss strings and are re-rendered
 * through SimpleDateFormat instances shared in the companion object. A null or empty time gives an
 * empty string, or the epoch for the end-time Date.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.NoMinify
import com.bravonor.airitireader.settings.AppSettings
import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date

data class RecordItem(
    @SerializedName("Title")
    var title: String, // 電子書名稱
    @SerializedName("Cover")
    var cover: String?, //                       封面圖網址
    @SerializedName("PublishDate")
    var publishDate: String?, //                  出版日期
    @SerializedName("PublisherName")
    var publisher: String?, //                   出版社名稱
    @SerializedName("PublisherID")
    var publishId: String?, //                 電子書出版商ID
    @SerializedName("ISBN")
    var isbn: String?, // International Standard Book Number 國際標準書號
    @SerializedName("Author")
    var author: String?, // 作者
    @SerializedName("DownloadType")
    var _downloadType: String?, // 是否可下載文章           Y:是 N:否
    @SerializedName("BorrowCount")
    var borrowCount: Int, //                總借閱次數
    @SerializedName("BorrowTime")
    var borrowTime: String?, // 借閱或總借閱次數
    @SerializedName("ReserveTime")
    var reserveTime: String?, // 預約次數
    @SerializedName("StartTime")
    var _borrowStartTime: String?, // 借用起始時間  yyyyMMddHHmmss
    @SerializedName("EndTime")
    var _borrowEndTime: String?, // 借用結束時間  yyyyMMddHHmmss
    @SerializedName("Type")
    var type: String?, // 可借閱與預約(沒被人借閱)   1
                                                // 已借閱與已預約           2
    @SerializedName("TypeMemo")
    var typeMemo: String?, // 對應_type值的說明
    @SerializedName("IsFavorite")
    var _isFavorite: String?, // 我的書櫃(是:Y    否:N  )      Y   N
    @SerializedName("IsPreview")
    var _isPreview: String?, // Y:試閱 N:正式站
    @SerializedName("IsAudioBooks")
    var _isAudioBooks: String?, // 是否有語音                               Y:有語音,N:沒語音
    @SerializedName("DocID")
    var docId: String?, // 書籍的代碼
    @SerializedName("IsTCtoSC")
    var _isTCtoSC: Boolean?, // 轉簡體書(是:true    否:false )   true   false
    @SerializedName("pClassifies")
    var pClassifies: List<Classify>?, // 書籍的Tag
    @SerializedName("CustomerID")
    var customerID: String?,
) : NoMinify {
    // Declared in the body rather than the constructor, so equals, hashCode, copy and toString
    // ignore it.
    var isArticle = false // true: the item has articles

    // A missing IsTCtoSC value (null) counts as false.
    val isTCtoSC: Boolean get() = _isTCtoSC == true

    //<editor-fold desc="ManagePage">
    fun isReservable(): Boolean = type == "1"

    // Only "2" means reserved and only "1" means reservable, so any other type value makes both
    // checks false.
    val isReserved: Boolean get() = type == "2"

    // Only an exact "Y" counts; "N", lowercase or null all give false.
    fun isFavorite(): Boolean = _isFavorite == "Y"
    //</editor-fold>

    fun isPreview(): Boolean = _isPreview == "Y"

    // Same "Y"-only rule as the other flags, so an absent value means no audio.
    fun isAudioBooks(): Boolean = _isAudioBooks == "Y"

    // first throws NoSuchElementException when no DownloadType id equals _downloadType, so an
    // unexpected or null code fails here.
    fun getDownloadType(): AppSettings.Preferences.Companion.DownloadType = AppSettings.Preferences.Companion.DownloadType.values().first { it.id == _downloadType }

    companion object {
        /**
         * These formatters live in the companion, so every RecordItem shares the same instances.
         */
        private val borroweFromDateFormat = SimpleDateFormat("yyyyMMddHHmmss")
        private val borrowFromStartTimeFormat = SimpleDateFormat("yyyyMMddHHmmssSS")
        /**
         * Non-ASCII characters are not pattern letters, so the due-date suffix is printed as
         * literal text after yyyy/MM/dd.
         */
        private val borrowToDateFormat = SimpleDateFormat("yyyy/MM/dd 到期")
        private val borrowToStartDateFormat = SimpleDateFormat("yyyyMMdd")
    }

    // Parses the full 14-digit timestamp and keeps only its yyyyMMdd date part; a malformed value
    // throws ParseException.
    val borrowStartDate: String get() = if (_borrowStartTime.isNullOrEmpty()) "" else borrowToStartDateFormat.format(borroweFromDateFormat.parse(_borrowStartTime))
    // 16-character start times carry a fractional-second part
    val borrowStartTime: String get() = if (_borrowStartTime.isNullOrEmpty()) "" else (if (_borrowStartTime?.length == 16) borrowFromStartTimeFormat else borroweFromDateFormat).let { it.format(it.parse(_borrowStartTime)) }
    // Renders the end timestamp as yyyy/MM/dd followed by the literal due suffix, dropping the
    // time of day.
    val borrowEndTime: String get() = if (_borrowEndTime.isNullOrEmpty()) "" else borrowToDateFormat.format(borroweFromDateFormat.parse(_borrowEndTime))
    // A missing end time returns Date(0), the epoch, rather than null, so callers always get a
    // Date.
    @Throws(ParseException::class)
    fun getBorrowEndTimeDate(): Date = if (_borrowEndTime.isNullOrEmpty()) Date(0) else borroweFromDateFormat.parse(_borrowEndTime)
}
