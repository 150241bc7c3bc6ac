/*
 * Keeps the owner's login session in the "auth" DataStore and mirrors it in StateFlows that
 * callers observe. load copies one disk snapshot into the flows and must run before they are read,
 * since until then they hold null and false. saveSession, saveLastLogin and clear set the flows
 * first and then write the same values to disk, so observers see a change before the edit
 * finishes. The update-check time is kept only on disk and read on demand. The last login is kept
 * apart from the tokens and survives clear.
 */
package com.quaviro.laiqian.mobile.data.local

import android.content.Context

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import dagger.hilt.android.qualifiers.ApplicationContext

import java.util.Locale

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first

@Singleton
class TokenStore @Inject constructor(
    @param:ApplicationContext private val context: Context,
) {
    private val keyToken = stringPreferencesKey("owner_token")
    private val keyRefreshToken = stringPreferencesKey("owner_refresh_token")
    private val keyStoreCode = stringPreferencesKey("last_store_code")
    private val keyEmpNo = stringPreferencesKey("last_emp_no")
    private val keyExpired = booleanPreferencesKey("session_expired")
    private val keyLastCheckAt = longPreferencesKey("update_checked_at")

    private val _token = MutableStateFlow<String?>(null)
    val token: StateFlow<String?> = _token

    private val _refreshToken = MutableStateFlow<String?>(null)
    val refreshToken: StateFlow<String?> = _refreshToken

    private val _lastLogin = MutableStateFlow<LastLogin?>(null)
    val lastLogin: StateFlow<LastLogin?> = _lastLogin

    private val _sessionExpired = MutableStateFlow(false)
    val sessionExpired: StateFlow<Boolean> = _sessionExpired

    suspend fun load() {
        val prefs = context.authDataStore.data.first()
        _token.value = prefs[keyToken]
        _refreshToken.value = prefs[keyRefreshToken]
        _sessionExpired.value = prefs[keyExpired] ?: false
        val code = prefs[keyStoreCode]
        val emp = prefs[keyEmpNo]
        // Example: store code "S01" with no emp number gives LastLogin("S01", ""), while a blank
        // store code gives null whatever the emp number holds.
        _lastLogin.value = if (!code.isNullOrBlank()) LastLogin(code, emp.orEmpty()) else null
    }

    suspend fun saveSession(token: String, refreshToken: String?) {
        _token.value = token
        // A blank refresh token such as "" counts as absent, so its key is removed below rather
        // than saved empty.
        _refreshToken.value = refreshToken?.takeIf { it.isNotBlank() }
        _sessionExpired.value = false
        context.authDataStore.edit {
            it[keyToken] = token
            if (_refreshToken.value != null) {
                it[keyRefreshToken] = _refreshToken.value!!
            } else {
                it.remove(keyRefreshToken)
            }
            it[keyExpired] = false
        }
    }

    suspend fun saveLastLogin(storeCode: String, empNo: String) {
        // Locale.ROOT keeps the case mapping the same whatever the device language, so "ab12" is
        // saved as "AB12".
        val last = LastLogin(
            storeCode.uppercase(Locale.ROOT),
            empNo.uppercase(Locale.ROOT),
        )
        _lastLogin.value = last
        context.authDataStore.edit {
            it[keyStoreCode] = last.storeCode
            it[keyEmpNo] = last.empNo
        }
    }

    /**
     * Last login and update-check time are kept; only the tokens and the expired flag change. The
     * flag is only ever raised here, so a later plain clear (the logout that follows a refused
     * refresh) keeps the expired notice; a new session lowers it.
     */
    suspend fun clear(notifyExpired: Boolean = false) {
        _token.value = null
        _refreshToken.value = null
        _sessionExpired.value = notifyExpired || _sessionExpired.value
        context.authDataStore.edit {
            it.remove(keyToken)
            it.remove(keyRefreshToken)
            // Persists the combined flag computed above, so a load after a restart brings back the
            // same notice.
            it[keyExpired] = _sessionExpired.value
        }
    }

    /** 上次检查更新时间，0 表示从未检查。 */
    suspend fun lastUpdateCheckAt(): Long =
        context.authDataStore.data.first()[keyLastCheckAt] ?: 0L

    /**
     * The value is stored as given and read back by lastUpdateCheckAt, so writing 0 makes it look
     * as if no check was ever made.
     */
    suspend fun markUpdateChecked(at: Long) {
        context.authDataStore.edit { it[keyLastCheckAt] = at }
    }
}
