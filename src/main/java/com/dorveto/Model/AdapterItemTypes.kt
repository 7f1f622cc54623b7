/*
 * Enum with two constants, TYPE_ITEM and TYPE_SHARE, carrying no data.
 */
package com.dorveto.Model

enum class AdapterItemTypes {
    TYPE_ITEM, TYPE_SHARE
}
