/*
 * Single-choice group in which tapping the selected item again unselects it, leaving nothing
 * chosen.
 */
package com.bravonor.airitireader.settings

class CheckListItemModelUnselectableController(vararg checkList: CheckListItemModel) :
        CheckListItemModelController(
                *checkList
        ) {
    init {
        for (item in checkList) {
            item.onSelectionHandler = ::onSelectionHandler
            item.allowUnselect = true
        }

    }
}
