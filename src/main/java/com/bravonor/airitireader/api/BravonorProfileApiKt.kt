package com.bravonor.airitireader.api

import com.bravonor.airitireader.api.model.ProfileItemQuery
import com.bravonor.airitireader.integration.UserAccount

import io.reactivex.Single

/********************** 使用者 **********************/

const val PROFILE = "/BravonorService/api/Profile"
const val TAAZE_PROFILE = "/BravonorService/api/TaazeViewer"
const val INGRAM_PROFILE = "/IngramServiceAPI/api/Profile"

val bravonorProfileApi: BravonorProfileApi = retrofit.create(BravonorProfileApi::class.java)

val ingramProfileApi: BravonorProfileApi = retrofitIngram.create(BravonorProfileApi::class.java)


/**
 * Picks the service by connectDBStatus. The match is exact and case-sensitive, so any value other
 * than "ingram" uses the Bravonor route.
 */
fun BravonorViewModel<*>.getReservedHistory(
    showLoading: Boolean,
    query: ProfileItemQuery
): Single<RecordItemResult> =
    if (UserAccount.getInstance().connectDBStatus == "ingram") {

        ingramProfileApi.getIngramReservedHistory(query)
    } else {
        bravonorProfileApi.getReservedHistory(query)
    }


/**
 * loginType is checked first. Only "2L" accounts consult connectDBStatus; every other login type
 * reads the TaazeViewer history through bravonorProfileApi's host.
 */
fun BravonorViewModel<*>.getBorrowedHistory(
    showLoading: Boolean,
    query: ProfileItemQuery
): Single<RecordItemResult> =
    if (UserAccount.getInstance().loginType == "2L") {
        if (UserAccount.getInstance().connectDBStatus == "ingram") {
            ingramProfileApi.getIngramBorrowedHistory(query)
        } else {
            bravonorProfileApi.getBorrowedHistory(query)
        }
    } else {
        bravonorProfileApi.getTaazePurchaseHistory(query)
    }
