/*
 * Describes one banner by image URL, link and type code; every field must be supplied.
 */
package com.norrebex.norrebex.model

data class ModelBanner (
    var id: String,
    var event_parent_id: String,
    var type_cd: String,
    var link: String,
    var name: String,
    var img_url: String,
    var login_check: String,
    var use_yn: String,
    var created_at: String
    ) : ModelMaster()
