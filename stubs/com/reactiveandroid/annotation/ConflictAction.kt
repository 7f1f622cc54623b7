// Stand-in for ReActiveAndroid (not served on Maven Central): a small ORM over Android's SQLite.
package com.reactiveandroid.annotation

/**
 * Only NONE skips NOT NULL.
 */
enum class ConflictAction { NONE, ROLLBACK, ABORT, FAIL, IGNORE, REPLACE }
