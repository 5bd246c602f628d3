/*
 * Declares three enum constants, whose declaration order gives them ordinals 0, 1 and 2.
 */
package com.bravonor.airitireader.settings.account

enum class AccountManagementEnum {
    Profile, Account, Simple,
}
