package com.bravonor.airitireader.api

/**
 * contents is nullable, so callers must handle null as well as an empty list.
 */
class ArticlePermissionResult (
    /// <summary>
    /// 是否獲得正確的回應
    /// </summary>
    var isSuccess: Boolean,

    /// <summary>
    /// 回應訊息
    /// </summary>
    var message: String?,

    /// <summary>
    /// 文章下載狀態陣列
    /// </summary>
    var contents: List<ArticlePermission>?

)
