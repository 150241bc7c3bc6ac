package com.quaviro.laiqian.mobile

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun showsLoginWithoutSavedToken() {
        compose.waitUntil(5000) { compose.onAllNodes(androidx.compose.ui.test.hasText("老板来钱")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("老板来钱").assertExists()
    }
}
