/*
 * Data class pairing a business name with its id, extending ModelMaster.
 */
package com.norrebex.norrebex.model

data class ModelReviewBiz(
    var id: String?,
    var name: String
) : ModelMaster()// id가 nullable
