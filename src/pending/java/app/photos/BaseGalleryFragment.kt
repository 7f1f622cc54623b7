package app.photos

import android.os.Bundle
import android.view.View

abstract class BaseGalleryFragment(layoutRes: Int) : GalleryFragment(layoutRes) {

    /**
     * Final so setUp always runs after activity and storeUserData have been set.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp()
    }

    abstract fun setUp()
}
