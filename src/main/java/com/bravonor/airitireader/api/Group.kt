/*
 * Gson-mapped group record holding its own ID, name and description, plus its parent's ID and name
 * and an organization's ID and name.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class Group (
    @SerializedName("ParentID") var parentId: String,
    @SerializedName("ParentName") var parentName: String,
    @SerializedName("ID") var id: String,
    @SerializedName("Name") var name: String,
    @SerializedName("Desc") var desc: String,
    @SerializedName("OrgID") var orgId: String,
    @SerializedName("OrgName") var orgName: String
)
