/*
 * Data class for a review member, whose photo URL may be null and whose biz_name defaults to
 * empty.
 */
package com.norrebex.norrebex.model

data class ModelReviewMember(
    var id: String,
    var biz_id: String,
    var name: String,
    var photo_url: String?,
    var biz_name: String = ""
) : ModelMaster()
