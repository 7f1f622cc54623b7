// Stand-in for ReActiveAndroid (not served on Maven Central): a small ORM over Android's SQLite.
package com.reactiveandroid.annotation

/**
 * The NONE default adds no NOT NULL.
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Column(val name: String, val onNullConflict: ConflictAction = ConflictAction.NONE)
