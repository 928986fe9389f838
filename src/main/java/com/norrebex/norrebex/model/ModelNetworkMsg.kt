/*
 * Pairs a code string with a message string; both stay mutable.
 */
package com.norrebex.norrebex.model

data class ModelNetworkMsg(
    var code: String,
    var msg: String,
) : ModelMaster()
