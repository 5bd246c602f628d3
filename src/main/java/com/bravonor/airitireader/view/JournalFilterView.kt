/*
 * Builds a search filter panel out of GroupTokenView chips placed in three flexbox sections:
 * groups, publication types and locations. Each add method creates chips and sets their selected
 * state from the caller's current selection. It routes each toggle to the matching
 * DynamicFilterListener callback, passing the chip's id. Chips are only ever appended, so calling
 * an add method again adds duplicate chips, and nothing here removes them.
 */
package com.bravonor.airitireader.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bravonor.airitireader.R
import com.bravonor.airitireader.api.model.Facet
import com.bravonor.airitireader.search.filter.DynamicFilterListener
import com.google.android.flexbox.FlexboxLayout

class JournalFilterView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * The chip callbacks read this when a chip is toggled, not when it is added, so it may be
     * assigned after the chips are built.
     */
    var listener: DynamicFilterListener? = null

    private var publicationFilterContainer: FlexboxLayout? = null
    private var groupFilterContainer: FlexboxLayout? = null
    private var locationFilterContainer: FlexboxLayout? = null
    private var groupContainer: ViewGroup? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_journal_filter, this, true)
        publicationFilterContainer = findViewById(R.id.publication_id_filter_container)
        groupFilterContainer = findViewById(R.id.group_id_filter_container)
        locationFilterContainer = findViewById(R.id.location_id_filter_container)
        groupContainer = findViewById(R.id.group_filter_container)
    }

    /**
     * Adds one chip per call for the given facet. If the section is missing from the layout,
     * nothing is added.
     */
    fun addGroupToken(facet: Facet, isSelected: Boolean) {
        groupFilterContainer?.also { flexContainer ->
            val view = GroupTokenView(context)
            view.groupId = facet.id
            view.groupName = facet.name
            // This is set before the listener below, so the initial state is shown without calling
            // onGroupIdSelected.
            view.isTokenSelected = isSelected
            view.listener = object : GroupTokenView.Listener {
                override fun onTokenToggled(isSelected: Boolean, groupId: String, groupName: String) {
                    listener?.onGroupIdSelected(isSelected, groupId)
                }
            }
            flexContainer.addView(view)
        }
    }

    /**
     * Adds two fixed chips whose ids "1" and "2" are parsed to Int when toggled. For example,
     * toggling the second chip calls onPublicationTypeSelected(isSelected, 2). A chip starts
     * selected only if its id string is in selectedPublicationTypes, so an empty list leaves both
     * chips unselected.
     */
    fun addPublicationToken(selectedPublicationTypes: List<String>) {
        publicationFilterContainer?.also { flexContainer ->
            val publicationListener: GroupTokenView.Listener = object : GroupTokenView.Listener {
                override fun onTokenToggled(isSelected: Boolean, groupId: String, groupName: String) {
                    listener?.onPublicationTypeSelected(isSelected, groupId.toInt())
                }
            }

            flexContainer.addView(GroupTokenView(flexContainer.context).apply {
                groupId = "1"
                groupName = "期刊論文"
                isTokenSelected = selectedPublicationTypes.contains("1")
                listener = publicationListener
            })

            flexContainer.addView(GroupTokenView(flexContainer.context).apply {
                groupId = "2"
                groupName = "會議論文"
                isTokenSelected = selectedPublicationTypes.contains("2")
                listener = publicationListener
            })
        }
    }

    /**
     * Adds four fixed chips whose two-digit ids are passed on as strings, so leading zeros are
     * kept, unlike the Int conversion used for publication types.
     */
    fun addLocationToken(selectedLocationIds: List<String>) {
        locationFilterContainer?.also { flexContainer ->
            val locationListener: GroupTokenView.Listener = object : GroupTokenView.Listener {
                override fun onTokenToggled(isSelected: Boolean, groupId: String, groupName: String) {
                    listener?.onLocationIdSelected(isSelected, groupId)
                }
            }
            flexContainer.addView(GroupTokenView(flexContainer.context).apply {
                groupId = "01"
                groupName = "台灣"
                isTokenSelected = selectedLocationIds.contains("01")
                listener = locationListener
            })
            flexContainer.addView(GroupTokenView(flexContainer.context).apply {
                groupId = "02"
                groupName = "中國大陸(含港澳)"
                isTokenSelected = selectedLocationIds.contains("02")
                listener = locationListener
            })
            flexContainer.addView(GroupTokenView(flexContainer.context).apply {
                groupId = "07"
                groupName = "美國"
                isTokenSelected = selectedLocationIds.contains("07")
                listener = locationListener
            })
            flexContainer.addView(GroupTokenView(flexContainer.context).apply {
                groupId = "00"
                groupName = "其他地區"
                isTokenSelected = selectedLocationIds.contains("00")
                listener = locationListener
            })
        }
    }

    /**
     * Hides the whole group section container; its chips stay attached.
     */
    fun hideGroupIdSection() {
        groupContainer?.visibility = GONE
    }
}
