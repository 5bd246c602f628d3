/*
 * Gson-mapped question type pairing an ID with its name, listed by GetProdQuestionTypeResult.
 */
package com.bravonor.airitireader.api

import com.google.gson.annotations.SerializedName

class ContentBeans (
    @SerializedName("QuestionTypeID") var questionTypeID: String,
    @SerializedName("QuestionTypeName") var questionTypeName: String
)
