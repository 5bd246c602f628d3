/*
 * Creates the shared notification client once, from the retrofit instance, when this file's
 * properties are first used.
 */
package com.bravonor.airitireader.api

/********************** 公告 **********************/
const val NOTIFICATION = "/BravonorService/api/Notice"

val bravonorNotificationApi: BravonorNotificationApi = retrofit.create(BravonorNotificationApi::class.java)
