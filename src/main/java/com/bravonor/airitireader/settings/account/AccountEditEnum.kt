/*
 * Names the account edit row kinds, and Text's ordinal serves as a list view type.
 */
package com.bravonor.airitireader.settings.account

enum class AccountEditEnum {
    Photo, Text
}
