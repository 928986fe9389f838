/*
 * Holds review fields as strings; equals ignores the inherited cell_type and cell_state.
 */
package com.norrebex.norrebex.model

data class ModelExploreReview(
    var content: String,
    var nick_name: String,
    var rate: String,
    var reply: String,
    var created_at: String,
    var prev_time_type: String,
    var prev_time: String,
) : ModelMaster()
