/*
 * Attaches a view model's saved-state controller to a registry and lifecycle, and when the owner
 * is recreated repeats this for every stored view model.
 */
package androidx.lifecycle

import owners.SavedStateOwner

public object i_2 {
    /** Attaches the view model's saved-state controller, if it has one, to [registry] and [lifecycle]. */
    @JvmStatic
    public fun a(
        viewModel: h0_2,
        registry: androidx.savedstate.a_2,
        lifecycle: Lifecycle,
    ) {
        val bagOfTags = viewModel.a
        val tag: Any? = if (bagOfTags == null) {
            null
        } else {
            // Reads the tag under the bag's own lock; a null bag means there is no tag.
            synchronized(bagOfTags) {
                viewModel.a.get("androidx.lifecycle.savedstate.vm.tag")
            }
        }
        // An absent tag, or a controller whose e is already true, leaves everything unchanged.
        val controller = tag as SavedStateHandleController?
        if (controller != null && !controller.e) {
            controller.d(lifecycle, registry)
            val state = lifecycle.b()
            // In the INITIALIZED state, or STARTED and above, registry.d() runs at once;
            // otherwise, for example in CREATED, an observer built from the lifecycle and registry
            // is added instead.
            if (state === Lifecycle.State.INITIALIZED || state.isAtLeast(Lifecycle.State.STARTED)) {
                registry.d()
            } else {
                lifecycle.a(
                    `LegacySavedStateHandleController$tryToAddRecreator$1`(
                        lifecycle,
                        registry
                    )
                )
            }
        }
    }

    /** Re-attaches the saved-state controllers of all stored view models after recreation. */
    public class a_2 : androidx.savedstate.a_2.a_3 {
        override fun a(owner: SavedStateOwner) {
            if (owner !is m0_2) {
                throw IllegalStateException("Internal error: OnRecreation should be registered only on components that implement ViewModelStoreOwner")
            }
            val viewModelStore = owner.viewModelStore
            val savedStateRegistry = owner.savedStateRegistry
            val viewModels = viewModelStore.a
            // Iterates a copy of the keys so that changes to the store during attachment cannot
            // break the loop.
            for (key in HashSet(viewModels.keys)) {
                i_2.a(viewModels[key]!!, savedStateRegistry, owner.lifecycle)
            }
            // registry.d() runs only when the store holds at least one view model.
            if (!HashSet(viewModels.keys).isEmpty()) {
                savedStateRegistry.d()
            }
        }
    }
}
