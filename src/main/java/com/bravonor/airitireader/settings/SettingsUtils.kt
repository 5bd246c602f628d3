/*
 * Extension helpers for settings fragments. One fetches classifications through the activity's
 * ClassificationViewModel, and two flatten check-list controllers into a list of rows with a
 * separator after each.
 */
package com.bravonor.airitireader.settings

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bravonor.airitireader.api.ClassificationViewModel
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.Classification
import java.util.ArrayList

/**
 * The view model is scoped to the activity, so all fragments of that activity share it. The
 * observer is tied to viewLifecycleOwner, so this must be called while the fragment has a view.
 */
fun SettingsListFragment.retrieveClassification(observer: Observer<Resource<List<Classification>>>) {
    requireActivity().let {
        ViewModelProviders.of(it).get(ClassificationViewModel::class.java)
                .getClassifications(it, true, UserAccount.getInstance().getCustomers())
                .observe(viewLifecycleOwner, observer)
    }
}

/**
 * Each item is followed by a separator, including the last one, so three items yield six entries.
 */
fun CheckListItemModelController.addTo(target: ArrayList<SettingListItemModel>) {
    for (i in checkList) {
        target.add(i)
        target.add(SeparatorListItemModel())
    }
}

fun CheckListItemModelMultipleSelectionController.addTo(target: ArrayList<SettingListItemModel>) {
    for (i in checkList) {
        target.add(i)
        target.add(SeparatorListItemModel())
    }
}
