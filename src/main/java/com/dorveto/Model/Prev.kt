/*
 * Has the same shape as OriImage, yet Prev and its nested Files and Original are distinct types.
 */
package com.dorveto.Model

import java.io.Serializable

 data class Prev(
     val files: Files,
     val folder_path: String,
     val mimetype: String,
     val name: String
 ):Serializable{

     /**
      * Each nested level implements Serializable so a Prev can be serialized whole.
      */
     data class Files(
         val original: Original
     ):Serializable{

         data class Original(
             val height: Int,
             val size: Int,
             val width: Int
         ):Serializable
     }
 }
