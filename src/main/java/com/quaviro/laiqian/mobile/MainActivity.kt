package com.quaviro.laiqian.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.ui.theme.LaiqianTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : ComponentActivity() {
    @Inject lateinit var tokenStore: TokenStore

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt injects tokenStore during this call, so it must precede any use.
        super.onCreate(savedInstanceState)
        // Loading runs without blocking, so AppRoot may compose before it finishes.
        lifecycleScope.launch { tokenStore.load() }
        setContent {
            LaiqianTheme {
                AppRoot(tokenStore)
            }
        }
    }
}
