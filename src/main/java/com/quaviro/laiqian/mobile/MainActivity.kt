/*
 * Hosts the app's single activity. On creation it starts loading the saved token in the background
 * and sets Compose content in which AppRoot shows LoginScreen while the token is null or blank,
 * and the main scaffold otherwise. The scaffold keeps a selected bottom tab and an optional
 * overlay page in remembered state. While an overlay is set, it replaces the tab content, sets the
 * title, shows a back arrow and deselects every tab. State from AppUpdateViewModel drives a top
 * banner, the profile screen and a global dialog, and a silent update check runs three seconds
 * after the scaffold first appears.
 */
package com.quaviro.laiqian.mobile

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Assessment
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.ui.analysis.AnalysisScreen
import com.quaviro.laiqian.mobile.ui.change.ChangePasswordScreen
import com.quaviro.laiqian.mobile.ui.home.HomeScreen
import com.quaviro.laiqian.mobile.ui.login.LoginScreen
import com.quaviro.laiqian.mobile.ui.settings.SettingsScreen
import com.quaviro.laiqian.mobile.ui.tables.LiveTablesScreen
import com.quaviro.laiqian.mobile.ui.theme.LaiqianTheme
import com.quaviro.laiqian.mobile.ui.theme.LqTheme
import com.quaviro.laiqian.mobile.ui.update.AppUpdateViewModel
import com.quaviro.laiqian.mobile.ui.update.UpdateBanner
import com.quaviro.laiqian.mobile.ui.update.UpdateDialog
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    /**
     * Hilt injects this during super.onCreate, so it must not be read before that call returns.
     */
    @Inject lateinit var tokenStore: TokenStore

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading runs in lifecycleScope and setContent does not wait for it, so the first frames
        // use the token flow's current value and AppRoot recomposes when the flow emits.
        lifecycleScope.launch { tokenStore.load() }
        setContent {
            LaiqianTheme {
                AppRoot(tokenStore)
            }
        }
    }
}

// ─── 总入口：登录判定 ─────────────────────────────────────────────────────────

@Composable
fun AppRoot(store: TokenStore) {
    // This overload without an initial value needs a StateFlow, and collection pauses while the
    // lifecycle is below STARTED.
    val token by store.token.collectAsStateWithLifecycle()
    // Null and blank are both treated as logged out, so a token of "" or "  " still shows
    // LoginScreen.
    if (token.isNullOrBlank()) LoginScreen() else MainScaffold(store)
}

