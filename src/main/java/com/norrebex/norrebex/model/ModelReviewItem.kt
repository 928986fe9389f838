/*
 * Data class for one image item of a review, holding a reference back to its parent review.
 */
package com.norrebex.norrebex.model

data class ModelReviewItem(
    var id: String,
    var review_id: String,
    var img_url: String,
    var type_cd: String,
    var created_at: String,
    var parentItem: ModelReviews
) : ModelMaster()
