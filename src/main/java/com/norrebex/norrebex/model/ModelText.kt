/*
 * Holds text with its color and size, all three kept as strings.
 */
package com.norrebex.norrebex.model

data class ModelText (
        var text : String,
        var color : String,
        var size : String

) :  ModelMaster()
