/*
 * Gathers the string keys for app settings into nested classes, one class per area: user,
 * notification, alarm, reading, preferences and sorting. Each key is a compile-time constant in a
 * companion object, so it can be used anywhere a constant is allowed. Changing a constant's string
 * changes the key that is looked up, so values saved under the old string are no longer found. The
 * nested enums pair each choice with a string id.
 */
package com.bravonor.airitireader.settings

/**
 * Class as the source of truth for all app settings keys
 */
class AppSettings {


    /**
     * App settings for the user
     */
    class User {

        companion object {
            /**
             * These user keys are plain strings with no type attached; the caller must read each
             * one back with the same getter type it was saved with.
             */
            const val LOGGED_IN = "logged_in"
            const val TAAZE_LOGGED_IN = "taaze_logged_in"
            const val TAAZE_LOGIN_STATUS = "taaze_login_status"
            const val NAME = "name"
            const val PASS = "pass"
            const val LOGIN_TYPE = "login_type"
            const val TAAZE_ACCOUNT = "taaze_account"
            const val CONNECT_DB_STATUS = "connect_db_status"
            const val DB_SOURCE_COUNT = "db_source_count"
            const val CHECK_UPDATE_TIME = "check_update_time"
            const val BOOK_SIZE = "book_size"
            const val BORROWED_CLICK = "borrowed_click"
            const val ANNOUNCEMENT_SHOW_TIME = "announcement_show_time"
            const val AD_SHOW_TIME = "ad_show_time"
        }
    }

    /**
     * App settings for notification
     */
    class Notification {
        companion object {
            /**
             * These are keys only; the defaults described below are not stored here.
             */
            const val SETTING_ALL = "notification_all"
            const val NEWS = "notification_news"
            /**
             * default: 不提醒最愛書單或是加入書櫃的有更新的資訊時通知訊息欄.
             *
             * 預設值為：false
             */
            const val RECOMMENDATION = "notification_recommendation"
            /**
             * default: 當訂閱的雜誌有出新一期時通知訊息欄.
             *
             * 預設值為：false
             */
            const val WATCHING_MAG = "notification_watching_mag"

            /**
             * default: 當訂閱的刊期卷期特刊有出新資料時通知訊息欄.
             *
             * 預設值為：false
             */
            const val RESERVED_ITEM_AVAILABLE = "notification_reserved_item_available"

            /**
             * default:訂閱權到期前30天，提醒訊息欄
             *
             * 預設值為：false
             */
            const val RIGHT_EXPIRED = "notification_right_expired"
        }
    }

    /**
     * The settings fragment reads ENABLED as a boolean. TIME is the key shared by its 30, 45 and
     * 60 minute choices.
     */
    class Alarm {
        companion object {
            const val ENABLED = "alarm_enabled"
            const val TIME = "alarm_time"
        }
    }

    class ReadSetting {
        companion object {
            const val ENABLED = "read_setting_enabled"
            const val READ_SETTING_FIRST_USE = "read_setting_first_use"
        }
    }

    /**
     * App settings for preferences
     */
    class Preferences {
        companion object {
            const val DEFAULT_INDEX = "pref_default_index"
            const val PREFERRED_CATEGORIES = "pref_preferred_categories"
            const val DEFAULT_DOWNLOAD = "pref_default_download"
            const val DEFAULT_BORROWING_ACCOUNT = "pref_default_borrowing_account"

            /**
             * Enum class for index type
             */
            enum class IndexType(val id: String) {
                /**
                 * Each id is a single letter, and ids are unique within each enum but not across
                 * them: "E" and "P" appear in both IndexType and DownloadType.
                 */
                EBOOK("E"),
                ARTICLE("A"),
                PUBLISH("P")
            }

            /**
             * Enum class for download type
             */
            enum class DownloadType(val id: String) {
                PDF("P"),
                EPUB("E"),
                OTHER("O")
            }
        }
    }

    class SortingType {

        companion object {
            const val DEFAULT_SORTING_TYPE = "default_sorting_type"

            /**
             * Unlike the other enums, the ids here are full display labels with their bracketed
             * order, such as "出版日期[新→舊]", not short codes. The enum also has the same name as its
             * outer class.
             */
            enum class SortingType(val id: String) {

                PUBLISH_DATE_NEW_TO_OLD("出版日期[新→舊]"),

                PUBLISH_DATE_OLD_TO_NEW("出版日期[舊→新]"),

                PURCHASE_DATE_NEW_TO_OLD("購買日期[新→舊]"),

                PURCHASE_DATE_OLD_TO_NEW("購買日期[舊→新]"),

                TITLE_WORD_MORE_TO_LESS("書名[多→少]"),

                TITLE_WORD_LESS_TO_MORE("書名[少→多]")
            }

        }

    }

}
