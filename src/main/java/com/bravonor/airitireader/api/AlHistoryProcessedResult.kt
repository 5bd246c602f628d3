/*
 * Carries one page of AlHistory records plus facet classifies, distinct facet group ids and a
 * classify id.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.model.AlHistory

class AlHistoryProcessedResult(
    var page: Page,

    /// <summary>
    /// 關鍵字與過濾條件查詢回傳的檢索記錄資訊
    /// </summary>
    var contents: List<AlHistory>,
    var facetClassifies: List<Classify>,
    var facetGroupIdSet: Set<String>,
    var classifyId: String

)
