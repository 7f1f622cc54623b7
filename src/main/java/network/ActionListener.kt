package network

/** Told by AdManager when the connection comes (true) or goes (false). */
interface ActionListener {
    fun onAdStateChanged(loaded: Boolean)
}
