/*
 * Turns a group of check items into a multiple-choice list stored as one string set. The set
 * starts from the stored set under the first item's settingId. Each item gets a provider that
 * reads and edits this shared set, then writes the whole set back under that item's key.
 */
package com.bravonor.airitireader.settings

import android.content.Context

class CheckListItemModelMultipleSelectionController(
        context: Context,
        vararg val checkList: CheckListItemModel
) {
    private val selectedSet =
            checkList.firstOrNull()
                    ?.let {
                        context.getSettingAsStringSet(
                                it.settingId
                        ).toMutableSet()
                    }
                    ?: HashSet<String>()

    init {
        for (item in checkList) {
            // Lets a second tap remove an item from the set.
            item.allowUnselect = true
            item.selectionProvider = object : CheckListItemHolder.SelectionProvider {
                override var isSelected: Boolean
                    get() {
                        return selectedSet.contains(item.settingValue)
                    }
                    set(selected) {
                        val oldSize = selectedSet.size
                        if (selected) {
                            selectedSet.add(item.settingValue)
                        } else {
                            selectedSet.remove(item.settingValue)
                        }
                        // A size change shows that the set really changed. For example, with the
                        // set {x}, selecting x leaves the size at 1 and nothing is saved, while
                        // selecting y makes it 2 and saves {x, y}.
                        if (oldSize != selectedSet.size) {
                            // changed
                            item.updateViewHolder()
                            // save to setting
                            context.saveSetting(
                                    item.settingId,
                                    selectedSet
                            )
                        }
                    }
            }
            item.isSelected = item.isSelected // init view
        }
    }

    val selectionCount: Int
        get() = selectedSet.size
}