// ─── 登录后主框架：底部 3 Tab + 在用餐桌/修改密码覆盖页 ────────────────────────────

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun MainScaffold(store: TokenStore) {
    // This scope is cancelled when MainScaffold leaves composition, which also cancels a logout
    // coroutine that is still running.
    val scope = rememberCoroutineScope()
    // Resolved from the current ViewModelStoreOwner, so the same update state is shared by the
    // banner, settings and dialog below.
    val updateVm: AppUpdateViewModel = hiltViewModel()
    val updateState by updateVm.state.collectAsStateWithLifecycle()
    val colors = LqTheme.colors
    // Uses plain remember rather than rememberSaveable, so the tab resets to LEDGER and the
    // overlay to null whenever the scaffold re-enters composition or the activity is recreated.
    var tab by remember { mutableStateOf(HomeTab.LEDGER) }
    var overlay by remember { mutableStateOf<OverlayPage?>(null) }

    // 进入登录后静默检查一次更新（延迟 3 秒）
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once per entry into composition; if the scaffold leaves within
        // 3000 ms the coroutine is cancelled and no check happens.
        delay(3000)
        // Passes false as the manual flag, unlike the profile screen's button, which passes manual
        // = true.
        updateVm.check(false)
    }

    // The overlay takes precedence over the tab. For example, with tab = ANALYSIS and overlay =
    // TABLES the title is "在用餐桌", and after the overlay is cleared it is "经营分析" again.
    val title = when (overlay) {
        OverlayPage.TABLES -> "在用餐桌"
        OverlayPage.PASSWORD -> "修改密码"
        null -> tab.title
    }

    Scaffold(
        containerColor = colors.bg,
        topBar = {
            TopAppBar(
                title = {
                    Text(title, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
                },
                navigationIcon = {
                    if (overlay != null) {
                        // Clearing the overlay leaves the tab unchanged, so the user returns to
                        // whichever tab was selected before.
                        IconButton(onClick = { overlay = null }, content = ComposableSingletonsMainActivity.backArrowIcon)
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = colors.bg,
                    navigationIconContentColor = colors.ink2,
                    titleContentColor = colors.ink,
                ),
            )
        },
        bottomBar = {
            NavigationBar(containerColor = colors.panel) {
                // Builds one item per enum constant in declaration order. An item counts as
                // selected only when no overlay is open, and clicking any item also closes the
                // overlay.
                HomeTab.values().forEach { t ->
                    NavigationBarItem(
                        selected = overlay == null && tab == t,
                        onClick = { tab = t; overlay = null },
                        icon = { Icon(t.icon(), contentDescription = t.title) },
                        label = { Text(t.title, fontSize = 12.sp) },
                        colors = NavigationBarItemDefaults.colors(
                            selectedIconColor = colors.brand,
                            selectedTextColor = colors.brand,
                            indicatorColor = colors.brandSoft,
                            unselectedIconColor = colors.ink3,
                            unselectedTextColor = colors.ink3,
                        ),
                    )
                }
            }
        },
    ) { inner ->
        Column(Modifier.padding(inner).fillMaxSize()) {
            // 顶部更新提示条（可下载或忽略）
            val offer = updateState.offer
            // The offer is copied to a local val so it can be smart-cast to non-null. The banner
            // is hidden while an overlay is shown.
            if (overlay == null && updateState.showBanner && offer != null) {
                Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp)) {
                    // The first lambda starts the download and install, and the second dismisses
                    // the banner.
                    UpdateBanner(offer, { updateVm.downloadAndInstall() }, { updateVm.dismissBanner() })
                }
            }
            // weight(1f) gives the page all the height left below the optional banner.
            Box(Modifier.weight(1f).fillMaxWidth()) {
                when (overlay) {
                    OverlayPage.TABLES -> LiveTablesScreen(Modifier.fillMaxSize())
                    // The first argument clears the overlay, returning the user to the previous
                    // tab.
                    OverlayPage.PASSWORD -> ChangePasswordScreen({ overlay = null }, Modifier.fillMaxSize())
                    null -> when (tab) {
                        // The callback from the ledger screen opens the live-tables overlay.
                        HomeTab.LEDGER -> HomeScreen({ overlay = OverlayPage.TABLES }, Modifier.fillMaxSize())
                        HomeTab.ANALYSIS -> AnalysisScreen(Modifier.fillMaxSize())
                        // onGoRealtime only switches the tab, because the overlay is already null
                        // on this branch.
                        HomeTab.PROFILE -> SettingsScreen(
                            update = updateState,
                            onCheckUpdate = { updateVm.check(manual = true) },
                            onDownloadUpdate = { updateVm.downloadAndInstall() },
                            onInstallUpdate = { updateVm.installDownloaded() },
                            onChangePwd = { overlay = OverlayPage.PASSWORD },
                            onGoRealtime = { tab = HomeTab.LEDGER },
                            modifier = Modifier.fillMaxSize(),
                        )
                    }
                }
            }
        }
    }

    // 全局升级弹窗
    UpdateDialog(
        state = updateState,
        onUpdate = { updateVm.downloadAndInstall() },
        onInstall = { updateVm.installDownloaded() },
        onDismiss = { updateVm.dismissDialog() },
        onOpenPermission = { updateVm.openInstallPermissionSettings() },
        onLogout = { scope.launch { store.clear() } },
    )
}

/** 底部 Tab 对应的图标 */
private fun HomeTab.icon(): ImageVector = when (this) {
    // The when is exhaustive with no else, so adding a HomeTab constant fails to compile until an
    // icon is mapped here.
    HomeTab.LEDGER -> Icons.Filled.Home
    HomeTab.ANALYSIS -> Icons.Filled.Assessment
    HomeTab.PROFILE -> Icons.Filled.Person
}
