/*
 * Exposes one BravonorAccountApi proxy, created from the retrofit client that signs each request.
 */
@file:JvmName("BravonorAccountApiKt")

package com.bravonor.airitireader.api

private const val ACCOUNT = "/BravonorService/api/Account"

val bravonorAccountApi: BravonorAccountApi = retrofit.create(
    BravonorAccountApi::class.java)
