package app.dorderix

import app.log.LogConfig
import com.yandex.div.json.expressions.c_2
import com.yandex.div.logging.Severity
import com.yandex.div2.Div
import com.yandex.div2.DivContainer
import com.yandex.div2.DivGallery
import com.yandex.div2.DivGrid
import com.yandex.div2.DivPager
import com.yandex.div2.DivState
import com.yandex.div2.DivTabs

/**
 * Rebuilds container divs with their child lists expanded recursively.
 */
public class DivTransformer {

  /**
   * Returns a list of divs to substitute the [div].
   */
  public fun expandDiv(div: Div, resolver: c_2): List<Div> {
    // A div that carries an id always fails here.
    if (div.c().id != null) {
      throw NullPointerException()
    }
    // Container kinds are rebuilt with expanded children; every other kind is returned unchanged.
    // Recursion depth equals nesting depth. Any id anywhere in the tree aborts the whole
    // expansion.
    val resultDiv = when(div) {
      is Div.a_2 -> {
        val expandedDiv = div.d
        Div.a_2(
          DivContainer.w(
            expandedDiv,
            null,
            /* Substitute children list */
            expandDivList(expandedDiv.v, resolver),
            -2097153,
          )
        )
      }
      is Div.e_2 -> {
        val expandedDiv = div.d
        Div.e_2(
          DivGrid.w(
            expandedDiv,
            /* Substitute children list */
            expandDivList(expandedDiv.t, resolver),
          )
        )
      }
      is Div.c_2 -> {
        val expandedDiv = div.d
        Div.c_2(
          DivGallery.w(
            expandedDiv,
            /* Substitute children list */
            expandDivList(expandedDiv.s, resolver),
          )
        )
      }
      is Div.i_2 -> {
        val expandedDiv = div.d
        Div.i_2(
          DivPager.w(
            expandedDiv,
            /* Substitute children list */
            expandDivList(expandedDiv.q, resolver),
          )
        )
      }
      is Div.m_2 -> {
        val expandedDiv = div.d
        // A state keeps its original entry unless its div expands to exactly one div.
        val transformedStates = expandedDiv.t.map { state ->
          // A nested div that carries an id always fails here.
          if (state.c?.c()?.id != null) {
            throw NullPointerException()
          }
          // A state with a null div is kept as is.
          val transformedDiv: List<Div>? = state.c?.let { expandDiv(it, resolver) }
          if (transformedDiv != null && transformedDiv.size == 1) {
            DivState.State(
              state.a,
              state.b,
              transformedDiv[0],
              state.d,
              state.e
            )
          } else {
            state
          }
        }
        Div.m_2(
          DivState.w(
            expandedDiv,
            /* Substitute children list */
            transformedStates,
          )
        )
      }
      is Div.n_2 -> {
        val expandedDiv = div.d
        // Tabs keep their order and count; only each item's div is replaced.
        val transformedTabs = expandedDiv.o.map { tab ->
          val transformedDiv: List<Div> = expandDiv(tab.a, resolver)
          if (transformedDiv.size == 1) {
            DivTabs.Item(
              transformedDiv[0],
              tab.b,
              tab.c
            )
          } else {
            LogConfig.configure(Severity.ERROR)
            tab
          }
        }
        Div.n_2(
          DivTabs.w(
            expandedDiv,
            /* Substitute children list */
            transformedTabs,
          )
        )
      }

      else -> div
    }
    // Always exactly one element, so parent child lists keep their size and order.
    return listOf(resultDiv)
  }

  /**
   * Expands every div of [divs] and collects the results.
   */
  public fun expandDivList(divs: List<Div>?, resolver: c_2): ArrayList<Div> {
    // A null list yields an empty list.
    val ret = ArrayList<Div>()
    divs?.forEach { div ->
      ret.addAll(expandDiv(div, resolver))
    }
    return ret
  }
}
