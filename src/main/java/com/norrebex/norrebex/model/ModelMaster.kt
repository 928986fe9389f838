/*
 * Base class giving each subclass two mutable string fields, both empty by default.
 */
package com.norrebex.norrebex.model

open class ModelMaster {
    var cell_type: String = ""
    var cell_state: String = ""
}
