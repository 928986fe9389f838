/*
 * Holds one offer record as a ModelMaster subtype, keeping every field, including costs, discount,
 * dates and flags, as a String.
 */
package com.norrebex.norrebex.model

/**
 * Being a data class, equality and copy cover all fifteen fields.
 */
data class ModelRevantOffer(
        var id: String,
        var event_parent_id: String,
        var biz_id: String,
        var start_dt: String,
        var end_dt: String,
        var is_apply: String,
        var is_open: String,
        var ori_cost: String,
        var sale_cost: String,
        var discount: String,
        var subject: String,
        var msg: String,
        var sort: String,
        var created_at: String,
        var img_url: String
) : ModelMaster()
