package app.log

import com.yandex.div.logging.Severity

/** SDK logging configuration for this app. */
public object LogConfig {
  /**
   * Nothing in this object adds to the list, so it stays empty.
   */
  internal val sinks: MutableList<Any> = mutableListOf()

  // The level is accepted but not applied to anything here.
  public fun configure(minLevel: Severity) {
  }
}
