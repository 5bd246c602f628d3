/*
 * RecyclerView adapter showing one item_fab_list row per string in fabList. Binding puts the
 * string in the row's text view. A tap on the text container passes that same string back through
 * onClickViewHolder.
 */
package com.bravonor.airitireader.search.fab

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravonor.airitireader.R

class FabAdapter(private val context: Context, val fabList: List<String> = emptyList(), private val onClickViewHolder: (String?) -> Unit): RecyclerView.Adapter<FabAdapter.FabButtonViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FabButtonViewHolder {
        // Inflates with the adapter's own context rather than the parent's.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_fab_list, parent, false)
        return FabButtonViewHolder(itemView)
    }

    override fun getItemCount(): Int = fabList.size

    override fun onBindViewHolder(holder: FabButtonViewHolder, position: Int) {
        holder.bind(fabList[position], onClickViewHolder)
    }

    class FabButtonViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        private val fabTextContainer: ViewGroup = itemView.findViewById(R.id.fab_text_container)
        private val fabText: TextView = itemView.findViewById(R.id.fab_text)

        /**
         * A null text leaves the text view unchanged but still wires the click, which then passes
         * null.
         */
        fun bind(text: String?, onClickViewHolder: (String?) -> Unit){
            text?.let {
                fabText.setText(text)
            }

            fabTextContainer.setOnClickListener {
                onClickViewHolder.invoke(text)
            }
        }
    }
}
