/*
 * Declares the preferences DataStore named "auth", which TokenStore reads and writes.
 */
package com.quaviro.laiqian.mobile.data.local

import android.content.Context

import androidx.datastore.preferences.preferencesDataStore

internal val Context.authDataStore by preferencesDataStore(name = "auth")
