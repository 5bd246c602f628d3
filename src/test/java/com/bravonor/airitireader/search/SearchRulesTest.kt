/*
 * Plain JUnit checks, with no Android host, of the isModified rule behind the filter icon. Each
 * parameter type starts unmodified. Filter attributes are generated from it, toggled, and written
 * back with updateWithFilterAttributes, and isModified is then read. A choice turned on and off
 * again counts as default, and any one differing choice counts as modified.
 */
package com.bravonor.airitireader.search

import com.bravonor.airitireader.api.model.SearchArticleParameter
import com.bravonor.airitireader.api.model.SearchEbookParameter
import com.bravonor.airitireader.api.model.SearchJournalParameter
import com.bravonor.airitireader.search.filter.ArticleFilterAttributes
import com.bravonor.airitireader.search.filter.EBookFilterAttributes
import com.bravonor.airitireader.search.filter.JournalFilterAttributes
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules the search jobs rest on: when the filters differ from the defaults (the filter icon), and when paging stops. */
class SearchRulesTest {

    /**
     * Spans the class's own START_YEAR to currentYear, which the first assertion shows counts as
     * the default range.
     */
    private fun ebookDefaults() = SearchEbookParameter("reader@example.org", "", "海港", "All", listOf(),
        SearchEbookParameter.START_YEAR, SearchEbookParameter.currentYear, 1, 3, 20, "Y")

    @Test
    fun filtersCountAsChangedOnlyWhileAChoiceDiffersFromTheDefaults() {
        val ebook = ebookDefaults()
        assertFalse(ebook.isModified())
        // Turning bought off is enough to count as a change.
        ebook.updateWithFilterAttributes(EBookFilterAttributes.generateAttribute(ebook, null).apply { toggleIsBuy(false) })
        assertTrue(ebook.isModified())
        assertEquals(1, ebook.pageNum)   // a new filter starts from the first page
        // Bought is on again, but the start year 2020 differs, so the parameter is still modified.
        ebook.updateWithFilterAttributes(EBookFilterAttributes.generateAttribute(ebook, null).apply { toggleIsBuy(true); publicationStart = "2020" })
        assertTrue(ebook.isModified())

        val article = SearchArticleParameter.getDefaultValue("reader@example.org", "閱讀")
        assertFalse(article.isModified())
        // Choosing publication type "3" and then unchoosing it leaves the defaults, so nothing
        // counts as changed.
        article.updateWithFilterAttributes(ArticleFilterAttributes.generateAttribute(article, null).apply { togglePublicationType("3"); togglePublicationType("3") })
        assertFalse(article.isModified())   // chosen and unchosen again
        article.updateWithFilterAttributes(ArticleFilterAttributes.generateAttribute(article, null).apply { toggleAllContent(false) })
        assertTrue(article.isModified())

        val journal = SearchJournalParameter.getDefaultValue("reader@example.org", "學刊")
        assertFalse(journal.isModified())
        // One location choice on a journal search is a change.
        journal.updateWithFilterAttributes(JournalFilterAttributes.generateAttribute(journal, null).apply { toggleLocationId("07") })
        assertTrue(journal.isModified())
    }
}
