/*
 * Wraps one customer's Gson-deserialized download permission and turns its raw DownloadStatus code
 * into an ArticleDownloadStatus by matching it against each enum value.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

/// <summary>
/// API 回應文章下載狀態
/// </summary>
class ArticlePermission (
    /// <summary>
    /// 個人用戶的使用者編號
    /// </summary>
    @SerializedName("CustomerID")
    var customerId: String,

    /// <summary>
    /// 個人用戶的使用者電子郵件帳號
    /// </summary>
    @SerializedName("CustomerName")
    var customerName: String,

    /// <summary>
    /// 文章下載狀態
    /// </summary>
    @SerializedName("DownloadStatus")
    var _downloadStatus: String

): NoMinify {
    val downloadStatus: ArticleDownloadStatus
    get() {
        val downloadStatuses = ArticleDownloadStatus.values()

        // The values are distinct, so at most one status can match.
        for(status in downloadStatuses) {
            if (status.value == this._downloadStatus){
                return status
            }
        }

        // Codes that match no enum value, for example "9", fall back to NoAuthorization, not
        // Unknown.
        return ArticleDownloadStatus.NoAuthorization

    }
}
