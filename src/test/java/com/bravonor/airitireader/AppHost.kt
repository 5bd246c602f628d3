package com.bravonor.airitireader

import android.app.Activity
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.integration.UserAccount
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInServer

/** What the Android host does for the app under Robolectric: start it, its providers and its activities. */
object AppHost {

    /** The stand-in server up, and the manifest's content providers started (the Facebook SDK's init provider among them). */
    fun start() {
        retrofitCallsBackOnTheMainThread()
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
    }

    /**
     * Retrofit delivers its callbacks on Android's main thread, as on a device: it picks its platform from
     * java.vm.name, so it is loaded once as on Dalvik (OkHttp's platform first, as the JVM's). It must run before
     * the app first touches Retrofit in a sandbox.
     */
    private fun retrofitCallsBackOnTheMainThread() {
        Class.forName("okhttp3.internal.platform.Platform").getMethod("get").invoke(null)
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform")
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }

    /** A saved login, as the login screens store it: [db] "ingram" for a member whose units are all the Ingram service's. */
    fun saveLogin(account: String, password: String, db: String = "abcin") {
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
            .putBoolean("logged_in", true).putString("name", account).putString("pass", password)
            .putString("login_type", "2L").putString("connect_db_status", db).commit()
        UserAccount.init(app)
    }

    /** Runs the launcher activity, then each activity it starts in turn; returns the one that is left showing. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return follow(run(app.packageManager.getLaunchIntentForPackage(app.packageName)!!))
    }

    /** Runs each activity that [from] starts in turn; returns the last. */
    fun follow(from: Activity): Activity {
        var activity = from
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: return activity
            println("started: ${next.component?.className}")
            activity = run(next)
        }
    }

    private fun run(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        settle()
        return activity
    }

    /** Polls until [done] holds (20 s at most), letting the server's answers arrive and the screen's frames pass. */
    fun until(done: () -> Boolean) {
        var waited = 0
        while (!done()) {
            assertTrue("timed out", waited < 20000)
            settle(200)
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            waited += 300
        }
    }

    /** A page of the stand-in server as a browser gets it (a form posted when given). */
    fun page(url: String, form: String? = null): String {
        val connection = java.net.URL(java.net.URI(url).toASCIIString()).openConnection() as java.net.HttpURLConnection
        if (form != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        return connection.inputStream.use { String(it.readBytes()) }
    }

    /** Lets the server's answers reach the main looper, where RxJava and the callbacks deliver them. */
    fun settle(millis: Long = 3000) {
        var waited = 0L
        while (waited < millis) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
            waited += 100
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The texts that a view shows, in order. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
