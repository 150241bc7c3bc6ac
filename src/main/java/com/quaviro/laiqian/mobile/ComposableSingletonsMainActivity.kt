/*
 * Holds one shared composable lambda that draws the back-arrow icon.
 */
package com.quaviro.laiqian.mobile

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/**
 * Shared composable content: the back-arrow icon.
 */
internal object ComposableSingletonsMainActivity {
    /**
     * Passed as the IconButton content for the overlay back button, with a content description for
     * accessibility.
     */
    val backArrowIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
    }
}
