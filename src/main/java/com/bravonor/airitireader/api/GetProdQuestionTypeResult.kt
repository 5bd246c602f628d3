/*
 * Success flag, optional message and a nullable list of ContentBeans question types.
 */
package com.bravonor.airitireader.api

class GetProdQuestionTypeResult(
    var isSuccess: Boolean,
    var message: String?,
    var contents: List<ContentBeans>?
)
