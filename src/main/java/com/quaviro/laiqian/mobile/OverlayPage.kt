/*
 * Lists the pages that can cover the tab content in the main scaffold.
 */
package com.quaviro.laiqian.mobile

internal enum class OverlayPage { TABLES, PASSWORD }
