/*
 * Keeps one lookup table, built the same way for either mode, which get reads by name and
 * checkNotDuplicate checks by tag.
 */
package app.dorderix

class TemplateCache(
    mode: Int,
) : ta.c_2 {
  private val map: s.b_2<Any, Any> = when(mode) {
    1 -> s.b_2()
    else -> s.b_2()
  }

  // Fails when the tag is already present.
  fun checkNotDuplicate(tag: d9.a_2, name: String) {
    if (map.getOrDefault(tag, null) as DivTemplate? != null) {
      throw NullPointerException()
    }
  }

  override fun get(name: String): sa.b_2? {
    return map.getOrDefault(name, null) as sa.b_2?
  }
}
