/*
 * Supplies singleton Json, OkHttpClient, Retrofit and MobileApi instances, each built from the one
 * before it. Json and the client feed Retrofit, which then generates the MobileApi implementation.
 */
package com.quaviro.laiqian.mobile.di

import com.quaviro.laiqian.mobile.BuildConfig
import com.quaviro.laiqian.mobile.data.remote.AuthInterceptor
import com.quaviro.laiqian.mobile.data.remote.MobileApi
import com.quaviro.laiqian.mobile.data.remote.TokenAuthenticator
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
object AppModule {

    @Provides
    @Singleton
    fun provideJson(): Json = Json {
        // Unknown server fields are ignored. Invalid values fall back to property defaults.
        // Missing nullable fields decode as null.
        ignoreUnknownKeys = true
        coerceInputValues = true
        explicitNulls = false
    }

    /**
     * The auth interceptor runs before the logging interceptor. The authenticator is consulted
     * only when a response demands authentication, such as a 401.
     */
    @Provides
    @Singleton
    fun provideOkHttp(authInterceptor: AuthInterceptor, tokenAuthenticator: TokenAuthenticator): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(authInterceptor)
            .authenticator(tokenAuthenticator)
            .addInterceptor(HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE })
            .build()

    @Provides
    @Singleton
    fun provideRetrofit(json: Json, client: OkHttpClient): Retrofit {
        // The converter uses this media type for request bodies it encodes.
        val type = "application/json".toMediaType()
        return Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(client)
            .addConverterFactory(json.asConverterFactory(type))
            .build()
    }

    /**
     * Retrofit generates the implementation of the MobileApi interface from its declared
     * endpoints.
     */
    @Provides
    @Singleton
    fun provideMobileApi(retrofit: Retrofit): MobileApi = retrofit.create(MobileApi::class.java)
}
