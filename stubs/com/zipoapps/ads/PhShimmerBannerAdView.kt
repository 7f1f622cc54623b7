// Stand-in for PremiumHelper's banner ad view (an outside ad SDK, not rebuilt): a plain view that shows nothing.
package com.zipoapps.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Loads and shows no ad.
 */
class PhShimmerBannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
