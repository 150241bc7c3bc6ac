/*
 * Recovers from 401 responses by exchanging the stored refresh token for a new access token, then
 * replaying the failed request once. OkHttp calls authenticate, which skips excluded paths and
 * already-retried responses, and reuses a token another thread has since stored. Otherwise it
 * takes a lock on this instance, where refreshOnce rechecks the store before requestRefresh posts
 * on a separate client. The RefreshOutcome decides whether to retry, clear the session or only
 * fail this request.
 */
package com.quaviro.laiqian.mobile.data.remote

import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.data.local.TokenStore
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.Authenticator
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.Route

/**
 * 当原 access token 过期但刷新 token 有效时，自动换取新 token 后重放一次原请求。
 * 仅当刷新请求被服务端明确拒绝时才清除会话。并发刷新在 synchronized 中调用 [refreshOnce]，合并为单次请求。
 */
@Singleton
class TokenAuthenticator @Inject constructor(
    private val tokenStore: TokenStore,
    private val json: Json,
) : Authenticator {

    private val jsonMediaType = "application/json".toMediaType()

    // 独立的 OkHttpClient，刷新请求不经过本 Authenticator
    private val refreshClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .build()

    override fun authenticate(route: Route?, response: Response): Request? {
        // auth 与 app 接口返回 401 时不做刷新重试
        val path = response.request.url.encodedPath
        // Returning null hands the 401 back to the caller unchanged.
        if (path.startsWith("/api/v1/mobile/auth/") || path.startsWith("/api/v1/mobile/app/")) return null
        // 仅在尚未重试过时触发一次
        if (response.priorResponse != null) return null

        // Null when the request had no Authorization header, in which case any stored non-blank
        // token counts as newer and the request is replayed with it.
        val failedToken = response.request.header("Authorization")?.removePrefix("Bearer ")?.trim()
        val currentToken = tokenStore.token.value

        // 已有新 token（另一个并发请求已刷新成功）—— 直接以新 token 重试
        if (!currentToken.isNullOrBlank() && currentToken != failedToken) {
            return response.request.rebuildWithToken(currentToken)
        }

        val refreshToken = tokenStore.refreshToken.value
        if (refreshToken.isNullOrBlank()) return null              // 无可用 refresh token → 放弃

        // 串行化并发刷新；调用方据结果区分“真实拒绝”与“暂时不可用”，避免弱网误清会话。
        val outcome = synchronized(this) {
            // Threads queued on the lock find the token already replaced by the first one through,
            // so they send no refresh request of their own.
            refreshOnce(failedToken, refreshToken)
        }
        return when (outcome) {
            is RefreshOutcome.Success -> response.request.rebuildWithToken(outcome.token)
            // 只有服务端明确拒绝登录态时才会清会话；超时/断网/5xx 视为暂时不可用。
            RefreshOutcome.Rejected -> {
                // runBlocking holds the OkHttp worker thread until the store is cleared, so the
                // session is gone before the caller sees the 401.
                runBlocking { tokenStore.clear(notifyExpired = true) }
                null
            }
            RefreshOutcome.Unavailable -> null
        }
    }

    /** 调用方持有锁。若另一请求已刷新则直接复用新 token，否则请求服务端刷新 */
    private fun refreshOnce(failedToken: String?, refreshToken: String): RefreshOutcome {
        val current = tokenStore.token.value
        // Rechecked because the value read in authenticate may be stale once the lock is finally
        // acquired.
        if (!current.isNullOrBlank() && current != failedToken) return RefreshOutcome.Success(current)
        // 仍需刷新：用当前 refresh token 调用刷新接口
        return requestRefresh(refreshToken)
    }

    private fun requestRefresh(refreshToken: String): RefreshOutcome {
        // For example, a refresh token ab"c is sent as {"refreshToken":"ab\"c"}.
        val body = """{"refreshToken":${jsonString(refreshToken)}}"""
            .toRequestBody(jsonMediaType)
        // trimEnd keeps a base URL ending in a slash from producing a double slash before the
        // path.
        val request = Request.Builder()
            .url("${BuildConfig.API_BASE_URL.trimEnd('/')}/api/v1/mobile/auth/refresh")
            .post(body)
            .build()
        return try {
            // The returns inside use leave requestRefresh directly, and use still closes the
            // response on each of them.
            refreshClient.newCall(request).execute().use { resp ->
                // 只有刷新接口明确返回 401 才视为令牌已失效；其他错误视为暂时不可用。
                if (resp.code == 401) return RefreshOutcome.Rejected
                if (!resp.isSuccessful) return RefreshOutcome.Unavailable
                val str = resp.body?.string().orEmpty()
                val envelope = runCatching {
                    json.parseToJsonElement(str).jsonObject
                }.getOrNull() ?: return RefreshOutcome.Unavailable
                // A missing or non-integer code also fails this test and gives Unavailable.
                if (envelope["code"]?.jsonPrimitive?.intOrNull != 0) return RefreshOutcome.Unavailable
                // A field of the wrong JSON type throws here or below and ends in the catch as
                // Unavailable.
                val data = envelope["data"]?.jsonObject ?: return RefreshOutcome.Unavailable
                val newToken = data["token"]?.jsonPrimitive?.contentOrNull
                    ?.ifBlank { null } ?: return RefreshOutcome.Unavailable
                // May be null, and is passed to saveSession as is.
                val newRefresh = data["refreshToken"]?.jsonPrimitive?.contentOrNull
                // Saved before returning, so later 401s in authenticate compare against the new
                // token.
                runBlocking { tokenStore.saveSession(newToken, newRefresh) }
                RefreshOutcome.Success(newToken)
            }
        } catch (_: Exception) {
            // 网络或解析异常：视为暂时不可用。
            RefreshOutcome.Unavailable
        }
    }

    private fun Request.rebuildWithToken(token: String): Request =
        newBuilder().header("Authorization", "Bearer $token").build()

    /**
     * Success carries the token to replay with, Rejected clears the session, and Unavailable only
     * fails the current request.
     */
    private sealed interface RefreshOutcome {
        data class Success(val token: String) : RefreshOutcome
        data object Rejected : RefreshOutcome
        data object Unavailable : RefreshOutcome
    }

    /** 简单 JSON 字符串转义 */
    private fun jsonString(value: String): String =
        "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
}
