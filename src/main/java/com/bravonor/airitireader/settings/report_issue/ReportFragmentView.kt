/*
 * Contract for the full report form's view. The owner registers a Listener and binds the user,
 * question types, device info and screenshots, then reads the entered values back through the
 * getters. The loading, error and success methods show progress and results, and the message
 * methods take an Activity to display in.
 */
package com.bravonor.airitireader.settings.report_issue

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.bravonor.airitireader.api.ContentBeans

interface ReportFragmentView {

    fun getRootView(): View

    fun registerListener(listener: Listener)

    /**
     * Pairs with registerListener and drops the single listener it set.
     */
    fun unregisterListener()

    fun showDeviceView(deviceInfo: PrereportingSystemInfo)

    fun bindUserName(name: String?)

    fun bindUserEmail(email: String?)

    fun bindQuestionType(context: Context, list : List<ContentBeans>)

    fun addScreenshotToContent(sources: List<Bitmap>)

    fun showLoading()

    fun showErrorMessage(activity: Activity, errorMessage: String)

    fun showSuccessMessage(activity: Activity, successMessage: String)

    fun isCriticalFieldFilled() : Boolean

    fun getUserNameString() : String?

    fun getUserEmailString() : String?

    fun getSubjectID() : String?

    fun getSubjectString() : String

    fun getPhoneString() : String?

    fun getDeviceString() : String?

    fun getOSString() : String?

    fun getAppVersion() : String?

    fun getContentString() : String?

    fun destroyView()

    /**
     * Callbacks from form edits, the add-screenshot button and per-item delete buttons, where
     * position indexes the item to remove.
     */
    interface Listener {
        fun onCriticalFieldTextChanged()
        fun onAddScreenShotButton()
        fun onClickDeleteButton(position : Int)
    }
}
