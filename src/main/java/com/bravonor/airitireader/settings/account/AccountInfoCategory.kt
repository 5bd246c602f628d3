/*
 * Names the two kinds of account info, NAME and EMAil.
 */
package com.bravonor.airitireader.settings.account

enum class AccountInfoCategory {
    NAME, EMAil
}
