package network

/** Told by ConnectivityMonitor when the connection comes (true) or goes (false). */
interface ConnectivityListener {
    fun onConnectivityChanged(connected: Boolean)
}
