/*
 * Holds nine mutable string fields in one data class; board_count, follows, following and
 * is_follow are kept as text, not numbers or booleans.
 */
package com.norrebex.norrebex.model

data class ModelUser(
        var code: String,
        var data: String,
        var nick_name: String,
        var comment: String,
        var img_url: String,
        var board_count:String,
        var follows:String,
        var following:String,
        var is_follow:String) : ModelMaster()
