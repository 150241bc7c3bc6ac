/*
 * Shows a full-width outlined logout button whose click only sets a shared confirmation flag to
 * true; its content is a LogoutButtonLabel built from the same colors.
 */
package com.quaviro.laiqian.mobile.ui.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

import com.quaviro.laiqian.mobile.ui.theme.LqColors

internal class LogoutButtonItem(
    private val confirmLogout: MutableState<Boolean>,
    private val colors: LqColors,
) {
    @Composable
    operator fun invoke() {
        // Only opens the confirmation dialog; the actual logout happens there.
        OutlinedButton(
            onClick = { confirmLogout.value = true },
            modifier = Modifier.fillMaxWidth(),
            content = {
                LogoutButtonLabel(
                    colors = colors,
                )()
            },
        )
    }
}
