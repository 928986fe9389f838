/*
 * Holds one entry made of two code strings, a name and one extra string.
 */
package com.norrebex.norrebex.model

data class ModelCountry(
    var main_cd: String,
    var det_cd: String,
    var name: String,
    var ref_1: String,
) : ModelMaster()
