/*
 * Application class that Hilt uses as the root of dependency injection for the app.
 */
package com.quaviro.laiqian.mobile

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class LqApplication : Hilt_LqApplication()
