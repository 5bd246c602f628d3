/*
 * Builds the rows of the reading break reminder settings screen and puts them in the adapter. An
 * on/off switch sits on the ENABLED key. Only when the stored value is true does the screen add a
 * header, three time choices of 30, 45 and 60 under the TIME key, and a hint header. The rows are
 * separated by spacers. Toggling the switch rebuilds the whole list, so the time rows appear or
 * disappear along with it.
 */
package com.bravonor.airitireader.settings

import android.content.Context
import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter
import com.bravonor.airitireader.list.ListItemModel

/**
 * Fragment for the reading break reminder settings
 */
class AlarmSettingFragment : SettingsListFragment() {

    override fun populateAdapter(adapter: GenericAdapter<SettingViewHolder>) {
        val itemClickContext = requireContext()
        val applicationContext = context!!
        // Read once per build, this value decides both whether the time rows are added and their
        // enabled state.
        val isEnabled = applicationContext.getSettingAsBoolean(AppSettings.Alarm.ENABLED)

        val inputContext = context!!

        val mList = mutableListOf<ListItemModel<SettingViewHolder>>()

        mList += SeparatorListItemModel(
            heightDimenResId = R.dimen.setting_spacing_top,
            dividerColorResId = R.color.transparent
        )

        // The callback first sets the enabled flag on the check items currently in the adapter. It
        // then rebuilds the list, which reads ENABLED again and replaces every row.
        mList += SwitchListItemModel("閱讀休息提醒", AppSettings.Alarm.ENABLED) { isChecked ->
            adapter.resultList.filterIsInstance<CheckListItemModel>()
                .forEach { model -> model.enabled = isChecked }
            populateAdapter(adapter)
        }
        mList += SeparatorListItemModel()

        if (isEnabled) {
            // All three items share the TIME key and differ only in the value they stand for.
            // checkList[0] to [2] follow this constructor order: 30, 45, then 60.
            val controller = CheckListItemModelController(
                CheckListItemModel(itemClickContext, "30分鐘", AppSettings.Alarm.TIME, "30", enabled = isEnabled),
                CheckListItemModel(itemClickContext, "45分鐘", AppSettings.Alarm.TIME, "45", enabled = isEnabled),
                CheckListItemModel(itemClickContext, "60分鐘", AppSettings.Alarm.TIME, "60", enabled = isEnabled)
            )
            mList += HeaderListItemModel(
                title = "閱讀提醒設定時間",
                colorRes = R.color.mtrl_btn_transparent_bg_color,
                marginLeftRes = R.dimen.setting_additional_margin_left,
                heightRes = R.dimen.setting_info_height
            )
            mList += SeparatorListItemModel()
            mList += controller.checkList[0]
            // The smaller spacer separates neighbouring time choices, while the default spacer
            // closes the group.
            mList += SeparatorListItemModel(
                R.dimen.spacing_m
            )
            mList += controller.checkList[1]
            mList += SeparatorListItemModel(
                R.dimen.spacing_m
            )
            mList += controller.checkList[2]
            mList += SeparatorListItemModel()

            mList += HeaderListItemModel(
                title = "請選擇您的閱讀時間，來進行休息提醒",
                colorRes = R.color.mtrl_btn_transparent_bg_color,
                marginLeftRes = R.dimen.setting_additional_margin_left,
                heightRes = R.dimen.setting_info_height
            )
        }

        // The list is assigned whole, so rows from an earlier build are discarded rather than
        // merged.
        adapter.resultList = mList
    }


}
