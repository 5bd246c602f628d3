/*
 * Contract for a component to answer a back press with a Boolean result.
 */
package com.bravonor.airitireader

interface OnBackHandler {
    fun onBackPressed() : Boolean
}
