/*
 * Holds an article search request that Gson serializes under the server's field names, with the
 * filter fields kept mutable. getDefaultValue builds a title-or-author search over all content
 * from 1900 to the current year, starting on page 1. updateWithFilterAttributes copies a filter
 * selection in and rewinds paging, nextPage steps forward a page, and isModified compares the
 * filters against those defaults.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.search.filter.ArticleFilterAttributes
import com.google.gson.annotations.SerializedName
import java.util.Calendar

data class SearchArticleParameter(
  @SerializedName("Account")
  val accountId: String,
  @SerializedName("Field")
  var field: String,
  @SerializedName("Keyword")
  val keyword: String,
  @SerializedName("IsAllContent")
  var isAllContent: String,
  @SerializedName("PublicationType")
  var publicationTypes: List<String>,
  @SerializedName("SubjectClassIDs")
  var subjectClassIDs: List<String>,
  @SerializedName("PublishDateS")
  var publishDateS: String,
  @SerializedName("PublishDateE")
  var publishDateE: String,
  @SerializedName("Lang")
  var listOfLanguage: List<String>,
  @SerializedName("Sort")
  var sort: Int,
  @SerializedName("PageNum")
  var pageNum: Int,
  @SerializedName("PageSize")
  val pageSize: Int
) {
  companion object {
    /**
     * pageSize defaults to 20, and both sort and pageNum start at 1.
     */
    fun getDefaultValue(accountId: String, keyword: String, pageSize: Int = 20)
      = SearchArticleParameter(
      accountId,
      "TitleOrAuthor",
      keyword,
      "Y",
      listOf(),
      listOf(),
      START_YEAR,
      currentYear,
      listOf(),
      1,
      1,
      pageSize
    )

    /**
     * The year is read once, when the companion loads, so a process that runs past New Year keeps
     * the old year as the default end and as isModified's baseline.
     */
    val currentYear = Calendar.getInstance().get(Calendar.YEAR).toString()

    const val START_YEAR = "1900"
  }

  fun nextPage() {
    pageNum++
  }

  fun updateWithFilterAttributes(articleFilterAttributes: ArticleFilterAttributes) {
    isAllContent = articleFilterAttributes.isAllContent
    publicationTypes = articleFilterAttributes.selectedPublicationType
    subjectClassIDs = articleFilterAttributes.selectedFacets
    publishDateS = articleFilterAttributes.publicationStart
    publishDateE = articleFilterAttributes.publicationEnd
    listOfLanguage = articleFilterAttributes.selectedLanguage
    // Resetting to page 1 keeps a changed filter from resuming at a later page of the previous
    // results.
    pageNum = 1
  }

  /**
   * True when any filter differs from its empty or full-range default, or isAllContent is anything
   * but its default "Y".
   */
  fun isModified(): Boolean {
    fun isAttributesChanged(): Boolean {
      return listOfLanguage.isNotEmpty()
        || publicationTypes.isNotEmpty()
        || subjectClassIDs.isNotEmpty()
        || publishDateS != START_YEAR
        || publishDateE != currentYear
    }
    fun isIncludeAllChanged(): Boolean {
      return isAllContent != "Y"
    }
    return isAttributesChanged() || isIncludeAllChanged()
  }
}
