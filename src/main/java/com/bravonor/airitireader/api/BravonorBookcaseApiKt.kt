/*
 * Creates three proxies of one interface that differ only in client. retrofit and retrofitIngram
 * sign with different prefixes, and retrofit2c sends no Authorization header.
 */
@file:JvmName("BravonorBookcaseApiKt")

package com.bravonor.airitireader.api

private const val BOOKCASE = "/BravonorService/api/Bookcase"
private const val INGRAM_BOOKCASE = "/IngramServiceAPI/api/Bookcase"

val bravonorBookcaseApi: BravonorBookcaseApi = retrofit.create(
    BravonorBookcaseApi::class.java)
val taazeBookcaseApi: BravonorBookcaseApi = retrofit2c.create(
    BravonorBookcaseApi::class.java)
val ingramBookcaseApi: BravonorBookcaseApi = retrofitIngram.create(
    BravonorBookcaseApi::class.java)
