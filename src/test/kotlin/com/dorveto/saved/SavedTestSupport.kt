package com.dorveto.saved

import android.os.Environment
import org.robolectric.shadows.ShadowEnvironment

/** Robolectric keeps the public folders (Pictures…) apart from the storage root; on a device they lie in it. */
fun deviceStorage() {
    ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
}
