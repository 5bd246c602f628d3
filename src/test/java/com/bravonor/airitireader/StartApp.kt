package com.bravonor.airitireader

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import standin.StandInServer
import java.io.File

/**
 * The program's start under Robolectric, its host here (README: "Start"); `mvn verify` leaves it out.
 * With the stand-in server up it runs the manifest's launcher activity, follows the activities it starts,
 * and prints the texts on the screen it ends on, with a screenshot in target/start/.
 * -Dstart.account and -Dstart.password give a saved login, as a user who logged in before has; -Dstart.db=ingram
 * the database the login stores for a member whose units are all the Ingram service's (scholar@example.org).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp")
class StartApp {

    @Test
    fun start() {
        AppHost.start()
        System.getProperty("start.account")?.takeIf { it.isNotEmpty() }?.let {
            AppHost.saveLogin(it, System.getProperty("start.password", ""), System.getProperty("start.db", "abcin"))
        }
        val activity = AppHost.launch()
        println("screen: ${activity.javaClass.name}")
        AppHost.texts(activity.window.decorView).forEach { println("  $it") }
        screenshot(activity.window.decorView, "${activity.javaClass.simpleName}.png")
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing) {
            println("dialog:")
            AppHost.texts(dialog.window!!.decorView).forEach { println("  $it") }
            screenshot(dialog.window!!.decorView, "${activity.javaClass.simpleName}-dialog.png")
        }
        println("server requests:")
        StandInServer.requests().forEach { println("  $it") }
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
