/*
 * Holds one comment record as twelve mutable, non-null String properties in a data class extending
 * ModelMaster.
 */
package com.norrebex.norrebex.model

/**
 * Equality and hashCode use all twelve properties, so changing any var changes its hash.
 */
data class ModelComment (
        var id : String,
        var board_id : String,
        var parent_id : String,
        var parent_nick_name : String,
        var user_id : String,
        var msg : String,
        var created_at : String,
        var nick_name : String,
        var img_url : String,
        var prev_time_type : String,
        var prev_time : String,
        var del_yn : String
) : ModelMaster()
