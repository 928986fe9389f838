/*
 * Carries version and stop-notice fields; every property has a default, allowing no-argument
 * construction.
 */
package com.norrebex.norrebex.model

data class ModelAppInfo(
    var device: String = "",
    var version_name: String = "",
    var version_code: Int = 0,
    var is_need_update: String = "",
    var is_stop: String = "",
    var stop_title: String = "",
    var stop_msg: String = ""
) : ModelMaster()
