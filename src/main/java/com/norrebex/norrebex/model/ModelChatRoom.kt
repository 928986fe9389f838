/*
 * Mutable record of a chat room summary: last message, date and unread count; extends ModelMaster.
 */
package com.norrebex.norrebex.model

data class ModelChatRoom (
        var room_id: String,
        var room_cd: String,
        var biz_name: String,
        var biz_logo: String,
        var last_message: String,
        var date: String,
        var no_read_count: Int
        ): ModelMaster()
