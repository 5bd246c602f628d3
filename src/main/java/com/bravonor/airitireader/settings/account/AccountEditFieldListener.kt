/*
 * Receives text edits from account field rows, keyed by the field's AccountInfoCategory, and the
 * text may be null.
 */
package com.bravonor.airitireader.settings.account

interface AccountEditFieldListener {
    fun onEditTextChange(tag: AccountInfoCategory, text: String?)
}
