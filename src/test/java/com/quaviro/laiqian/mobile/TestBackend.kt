package com.quaviro.laiqian.mobile

import backendstub.BackendStub
import java.net.URI
import java.nio.file.Path

/** Starts the backend stand-in once, on the port that BuildConfig.API_BASE_URL names. */
object TestBackend {
    private var stub: BackendStub? = null

    @Synchronized
    fun ensureStarted(ttlSeconds: Long = 900) {
        if (stub == null) {
            stub = BackendStub.start(URI(BuildConfig.API_BASE_URL).port, Path.of("stubs/data.json"), ttlSeconds)
        }
    }

    @Synchronized
    fun stop() {
        stub?.stop()
        stub = null
    }
}
