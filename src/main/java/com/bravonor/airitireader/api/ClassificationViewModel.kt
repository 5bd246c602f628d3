/*
 * Fetches the classification list, using the Ingram browse API when the account's connectDBStatus
 * is "ingram" and the Bravonor one otherwise. Each successful response is turned into its string
 * form and saved under the "list" key of the private "classification" SharedPreferences. It is
 * then parsed by Gson into Classification objects, and a failed request parses the saved string
 * instead. The work is passed to the inherited call helper together with showLoading, and the
 * caller gets LiveData of a Resource.
 */
package com.bravonor.airitireader.api

import android.content.Context
import androidx.lifecycle.LiveData
import com.bravonor.airitireader.api.model.CustomerIds
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.model.Classification
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ClassificationViewModel : BravonorViewModel<List<Classification>>() {

    fun getClassifications(
        context: Context,
        showLoading: Boolean,
        customers: List<String>
    ): LiveData<Resource<List<Classification>>> {
        // reset() runs only when the held value's status is SUCCESS; a null data or any other
        // status skips it.
        if (data?.value?.status == Status.SUCCESS) {
            reset()
        }

        return call(showLoading) {
            // Only this branch sends the customers list, wrapped in CustomerIds; the other branch
            // never reads it.
            return@call if (UserAccount.instance.connectDBStatus == "ingram") {
                ingramBrowseApi.getIngramClassifications(CustomerIds(customers))
                    .map {
                        // The raw response text is cached before parsing so that the error path
                        // can replay the most recent successful payload.
                        val resultString = it.toString()

                        context.applicationContext
                            .getSharedPreferences("classification", Context.MODE_PRIVATE)
                            .edit()
                            .putString("list", resultString)
                            .apply()

                        parseClassifications(resultString)
                    }.onErrorReturn {
                        // Fall back to the last cached list when the request fails
                        val resultString = context.applicationContext
                            .getSharedPreferences("classification", Context.MODE_PRIVATE)
                            .getString("list", "[]")!!

                        parseClassifications(resultString)
                    }
            } else {
                bravonorBrowseApi.getClassifications()
                    .map {
                        val resultString = it.toString()

                        context.applicationContext
                            .getSharedPreferences("classification", Context.MODE_PRIVATE)
                            .edit()
                            .putString("list", resultString)
                            .apply()

                        parseClassifications(resultString)
                    }.onErrorReturn {
                        // With nothing cached, the default "[]" parses to an empty list, so
                        // onErrorReturn emits that list in place of the error.
                        val resultString = context.applicationContext
                            .getSharedPreferences("classification", Context.MODE_PRIVATE)
                            .getString("list", "[]")!!

                        parseClassifications(resultString)
                    }
            }
        }
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<Classification> type at runtime,
     * which Gson needs for the element type.
     */
    private fun parseClassifications(resultString: String): List<Classification> {
        val listType = object : TypeToken<List<Classification>>() {}.type
        return Gson().fromJson(resultString, listType)
    }
}
