package com.bravonor.airitireader.api

/**
 * Uses the host of retrofit.
 */
val bravonorSearchApi: BravonorSearchApi = retrofit.create(BravonorSearchApi::class.java)
/********************** 搜尋 **********************/
const val SEARCH = "/BravonorService/api/Search"

/**
 * Same interface as bravonorSearchApi; only the host, taken from retrofitIngram, differs.
 */
val ingramSearchApi: BravonorSearchApi = retrofitIngram.create(BravonorSearchApi::class.java)
const val INGRAM_SEARCH = "/IngramServiceAPI/api/Search"
