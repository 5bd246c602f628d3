/*
 * Lists the classifications as icon check rows whose chosen ids are stored together under one
 * setting, with at most MAX_SELECTION_COUNT picks. populateAdapter shows a loading row until the
 * classification request has succeeded, and it runs again when the request returns. Taps pass
 * through onClickOverride, which asks the multiple-selection controller for the current count
 * before a new pick is allowed.
 */
package com.bravonor.airitireader.settings

import android.os.Bundle
import android.view.View
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.model.Classification

class ClassificationPreferenceFragment : SettingsListFragment() {

    companion object {
        const val MAX_SELECTION_COUNT = 3
        /**
         * Icons for the classification rows; an id not listed here gets icon resource 0.
         */
        private val idToIconMapping = mapOf(
                "A01" to R.drawable.icon_filter_finance,
                "A16" to R.drawable.icon_filter_multimedia,
                "A02" to R.drawable.icon_filter_fiction,
                "A03" to R.drawable.icon_filter_art,
                "A04" to R.drawable.icon_filter_life,
                "A05" to R.drawable.icon_filter_comic,
                "A06" to R.drawable.icon_filter_science,
                "A07" to R.drawable.icon_filter_humanities,
                "A08" to R.drawable.icon_filter_society,
                "A09" to R.drawable.icon_filter_kids,
                "A10" to R.drawable.icon_filter_language,
                "A11" to R.drawable.icon_filter_computer,
                "A12" to R.drawable.icon_filter_reference,
                "A13" to R.drawable.icon_filter_union,
                "A14" to R.drawable.icon_filter_wisdom,
                "A15" to R.drawable.icon_filter_government,
                "A17" to R.drawable.icon_filter_publishing
        )
    }

    private var classificationList: List<Classification>? = null
    private lateinit var selectionController: CheckListItemModelMultipleSelectionController

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The callback repopulates on any status, so a failed request leaves the loading row in
        // place.
        retrieveClassification({
            if (it.status == Status.SUCCESS) {
                classificationList = it.data
            }
            adapter!!.let {
                populateAdapter(it)
            }
        })
    }

    override fun populateAdapter(adapter: GenericAdapter<SettingViewHolder>) {
        // classification checkbox
        val context = requireContext()
        val resultList = ArrayList<SettingListItemModel>()
        resultList.add(
                HeaderListItemModel(
                        "\u66f8\u7c4d\u5206\u985e",
                        marginTopRes = R.dimen.setting_spacing_top
                )
        )
        // Until data arrives, a single loading row takes the place of the separator and the check
        // rows.
        classificationList?.let { classificationList ->
            resultList.add(SeparatorListItemModel())
            val modelList = classificationList.map {
                        // All rows share this setting key, so the controller reads and saves one
                        // set of ids under it.
                        IconCheckListItemModel(
                                context,
                                iconId = idToIconMapping[it.id] ?: 0,
                                title = it.name,
                                settingId = "pref_preferred_categories",
                                settingValue = it.id,
                                marginLeft = R.dimen.setting_list_additional_margin_left,
                                onClickOverride = ::onClickOverride
                        )
                }.toTypedArray<CheckListItemModel>()
            // Built right after the rows and before they can be tapped, so onClickOverride can
            // read it; each populate with data builds a new controller that reloads the saved set.
            selectionController = CheckListItemModelMultipleSelectionController(context, *modelList)
            selectionController.addTo(resultList)
        } ?: resultList.add(LoadingListItemModel())

        // Hint row under the list, with a transparent background and the horizontal activity
        // margin.
        resultList.add(
                HeaderListItemModel(
                        "\u6700\u591a\u9078\u64c73\u500b\u5206\u985e",
                        R.color.mtrl_btn_transparent_bg_color,
                        marginLeftRes = R.dimen.activity_horizontal_margin
                )
        )

        // bottom
        resultList.add(
                HeaderListItemModel(
                        null,
                        R.color.mtrl_btn_transparent_bg_color,
                        heightRes = R.dimen.setting_spacing_interim
                )
        )
        // Replaces the adapter's whole list on each call.
        adapter.resultList = (resultList)
    }

    private fun onClickOverride(model: CheckListItemModel): Boolean {
        if (!model.isSelected) {
            // With three already chosen, selecting a fourth returns false and the tap is ignored.
            // Unselecting skips this check, so it is always allowed.
            if (selectionController.selectionCount >= MAX_SELECTION_COUNT) {
                return false
            }
        }
        return true
    }
}
