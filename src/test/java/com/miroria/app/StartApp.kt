/*
 * Starts MainActivity under Robolectric with native graphics, waits for the login screen, then
 * saves a picture of every open window and prints the text of every semantics node with its
 * position. The test runs under JUnit, or from main, which runs it through JUnitCore, prints each
 * failure's trace and exits with 0 on success and 1 otherwise.
 */
package com.miroria.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: what Android and its launcher do on a device. MiroriaApp and MainActivity
 * start from the manifest (pointed at the stub server by MiroriaTestRunner); once the brand screen
 * has passed, the screen is written to target/screen.png and its texts are printed.
 */
@RunWith(MiroriaTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        // The brand screen comes first, so this polls until a node whose text contains the login
        // label appears, ignoring case; after 15 seconds waitUntil throws and the test fails.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Giriş yap", substring = true, ignoreCase = true).fetchSemanticsNodes().isNotEmpty() }
        rule.waitForIdle()
        // Reads the private mViews list of WindowManagerGlobal by reflection to get the root view
        // of every window, so popups and dialogs in their own windows are drawn along with the
        // activity's decor view.
        val views = Class.forName("android.view.WindowManagerGlobal").let { c ->
            val global = c.getMethod("getInstance").invoke(null)
            c.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<*>
        }.filterIsInstance<View>()
        val root = rule.activity.window.decorView
        // The bitmap has the decor view's size, so any part of another window that lies outside it
        // is cut off.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        views.forEach { v ->
            val at = IntArray(2).also { v.getLocationOnScreen(it) }
            // Each root is shifted to its place on screen before drawing, and views later in the
            // list paint over earlier ones.
            canvas.save(); canvas.translate(at[0].toFloat(), at[1].toFloat()); v.draw(canvas); canvas.restore()
        }
        // The path is relative to the working directory, so the target folder must already exist
        // there or opening the stream throws.
        val png = File("target/screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen: ${png.absolutePath}")
        // Takes every node of the unmerged tree; a node shows its Text, else its EditableText,
        // else its ContentDescription in brackets, printed as top,left in root pixels.
        rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().forEach { n ->
            val text = n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ")
                ?: n.config.getOrNull(SemanticsProperties.EditableText)?.text
                ?: n.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" ")?.let { "[$it]" }
            if (!text.isNullOrBlank()) println("  ${n.boundsInRoot.top.toInt()},${n.boundsInRoot.left.toInt()}  $text")
        }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            // Robolectric's and Firebase's threads would keep the JVM alive.
            System.exit(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
