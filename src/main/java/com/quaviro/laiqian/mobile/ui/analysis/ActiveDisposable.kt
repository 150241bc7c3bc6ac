/*
 * Clears the view model's active flag when a Compose effect is disposed.
 */
package com.quaviro.laiqian.mobile.ui.analysis

import androidx.compose.runtime.DisposableEffectResult

class ActiveDisposable(private val viewModel: AnalysisViewModel) : DisposableEffectResult {
    override fun dispose() = viewModel.setActive(false)
}
