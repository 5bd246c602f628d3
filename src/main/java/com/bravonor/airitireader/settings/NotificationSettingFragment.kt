/*
 * Builds the notification settings screen as one master switch and five child switches, separated
 * by spacer rows. Turning the master switch sets every child to match. Each child shares
 * subCallback, which turns the master on only when all five stored child settings are true, and
 * turns it off when any child is turned off. The block flag keeps the master's callback from
 * pushing values back to the children while subCallback is updating the master.
 */
package com.bravonor.airitireader.settings

import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter

class NotificationSettingFragment : SettingsListFragment() {

    override fun populateAdapter(adapter: GenericAdapter<SettingViewHolder>) {
        requireContext()
        // True only while subCallback runs. The master callback checks it, so a master change
        // caused by a child does not overwrite the other children.
        var block = false
        val subCallback: (Boolean) -> Unit = {
            block = true
            if (it && isAllNotificationEnabled()) {
                adapter.resultList.filterIsInstance<SwitchListItemModel>().first { it.settingId == "notification_all" }.setChecked(
                    context!!,
                    true
                )
            } else if (!it) {
                adapter.resultList.filterIsInstance<SwitchListItemModel>().first { it.settingId == "notification_all" }.setChecked(
                    context!!,
                    false
                )
            }
            block = false
        }
        adapter.resultList = (
            listOf<SettingListItemModel>(
                SeparatorListItemModel(0, R.dimen.setting_spacing_top, 0, R.color.transparent),
                SwitchListItemModel("全部開啟", "notification_all") { checked ->
                    // Switch all child's check
                    if (!block) adapter.resultList.filterIsInstance<SwitchListItemModel>()
                        .filter { it.settingId != "notification_all" }
                        .forEach { it.setChecked(context!!, checked) }
                },
                SeparatorListItemModel(),
                SeparatorListItemModel(0, R.dimen.setting_spacing_interim, 0, R.color.transparent),
                SwitchListItemModel("帳號權限到期", "notification_right_expired", true, subCallback),
                SeparatorListItemModel(R.dimen.spacing_m),
                SwitchListItemModel("預約書籍已可借閱", "notification_reserved_item_available", true, subCallback),
                SeparatorListItemModel(R.dimen.spacing_m),
                SwitchListItemModel("關注期刊", "notification_watching_mag", true, subCallback),
                SeparatorListItemModel(R.dimen.spacing_m),
                SwitchListItemModel("每週推薦閱讀更新", "notification_recommendation", true, subCallback),
                SeparatorListItemModel(R.dimen.spacing_m),
                SwitchListItemModel("最新消息", "notification_news", true, subCallback),
                SeparatorListItemModel()
            )
        )
    }

    /**
     * Checks the five child keys, not notification_all, and stops at the first false.
     */
    private fun isAllNotificationEnabled() = requireContext().run {
        getSettingAsBoolean("notification_right_expired") &&
                getSettingAsBoolean("notification_reserved_item_available") &&
                getSettingAsBoolean("notification_watching_mag") &&
                getSettingAsBoolean("notification_recommendation") &&
                getSettingAsBoolean("notification_news")
    }
}
