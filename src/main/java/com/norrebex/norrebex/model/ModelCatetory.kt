/*
 * Holds one category entry; only name, code and img_url need constructor arguments.
 */
package com.norrebex.norrebex.model

data class ModelCatetory(
    var name: String
    ,var code : String
    ,var img_url : String
    ,var img_url_on : String = ""
    ,var isCheck : Boolean = false
    , var consult_type : String = ""
    ) : ModelMaster() {
}
