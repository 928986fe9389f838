/*
 * Holds three mutable string fields, with data-class equality, copy and toString.
 */
package com.norrebex.norrebex.model

data class ModelSns (
        var det_cd : String,
        var name : String,
        var ref_1 : String
) :  ModelMaster()
