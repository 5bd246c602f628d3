/*
 * Builds three clients of one publication interface over retrofit, retrofit2c and retrofitIngram.
 * Paths are absolute, so each instance supplies only the host.
 */
package com.bravonor.airitireader.api

/********************** 圖書服務 **********************/

const val PUBLICATION = "/BravonorService/api/Publication"
const val TAAZE_PUBLICATION = "/BravonorService/api/TaazeViewer"
const val INGRAM_PUBLICATION = "/IngramServiceAPI/api/Publication"

val bravonorPublicationApi: BravonorPublicationApi = retrofit.create(BravonorPublicationApi::class.java)

val taazePublicationApi: BravonorPublicationApi = retrofit2c.create(BravonorPublicationApi::class.java)

val ingramPublicationApi: BravonorPublicationApi = retrofitIngram.create(BravonorPublicationApi::class.java)
