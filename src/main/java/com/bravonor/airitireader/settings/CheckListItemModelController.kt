/*
 * Makes a group of check items single-choice: before a new value is saved, the handler unselects
 * the first selected item and then always allows the save.
 */
package com.bravonor.airitireader.settings

open class CheckListItemModelController(
        vararg val checkList: CheckListItemModel
) {
    init {
        for (item in checkList) {
            item.onSelectionHandler = ::onSelectionHandler
        }
    }

    fun onSelectionHandler(settingValue: String): Boolean {
        // deselect old
        checkList.firstOrNull { it.isSelected }?.let {
            it.isSelected = false
        }
        return true
    }
}
