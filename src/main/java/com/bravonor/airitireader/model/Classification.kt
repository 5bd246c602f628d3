/*
 * Gson-mapped category tree in which each node carries an ID, a name and its child categories in
 * list, and id exposes the ID with surrounding whitespace trimmed.
 */
package com.bravonor.airitireader.model

import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

data class Classification(
        @SerializedName(value = "ID")
        var _id:String,

        @SerializedName(value = "Name")
        var name:String,

        @SerializedName(value = "List")
        var list: List<Classification>
):NoMinify{

    /**
     * Trimmed on every read, so later changes to _id show through; for example " 12 " reads as
     * "12".
     */
    val id: String
        get() = _id.trim()
}
