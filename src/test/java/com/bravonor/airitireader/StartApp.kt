package com.bravonor.airitireader

import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bravonor.airitireader.integration.UserAccount
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/**
 * The program's start under Robolectric, its host here (README: "Start"); `mvn verify` leaves it out.
 * With the stand-in server up it runs the manifest's launcher activity, follows the activities it starts,
 * and prints the texts on the screen it ends on, with a screenshot in target/start/.
 * -Dstart.account and -Dstart.password give a saved login, as a user who logged in before has.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
class StartApp {

    @Test
    fun start() {
        StandInServer.start()
        val app = RuntimeEnvironment.getApplication()
        // Android starts the manifest's content providers (the Facebook SDK's init provider among them) with the app.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        System.getProperty("start.account")?.takeIf { it.isNotEmpty() }?.let { account ->
            app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putBoolean("logged_in", true).putString("name", account)
                .putString("pass", System.getProperty("start.password", ""))
                .putString("login_type", "2L").putString("connect_db_status", "abcin").commit()
            UserAccount.init(app)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        settle()
        while (true) {
            val next = shadowOf(activity).nextStartedActivity ?: break
            println("started: ${next.component?.className}")
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            settle()
        }
        println("screen: ${activity.javaClass.name}")
        texts(activity.window.decorView).forEach { println("  $it") }
        screenshot(activity.window.decorView, "${activity.javaClass.simpleName}.png")
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("dialog:")
            texts(dialog.window!!.decorView).forEach { println("  $it") }
            screenshot(dialog.window!!.decorView, "${activity.javaClass.simpleName}-dialog.png")
        }
        println("server requests:")
        StandInServer.requests().forEach { println("  $it") }
    }

    /** Lets the server's answers reach the main looper, where RxJava and the callbacks deliver them. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screenshot(view: View, name: String) {
        if (view.width == 0 || view.height == 0) return
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val out = File("target/start/$name")
        out.parentFile.mkdirs()
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${out.path}")
    }
}
