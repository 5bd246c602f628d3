package com.bravonor.airitireader.api

import com.bravonor.airitireader.model.AlHistory

/**
 * page, contents and facetClassifies are declared non-null even when isSuccess is false.
 */
class AlHistoryResult(
    /// <summary>
    /// 是否獲得正確的回應
    /// </summary>
    var isSuccess: Boolean,

    /// <summary>
    /// 回應訊息
    /// </summary>
    var message: String?,

    var page: Page,

    /// <summary>
    /// 關鍵字與過濾條件查詢回傳的檢索記錄資訊
    /// </summary>
    var contents: List<AlHistory>,

    var facetClassifies: List<Classify>
)
