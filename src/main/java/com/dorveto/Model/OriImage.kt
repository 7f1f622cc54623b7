/*
 * Nests Files and then Original under a record holding name, mimetype and folder_path.
 */
package com.dorveto.Model

import java.io.Serializable

data class OriImage(
        val files: Files,
    val folder_path: String,
    val mimetype: String,
    val name: String
) : Serializable {

     /**
      * Files must also be Serializable, or serializing an OriImage throws
      * NotSerializableException.
      */
     data class Files(
        val original: Original
    ) : Serializable {

        data class Original(
            val height: Int,
            val size: Int,
            val width: Int
        ) : Serializable
    }
}
