package com.norrebex.norrebex.model

/**
 * isView is the only property with a default, so a new notification starts unseen; it counts in
 * data-class equality.
 */
data class ModelNotification(
        var noti_type: String, // 노티 타입
        var type: String,
        var id: String,
        var msg: String, // 알림 내용
        var created_at: String,
        var count: String,
        var user_names: String,
        var user_imgs: String,
        var prev_time_type: String, // 몇 년, 몇 분 type
        var prev_time: String, // 몇 년, 몇 분 전 시간
        var isView: Boolean = false // 해당 알림을 보았는지에 대한 상태
) : ModelMaster()
