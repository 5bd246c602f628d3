/*
 * Holders bind metadata D with a model M and handle recycling.
 */
package com.bravonor.airitireader.list

interface ViewHolderContract<D, M : ListItemModel<*>> {
    fun onBind(metadata: D, viewModel: M)
    fun onRecycled()
}
