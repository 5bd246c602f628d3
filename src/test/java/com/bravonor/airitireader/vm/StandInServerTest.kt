package com.bravonor.airitireader.vm

import android.content.Context
import android.os.Looper
import com.bravonor.airitireader.AppHost
import com.bravonor.airitireader.BravonorBooksApplication
import com.bravonor.airitireader.ReaderViewer.API.APIClient
import com.bravonor.airitireader.api.Resource
import com.bravonor.airitireader.api.Status
import com.bravonor.airitireader.api.model.AccountId
import com.bravonor.airitireader.integration.UserAccount
import com.bravonor.airitireader.login.API.AccountAPIClient
import com.bravonor.airitireader.login.Model.AppVersionCheckReturnModel
import com.bravonor.airitireader.model.AccountInfo
import com.bravonor.airitireader.model.WrapperNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** The app's own view models against the stand-in server (stubs/server), reached on the app's own hosts. */
@RunWith(RobolectricTestRunner::class)
class StandInServerTest {

    private val account = "reader@example.org"

    @Before
    fun loggedInMember() {
        AppHost.start()
        StandInServer.reset()
        val app = RuntimeEnvironment.getApplication() as BravonorBooksApplication
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
            .putBoolean("logged_in", true).putString("name", account).putString("pass", "reader123")
            .putString("login_type", "2L").putString("connect_db_status", "abcin").commit()
        UserAccount.init(app)
    }

    @Test
    fun readingANotificationLowersTheUnreadCount() {
        val model = NotificationViewModel()
        val first = model.getNotifications(UserAccount.getInstance().name)
        idleUntil { first.value?.status != Status.LOADING }
        assertEquals(listOf("N002", "N001", "N003"), first.value!!.data!!.contents!!.map { it.notifceId })
        assertEquals(2, unread(first.value!!))

        model.readNotification(account, "N001")
        idleUntil { StandInServer.requests().any { it.endsWith("/BravonorService/api/Notice/ReadNotice") } }

        model.fetchNotificationsData(account)
        idleUntil { first.value?.status != Status.LOADING }
        assertEquals(1, unread(first.value!!))
        assertEquals("Y", first.value!!.data!!.contents!!.first { it.notifceId == "N001" }.isRead)
        assertTrue(StandInServer.requests().contains("POST books.example /BravonorService/api/Notice/GetNotices"))
    }

    @Test
    fun accountInfoRefusesAWrongPasswordAndListsTheContractedLibraries() {
        val refused = AccountInfoViewModel().getAccountInfo(AccountId(account, "wrong", ""))!!
        idleUntil { refused.value?.status != Status.LOADING }
        assertEquals(Status.ERROR, refused.value!!.status)
        assertNull(refused.value!!.data)

        val bravonor = AccountInfoViewModel().getAccountInfo(AccountId(account, "reader123", ""))!!
        idleUntil { bravonor.value?.status != Status.LOADING }
        assertEquals("林小文", bravonor.value!!.data!!.name)
        assertEquals(listOf("NCU", "KCPL"), customerIds(bravonor.value!!))

        UserAccount.getInstance().connectDBStatus = "ingram"   // any status but "abcin" asks the Ingram service
        val ingram = AccountInfoViewModel().getAccountInfo(AccountId(account, "reader123", ""))!!
        idleUntil { ingram.value?.status != Status.LOADING }
        assertEquals(listOf("NCU"), customerIds(ingram.value!!))
        assertTrue(StandInServer.requests().contains("POST media.example /IngramServiceAPI/api/Profile/AccountInfo"))
    }

    @Test
    fun startCallsGetTheAnnouncementAndTheVersionsFromTheData() {
        var announcement: String? = null
        var versions: AppVersionCheckReturnModel? = null
        APIClient.OpenAnnouncement(object : APIClient.OnOpenAnnouncementListener {
            override fun onSuccess(result: String) { announcement = result }
            override fun onFailure(message: String) { announcement = "failed: $message" }
        })
        AccountAPIClient.AppVersionCheck("", object : AccountAPIClient.OnAppVersionCheckListener {
            override fun onSuccess(result: AppVersionCheckReturnModel) { versions = result }
            override fun onFailure(errorMsg: String) = throw AssertionError(errorMsg)
        })
        idleUntil { announcement != null && versions != null }
        assertEquals("1|歡迎使用電子書閱讀器！新版提供書籤同步與夜間模式。", announcement)
        assertEquals("3.4.19", versions!!.contents.latestVer)
        assertEquals("3.4.0", versions!!.contents.limitVer)
        assertTrue(StandInServer.requests().containsAll(listOf(
            "POST www.reader-service.example /BravonorService/api/Notice/OpenAnnouncement",
            "POST www.ebookreader.example /BravonorService/Service/AppVersionCheck")))
    }

    private fun unread(result: Resource<WrapperNotification>) =
        result.data!!.contents!!.count { it.isRead == "N" }

    private fun customerIds(result: Resource<AccountInfo>) = result.data!!.customers.map { it.customerId }

    /** Runs what background threads posted to the main looper until done() holds (RxJava delivers there). */
    private fun idleUntil(timeoutMs: Long = 15_000, done: () -> Boolean) {
        var waited = 0L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (waited >= timeoutMs) throw AssertionError("timed out after $timeoutMs ms")
            Thread.sleep(10)
            waited += 10
        }
    }
}
