/*
 * Holds one nullable Bitmap as an immutable value with data-class equality and copy.
 */
package app.crop

import android.graphics.Bitmap

data class CroppedBitmapData(val croppedBitmap: Bitmap?)
