/*
 * Holds the shared selection state for choosing a book or article classification inside the
 * favorites screen. The two "全部" root entries are fixed companion values, and `classify` starts at
 * the book root.
 */
package com.bravonor.airitireader.bookcase.viewmodel

import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.api.Classify

/**
 * 我的收藏內 書籍/文章分眾選擇
 */
open class FavoriteSubClassificationChoiceViewModel : ViewModel() {
    companion object {
        val bookRootClassify =
            Classify(
                groupId = "",
                groupName = "全部",
                Type = 0,
            )
        val articleRootClassify =
            Classify(
                groupId = "",
                groupName = "全部",
                Type = 0,
            )
    }

    var completeHistoryClassify: List<Classify>? = null

    var completeArticleClassify: List<Classify>? = null

    /**
     * Holds the currently chosen classification. `isSelectedBy` compares against it, so replacing
     * it changes which entry counts as selected.
     */
    var classify = bookRootClassify
}
