/*
 * Callbacks that a filter UI fires when the user changes a facet, the all-content or buy switches,
 * a location, publication type, language or date range.
 */
package com.bravonor.airitireader.search.filter

import kotlin.Pair

interface DynamicFilterListener {
    fun onGroupIdSelected(isSelected: Boolean, groupId: String)

    fun onAllContentClicked(isSelected: Boolean)

    fun onIsBuyClicked(isSelected: Boolean)

    fun onLocationIdSelected(isSelected: Boolean, id: String)

    /**
     * Ids arrive as Int here, while ArticleFilterAttributes stores String ids, so an implementer
     * must convert them.
     */
    fun onPublicationTypeSelected(isSelected: Boolean, id: Int)

    fun onLanguageSelected(isSelected: Boolean, id: Int)

    fun onPublishDateChanged(startEnd: Pair<String, String>)
}
