/*
 * Opens an ACTION_VIEW intent to the store's subscription page, built from the product id and this
 * app's package name.
 */
package app.highlight.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import kotlin.jvm.internal.Ref

/** Opens the store's page for managing the active subscription. */
class ManageSubscriptionListener(private val productId: Ref.ObjectRef<String>, private val activity: Activity) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        // The ref's element is read at click time, so a later change to it is picked up.
        activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/account/subscriptions?sku=${productId.element}&package=${activity.packageName}")
            )
        )
    }
}
