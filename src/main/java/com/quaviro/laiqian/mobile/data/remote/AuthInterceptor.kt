/*
 * Adds an Authorization header to each outgoing request, using the token currently held in
 * TokenStore, and passes the request on unchanged when no usable token exists.
 */
package com.quaviro.laiqian.mobile.data.remote

import com.quaviro.laiqian.mobile.data.local.TokenStore
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/** 注入 Authorization: Bearer <token>。 */
@Singleton
class AuthInterceptor @Inject constructor(
    private val tokenStore: TokenStore,
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = tokenStore.token.value
        // A null, empty or whitespace-only token sends the request without the header.
        val request: Request = if (!token.isNullOrBlank()) {
            chain.request().newBuilder().header("Authorization", "Bearer $token").build()
        } else {
            chain.request()
        }
        return chain.proceed(request)
    }
}
