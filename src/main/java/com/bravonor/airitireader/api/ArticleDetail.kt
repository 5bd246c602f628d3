package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat

class ArticleDetail (
    /// <summary>
    /// 文章編號
    /// </summary>
    @SerializedName("DocID")
    var docId: String,

    /// <summary>
    /// 文章名稱
    /// </summary>
    @SerializedName("DocName")
    var docName: String,

    /// <summary>
    /// 作者，多位作者以「,」做為分隔符號
    /// </summary>
    @SerializedName("Author")
    var author: String,

    /// <summary>
    /// 摘要
    /// </summary>
    @SerializedName("AbstractCh")
    var abstract: String,

    /// <summary>
    /// 中文關鍵字
    /// </summary>
    @SerializedName("KeywordsCh")
    var keywordsChinese: List<String>,

    /// <summary>
    /// 英文關鍵字
    /// </summary>
    @SerializedName("KeywordsEn")
    var keywordsEnglish: List<String>,

    /// <summary>
    /// 編號說明 期刊：巻,裝訂期名,起始頁,結束頁 ; 博碩士論文：校別數字（490000）,系所名稱,指導老師 , 單冊號 ; 會議論文：臨時編號202009-0001,會議代碼-會議編號,發表年,起始頁碼,結束頁碼
    /// </summary>
    @SerializedName("Type")
    var type: String?,

    /// <summary>
    /// 文章封面圖片網址
    /// </summary>
    @SerializedName("Cover")
    var cover: String,

    /// <summary>
    /// 含DocID的期刊編號
    /// </summary>
    @SerializedName("PublicationID")
    var publicationID: String?,

    /// <summary>
    /// 期刊中文名稱
    /// </summary>
    @SerializedName("PublicationName")
    var publicationName: String,

    /// <summary>
    /// 期刊期號主鍵
    /// </summary>
    @SerializedName("IssueID")
    var issueId: String,

    /// <summary>
    /// 期別名稱
    /// </summary>
    @SerializedName("IssueName")
    var issueName: String?,

    /// <summary>
    /// 出版日期,以yyyyMMdd格式儲存；若為會議論文，日期為活動起始日期；若為學位論文，日期為提送論文日期
    /// </summary>
    @SerializedName("IssueDate")
    var issueDate: String?,

    /// <summary>
    /// 學校名稱
    /// </summary>
    @SerializedName("SchoolName")
    var schoolName: String?,

    /// <summary>
    /// 論文學位別
    /// </summary>
    @SerializedName("Degree")
    var degree: String?,

    /// <summary>
    /// 出版日期,以yyyyMMdd格式儲存；若為期刊文章，即為IssueDate值；若為會議論文，日期為活動起始日期；若為學位論文，日期為通過提送日期
    /// </summary>
    @SerializedName("PublishDate")
    var publishDate: String?,

    /// <summary>
    /// 本文被參考文獻
    /// </summary>
    @SerializedName("References")
    var references: List<Reference>?,

    /// <summary>
    /// 本文參考文獻
    /// </summary>
    @SerializedName("ForReferences")
    var forReferences: List<Reference>?,

    /// <summary>
    /// 文章歸屬書所代碼或會議名稱
    /// </summary>
    @SerializedName("Classifies")
    var classify: List<Classify>

) {
    /**
     * Recomputed on every access, and null gives "". Text that cannot be parsed makes
     * SimpleDateFormat.parse throw ParseException.
     */
    val issueDateString: String
    get () {
        return if (issueDate == null) {
            ""
        } else if (issueDate!!.length < 8) {
            // Fewer than 8 characters is read as year and month only, e.g. "202009" becomes
            // "2020/09".
            toDateFormat2.format(fromDateFormat2.parse(issueDate!!))
        } else {
            // e.g. "20200915" becomes "2020/09/15". Characters after the first eight are ignored
            // by parse.
            toDateFormat.format(fromDateFormat.parse(issueDate!!))
        }
    }

    /**
     * Shared by all instances and use the default locale and time zone. Parse and format use the
     * same zone, so the date does not shift.
     */
    companion object {
        private val fromDateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd")
        private val fromDateFormat2: SimpleDateFormat = SimpleDateFormat("yyyyMM")
        private val toDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy/MM/dd")
        private val toDateFormat2: SimpleDateFormat = SimpleDateFormat("yyyy/MM")
    }
}
