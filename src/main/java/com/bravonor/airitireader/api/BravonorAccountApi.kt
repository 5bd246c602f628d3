/*
 * Retrofit endpoints for removing a binding and deleting a member account. Each posts a JSON body
 * and emits one StandardResultNoContent through an RxJava Single. Both paths start with a slash,
 * so Retrofit resolves them against the host root of the creating instance.
 */
package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.DeleteBindingBody
import com.bravonor.airitireader.api.model.DeleteMemberAccountBody
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface BravonorAccountApi {

    /* ****************************************
     * Account
     */
    @POST("/BravonorService/api/Account/DeleteBinding")
    fun deleteBinding(@Body deleteBindingBody: DeleteBindingBody): Single<StandardResultNoContent>

    /* 刪除帳號 */
    @POST("/BravonorService/api/Account/DeleteMemberAccount")
    fun deleteMemberAccount(@Body deleteMemberAccount: DeleteMemberAccountBody): Single<StandardResultNoContent>

}
