package com.bravonor.airitireader.api

class ArticleDetailResult (
    /// <summary>
    /// 是否獲得正確的回應
    /// </summary>
    var isSuccess: Boolean,

    /// <summary>
    /// 回應訊息
    /// </summary>
    var message: String?,

    /// <summary>
    /// 文章詳細資料
    /// </summary>
    var contents: ArticleDetail

)
