/*
 * Carries one language entry as three strings plus the inherited cell fields.
 */
package com.norrebex.norrebex.model

data class ModelLanguage(
    var lan_cd: String,
    var name: String,
    var locale: String,
) : ModelMaster()
