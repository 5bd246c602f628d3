/*
 * Paged response with record items, facet Classify entries and Descriptions; Gson matches each
 * unannotated field name to its JSON key as written.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.model.Descriptions
import com.bravonor.airitireader.model.RecordItem

class RecordItemResult(
        var isSuccess: Boolean,
        var message: String?,
        var page: Page,
        var contents: List<RecordItem>,
        var facetClassifies: List<Classify>,
        var Descriptions: List<Descriptions>
) : NoMinify
