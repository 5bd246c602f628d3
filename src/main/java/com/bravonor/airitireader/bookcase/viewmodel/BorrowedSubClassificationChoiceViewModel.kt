/*
 * Adds the chosen download status and sorting order to the classification choice state, defaulting
 * to any status and newest purchase first.
 */
package com.bravonor.airitireader.bookcase.viewmodel

import com.bravonor.airitireader.library.DownloadStatus
import com.bravonor.airitireader.settings.AppSettings.SortingType.Companion.SortingType

class BorrowedSubClassificationChoiceViewModel : ArticleSubClassificationChoiceViewModel() {

    var downloadStatus = DownloadStatus.ANY

    var sortingType = SortingType.PURCHASE_DATE_NEW_TO_OLD
}
