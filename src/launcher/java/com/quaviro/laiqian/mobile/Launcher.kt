package com.quaviro.laiqian.mobile

import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.core.view.drawToBitmap
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as Android does (LqApplication and MainActivity from the manifest) under
 * Robolectric's native graphics, against the backend at BuildConfig.API_BASE_URL, lets the first
 * screen settle and saves a picture of it. Not a test: it asserts nothing, and the test command
 * leaves it out (its name matches none of Surefire's test patterns).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class Launcher {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        compose.waitForIdle()
        compose.mainClock.advanceTimeBy(2_000)
        compose.waitForIdle()
        val file = File(System.getProperty("launcher.png", "target/launch.png")).absoluteFile
        file.parentFile.mkdirs()
        file.outputStream().use {
            compose.activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("Screen saved to $file")
    }
}
