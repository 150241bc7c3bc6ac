package com.quaviro.laiqian.mobile

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class LqApplication : Application()
