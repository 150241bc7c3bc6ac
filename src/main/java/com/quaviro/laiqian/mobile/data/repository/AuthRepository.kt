package com.quaviro.laiqian.mobile.data.repository

import com.quaviro.laiqian.mobile.data.local.TokenStore
import com.quaviro.laiqian.mobile.data.remote.ApiException
import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.data.remote.SessionExpiredException
import com.quaviro.laiqian.mobile.data.remote.dto.ChangePasswordRequest
import com.quaviro.laiqian.mobile.data.remote.dto.ChangePasswordResponse
import com.quaviro.laiqian.mobile.data.remote.dto.LoginRequest
import com.quaviro.laiqian.mobile.data.remote.dto.LoginResponse
import com.quaviro.laiqian.mobile.data.remote.dto.OwnerMe
import com.quaviro.laiqian.mobile.data.remote.dto.RefreshRequest
import com.quaviro.laiqian.mobile.data.remote.remoteCall
import com.quaviro.laiqian.mobile.data.remote.unwrap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * 鉴权 / 账号仓库。
 * - [login]：登录成功后保存 token + refreshToken，并记住最近使用的 storeCode / empNo；
 * - [refreshSession]：用 refresh-token 换新的双 token；
 * - [changePassword]：改密码。
 */
@Singleton
class AuthRepository @Inject constructor(
    private val api: MobileApi,
    private val tokenStore: TokenStore
) {
    /**
     * 登录；成功后保存 token + refreshToken；同时记住最近使用的店铺码 / 工号。
     */
    suspend fun login(storeCode: String, empNo: String, password: String): LoginResponse {
        // Store code and employee number are trimmed both for the request and for saveLastLogin,
        // but the password is sent as typed.
        val resp = remoteCall { api.login(LoginRequest(storeCode.trim(), empNo.trim(), password)) }.unwrap()
        // If unwrap throws, neither the session nor the last login is saved.
        // The last login is saved first: the main frame opens as soon as the session is saved.
        tokenStore.saveLastLogin(storeCode.trim(), empNo.trim())
        tokenStore.saveSession(resp.token, resp.refreshToken)
        return resp
    }

    /**
     * 用 refresh-token 换新的双 token 并保存。取不到 refresh-token（为空或空白）直接抛 [SessionExpiredException]。
     */
    suspend fun refreshSession(): LoginResponse {
        val refresh = tokenStore.refreshToken.value
        // A null or blank refresh token fails before any network call, and nothing in tokenStore
        // changes.
        if (refresh.isNullOrBlank()) throw SessionExpiredException()
        val resp = remoteCall { api.refresh(RefreshRequest(refresh)) }.unwrap()
        tokenStore.saveSession(resp.token, resp.refreshToken)
        return resp
    }

    /**
     * 改自己密码。响应带新 token 时保存到本地；**失败**抛 [ApiException]。
     */
    suspend fun changePassword(oldPassword: String, newPassword: String): ChangePasswordResponse {
        val env = remoteCall { api.changePassword(ChangePasswordRequest(oldPassword, newPassword)) }
        // Success is decided only by code 0, checked here rather than via unwrap, so a success
        // with null data still returns a default ChangePasswordResponse.
        if (env.code != 0) throw ApiException(env.code, env.message ?: "改密失败")
        // 响应带非空白的新 token 时写入 tokenStore。
        env.data?.let { if (it.token.isNotBlank()) tokenStore.saveSession(it.token, it.refreshToken) }
        return env.data ?: ChangePasswordResponse()
    }

    /** 拉取当前登录店主信息。 */
    suspend fun me(): OwnerMe = remoteCall { api.me() }.unwrap()

    /** 退出：清本地会话。 */
    suspend fun logout() {
        // The remembered store code and employee number are kept after logout.
        tokenStore.clear()
    }
}
