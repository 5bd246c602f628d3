/*
 * Gson reads each capitalised JSON key of one book record into a nullable field, so a key absent
 * from the reply leaves that field null.
 */
package com.bravonor.airitireader.api.model

import com.bravonor.airitireader.api.Classify
import com.bravonor.airitireader.api.NoMinify
import com.google.gson.annotations.SerializedName

/**
 * IsPreview and IsAudioBooks stay strings rather than booleans, and Author maps to a list of
 * names.
 */
data class ABCHistory(
  @SerializedName("DocID")
  val docId: String?,
  @SerializedName("Cover")
  val cover: String?,
  @SerializedName("Title")
  val title: String?,
  @SerializedName("ISBN")
  val isbn: String?,
  @SerializedName("Author")
  val authors: List<String>?,
  @SerializedName("PublishYear")
  val publishYear: String?,
  @SerializedName("PublisherName")
  val publisherName: String?,
  @SerializedName("Classifies")
  val listOfClassify: List<Classify>?,
  @SerializedName("IsPreview")
  val isPreview: String?,
  @SerializedName("BookType")
  val booktype: BookType?,
  @SerializedName("IsAudioBooks")
  val isAudioBook: String?): NoMinify
