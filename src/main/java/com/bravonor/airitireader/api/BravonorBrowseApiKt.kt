/*
 * Creates bravonorBrowseApi on the signing retrofit client and ingramBrowseApi on retrofitIngram;
 * neither uses retrofit2c. Both proxies are built once, when this file's class loads.
 */
@file:JvmName("BravonorBrowseApiKt")

package com.bravonor.airitireader.api

private const val BROWSE = "/BravonorService/api/Browse"
private const val INGRAM_BROWSE = "/IngramServiceAPI/api/Browse"

private const val PREF_CLASSIFICATION = "classification"
private const val PREF_CLASSIFICATION_LIST = "list"

val bravonorBrowseApi: BravonorBrowseApi = retrofit.create(
    BravonorBrowseApi::class.java)
val ingramBrowseApi: BravonorBrowseApi = retrofitIngram.create(
    BravonorBrowseApi::class.java)
