// Stand-in for ReActiveAndroid (not served on Maven Central): a small ORM over Android's SQLite.
package com.reactiveandroid.annotation

import kotlin.reflect.KClass

/**
 * database names the .db file.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class Table(val name: String, val database: KClass<*>)
