/*
 * Holds the classification chosen in a picker, starting at a shared root entry named "全部", plus an
 * optional full list of choices.
 */
package com.bravonor.airitireader.bookcase.viewmodel

import androidx.lifecycle.ViewModel
import com.bravonor.airitireader.api.Classify

open class ArticleSubClassificationChoiceViewModel : ViewModel() {

    var classify = rootClassify

    var completeClassify: List<Classify>? = null

    companion object {
        val rootClassify = Classify("", "全部", 0)
    }
}
