/*
 * Mutable record of one chat message with its sender's name and image; shares room_id with
 * ModelChatRoom.
 */
package com.norrebex.norrebex.model

data class ModelChatRoomMessage (
        var room_id: String,
        var user_id: String,
        var message: String,
        var url: String,
        var created_at: String,
        var user_img: String,
        var name: String,
        var date: String
): ModelMaster()
