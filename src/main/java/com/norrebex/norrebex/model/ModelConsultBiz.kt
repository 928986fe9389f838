/*
 * Holds one business record as a mutable data class whose fields are all strings.
 */
package com.norrebex.norrebex.model

data class ModelConsultBiz(
    var biz_id: String,
    var name: String,
    var logo_img: String,
    var calc_at: String,
    var open_dt: String,
    var prev_time_type: String,
) : ModelMaster()
