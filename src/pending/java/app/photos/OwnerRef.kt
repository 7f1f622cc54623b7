package app.photos

/**
 * Given to TabAdapter as its click listener and wraps the owning fragment.
 */
class OwnerRef(val owner: TemplateTabsFragment)
