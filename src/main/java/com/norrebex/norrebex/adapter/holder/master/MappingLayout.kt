/*
 * Turns a cell type string from the data into the layout resource id that BindViewHolder uses to
 * choose a row's binder. Any string it does not know gets an empty layout.
 */
package com.norrebex.norrebex.adapter.holder.master

import com.norrebex.norrebex.R

/**
 * This object is stateless. Every id it returns except listitem_empty has a matching branch in
 * BindViewHolder.
 */
object MappingLayout {

    fun getLayoutId(cell_type: String): Int {
        // Matching uses exact whole-string equality. A difference in case or spacing falls through
        // to the empty layout, and cell-event-redeem never matches the cell-event entry.
        when(cell_type) {
            "cell-category" -> return R.layout.listitem_category
            "cell-event" -> return R.layout.listitem_explore_event
            "cell-event-redeem" -> return R.layout.listitem_explore_redeem
            "cell-review" -> return R.layout.listitem_review
            "cell-board" -> return R.layout.listitem_beautytalk
            "cell-notify" -> return R.layout.listitem_notification
            "cell-doctor" -> return R.layout.listitem_hospital_doctor
            "cell-doctor-expertise" -> return R.layout.listitem_doctor_expertise
            "cell-reply" -> return R.layout.listitem_review_detail_comment
            "cell-text" -> return R.layout.listitem_text
            "cell-video" -> return R.layout.listitem_youtubevideo
            "cell-video-tab" -> return R.layout.listitem_beautytv
            "cell-chat-text-me" -> return R.layout.list_item_group_chat_user_me
            "cell-chat-text-other" -> return R.layout.list_item_group_chat_user_other
            "cell-chat-date" -> return R.layout.list_item_group_chat_date
            "cell-chat-image-me" -> return R.layout.list_item_group_chat_file_image_me
            "cell-chat-image-other" -> return R.layout.list_item_group_chat_file_image_other
            "cell-consult" -> return R.layout.listitem_price_quote
            "cell-consult-biz" -> return R.layout.listitem_consult_biz_list
        }
        // Unknown cell types fall back to an empty layout
        return R.layout.listitem_empty
    }
}
