package com.intellij.cwm.auth.licensing.data

/** The scope licence checks run in. */
object LicenseData
