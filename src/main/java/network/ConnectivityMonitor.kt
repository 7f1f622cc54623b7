package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import com.dorveto.Utils.Constants

/** Watches the device's connection and tells its listeners, on the main thread, when it comes or goes. */
class ConnectivityMonitor private constructor(private val context: Context) {

    private val listeners = ArrayList<ConnectivityListener>()
    private val mainThread = Handler(Looper.getMainLooper())

    init {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = report(true)
            override fun onLost(network: Network) = report(false)
        })
    }

    private fun report(connected: Boolean) {
        mainThread.post { ArrayList(listeners).forEach { it.onConnectivityChanged(connected) } }
    }

    /** The callback reports only changes, so a new listener is told the current state too. */
    fun addListener(listener: ConnectivityListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
        val connected = Constants.AppUtils.isNetworkAvailable(context)
        mainThread.post { listener.onConnectivityChanged(connected) }
    }

    fun removeListener(listener: ConnectivityListener) {
        listeners.remove(listener)
    }

    companion object {
        @JvmStatic
        var instance: ConnectivityMonitor? = null
            private set

        /** Called by the application class; an application (as each test's) gets one that watches its own connection. */
        @JvmStatic
        fun init(context: Context) {
            if (instance?.context != context.applicationContext) instance = ConnectivityMonitor(context.applicationContext)
        }
    }
}
