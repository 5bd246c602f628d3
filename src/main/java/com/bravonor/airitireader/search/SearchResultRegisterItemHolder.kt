/*
 * Binds the register-member-account row. Binding ignores the metadata and model it is given and
 * only wires the register button. Tapping the button opens the R1_2BasicInformation screen with a
 * fromLibraryAccount flag set to true.
 */
package com.bravonor.airitireader.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button

import com.bravonor.airitireader.R
import com.bravonor.airitireader.login.R1_2NormalRegister.R1_2BasicInformation
import com.bravonor.airitireader.search.common.SearchListItemModel
import com.bravonor.airitireader.search.common.SearchViewHolder

class SearchResultRegisterItemHolder(itemView: View) : SearchViewHolder(itemView) {
    private val register_btn: Button = itemView.findViewById(R.id.register_action)
    override fun onBind(metadata: Any, viewModel: SearchListItemModel) {
        // Each bind replaces the previous listener, so a recycled holder never fires twice.
        register_btn.setOnClickListener {
            // The activity is started from the row's own context with startActivity, so no result
            // comes back to this list.
            val intent = Intent(itemView.context, R1_2BasicInformation::class.java)
            val bundle = Bundle()
            bundle.putBoolean("fromLibraryAccount", true)
            intent.putExtras(bundle)
            itemView.context.startActivity(intent)
        }
    }


}
