package com.bravonor.airitireader.settings

import com.bravonor.airitireader.R
import com.bravonor.airitireader.list.GenericAdapter

/**
 * Read settings of the online-bookstore (2C) settings list (nav id settingReadFragment). One switch:
 * [AppSettings.ReadSetting.ENABLED], which EpubViewerFragment reads through
 * SPreferences.getEpubReadSettingEnable. While it is on, the EPUB text setting is kept once for
 * every book ("general"); while it is off, each book keeps its own.
 */
class ReadSettingFragment : SettingsListFragment() {

    override fun populateAdapter(adapter: GenericAdapter<SettingViewHolder>) {
        val context = requireContext()
        // The reader takes a never-saved value as on, so the switch starts on as well.
        if (!context.hasSetting(AppSettings.ReadSetting.ENABLED)) {
            context.saveSetting(AppSettings.ReadSetting.ENABLED, true)
        }

        adapter.resultList = listOf<SettingListItemModel>(
            SeparatorListItemModel(0, R.dimen.setting_spacing_top, 0, R.color.transparent),
            SwitchListItemModel(getString(R.string.read_setting_shared_text_setting), AppSettings.ReadSetting.ENABLED),
            SeparatorListItemModel(),
            HeaderListItemModel(
                title = getString(R.string.read_setting_shared_text_setting_info),
                colorRes = R.color.transparent,
                marginLeftRes = R.dimen.setting_additional_margin_left,
                heightRes = R.dimen.setting_info_height
            )
        )
    }
}
