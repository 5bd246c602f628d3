/*
 * Holds one journal as Gson decodes it from a JSON object, each property bound to the key named in
 * its annotation. It nests Issue lists, each with IssueDoc lists, and Group lists, so one decode
 * fills the whole tree.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

/**
 * Only publicationId, cover and publicationName are typed non-null. Gson fills fields by
 * reflection rather than through this constructor, so a missing key can still leave them null.
 * EmbodyTargetName and DOI arrive as JSON arrays of strings.
 */
class Journal (
        @SerializedName("PublicationID") var publicationId: String,
        @SerializedName("Cover") var cover: String,
        @SerializedName("PublicationName") var publicationName: String,
        @SerializedName("PublicationEName") var publicationNameEnglish: String?,
        @SerializedName("ISSN") var issn: String?,
        @SerializedName("PublishCycleName") var publishCycleName: String?,
        @SerializedName("EPublicationStatus") var ePublicationStatus: String?,
        @SerializedName("LanguageName") var languageName: String?,
        @SerializedName("EmbodyTargetName") var embodyTargetNameList: List<String>?,
        @SerializedName("PublisherID") var publisherId: String?,
        @SerializedName("PublisherName") var publisherName: String?,
        @SerializedName("PubLoc") var pubLoc: String?,
        @SerializedName("Issues") var issues: List<Issue>?,
        @SerializedName("Group") var group: List<Group>?,
        @SerializedName("DOI") var doi: List<String>?,
        @SerializedName("CountryID") var CountryId: String?,
        @SerializedName("CountryName") var CountryName: String?,
        @SerializedName("LocationID") var LocationId: String?,
        @SerializedName("PublishTypeID") var PublishTypeId: String?,
        @SerializedName("SPublishTypeID") var SPublishTypeId: String?,
        @SerializedName("PublishTypeName") var PublishTypeName: String?,
        @SerializedName("LastIssueID") var LastIssueId: String?,
        @SerializedName("LastIssueName") var LastIssueName: String?,
        @SerializedName("LastIssueDate") var LastIssueDate: String?
)
