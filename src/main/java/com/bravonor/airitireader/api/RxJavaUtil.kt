/*
 * Runs a Single's subscription on the IO scheduler and delivers its result on Android's main
 * thread.
 */
package com.bravonor.airitireader.api

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Single<T>.config(): Single<T> {
    return this.compose {
        it.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
