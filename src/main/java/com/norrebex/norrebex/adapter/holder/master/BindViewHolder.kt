/*
 * Binds one RecyclerView row by picking a binder from the row's layout resource id. The single
 * entry point first moves the adapter position down by one when the holder belongs to a list with
 * a header row. It then compares holder.layoutId against a fixed set of layouts and hands the
 * context, holder, view model, data list and shifted position to the matching Bind class. The
 * holder's layoutId and listHasNoHeader flag are shared state that must be set before the call.
 * Each call binds at most one way, because only one branch can match.
 */
package com.norrebex.norrebex.adapter.holder.master

import android.content.Context

import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.holder.BindBeautyTalkDetailHeader
import com.norrebex.norrebex.adapter.holder.BindBeautyTalkHead
import com.norrebex.norrebex.adapter.holder.BindBeautyTalkWriteImageView
import com.norrebex.norrebex.adapter.holder.BindConsultMainImageView
import com.norrebex.norrebex.adapter.holder.BindExploreEventHeader
import com.norrebex.norrebex.adapter.holder.BindExploreReviewHeader
import com.norrebex.norrebex.adapter.holder.BindLIstitemComment
import com.norrebex.norrebex.adapter.holder.BindLIstitemDoctorExpertise
import com.norrebex.norrebex.adapter.holder.BindLIstitemHospitalDoctor
import com.norrebex.norrebex.adapter.holder.BindLIstitemNotification
import com.norrebex.norrebex.adapter.holder.BindListitemBanner
import com.norrebex.norrebex.adapter.holder.BindListitemBeautyTalk
import com.norrebex.norrebex.adapter.holder.BindListitemBeautyTv
import com.norrebex.norrebex.adapter.holder.BindListitemCategory
import com.norrebex.norrebex.adapter.holder.BindListitemChatRoom
import com.norrebex.norrebex.adapter.holder.BindListitemChatRoomDate
import com.norrebex.norrebex.adapter.holder.BindListitemChatRoomMessageImageMe
import com.norrebex.norrebex.adapter.holder.BindListitemChatRoomMessageImageOther
import com.norrebex.norrebex.adapter.holder.BindListitemChatRoomMessageTextMe
import com.norrebex.norrebex.adapter.holder.BindListitemChatRoomMessageTextOther
import com.norrebex.norrebex.adapter.holder.BindListitemConsultBiz
import com.norrebex.norrebex.adapter.holder.BindListitemConsultNational
import com.norrebex.norrebex.adapter.holder.BindListitemConsultPriceQuote
import com.norrebex.norrebex.adapter.holder.BindListitemExploreEvent
import com.norrebex.norrebex.adapter.holder.BindListitemExploreRedeem
import com.norrebex.norrebex.adapter.holder.BindListitemExploreRelevant
import com.norrebex.norrebex.adapter.holder.BindListitemExploreReview
import com.norrebex.norrebex.adapter.holder.BindListitemExploreReviewDetail
import com.norrebex.norrebex.adapter.holder.BindListitemNotice
import com.norrebex.norrebex.adapter.holder.BindListitemProfile
import com.norrebex.norrebex.adapter.holder.BindListitemReview
import com.norrebex.norrebex.adapter.holder.BindListitemReviewBiz
import com.norrebex.norrebex.adapter.holder.BindListitemReviewListItem
import com.norrebex.norrebex.adapter.holder.BindListitemReviewListItemBig
import com.norrebex.norrebex.adapter.holder.BindListitemReviewMember
import com.norrebex.norrebex.adapter.holder.BindListitemSurgeryPart
import com.norrebex.norrebex.adapter.holder.BindListitemText
import com.norrebex.norrebex.adapter.holder.BindListitemYoutubeVideo
import com.norrebex.norrebex.adapter.holder.BindProfileHeader
import com.norrebex.norrebex.adapter.holder.BindReviewHeader
import com.norrebex.norrebex.adapter.holder.BindReviewWriteImageView
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

import java.util.ArrayList

/**
 * Stateless dispatcher with no fields, so one instance serves every adapter and every list.
 */
object BindViewHolder {

    /**
     * Changes nothing itself except the local position; all work on the row's views happens inside
     * the chosen binder. With HolderMaster's defaults (layoutId 0, listHasNoHeader true) no branch
     * matches and the row is left unbound.
     */
    fun onBindViewHolder(context: Context, adapter: AdapterDataListMaster, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
        // Kotlin parameters are read-only, so this local copy shadows position and allows the
        // decrement below.
        var position = position
        // In a list with a header row every row sits one place after it, so its data is one slot
        // earlier: adapter position 3 reads arrList[2], and the header row itself gets -1. Without
        // a header row the position passes through unchanged.
        if (!holder.listHasNoHeader) {
            position--
        }

        // There is no else branch. Any layout id not listed here, including
        // R.layout.listitem_empty, which MappingLayout returns for unknown cell types, is skipped.
        // The row's views then keep whatever they showed before, which on a recycled holder is the
        // previous row's content.
        when (holder.layoutId) {

            // Header layouts go through the same call as rows; whether position was shifted
            // depends only on holder.listHasNoHeader, never on which layout matched.
            R.layout.fragment_review_header -> {
                BindReviewHeader(context, holder, vm, arrList, position)
            }

            // This branch and several others, such as the header layouts, banner and notice rows,
            // use layouts that MappingLayout never returns. A holder that reaches one of them got
            // its layoutId from somewhere other than MappingLayout.getLayoutId.
            R.layout.listitem_review_write_imageview -> {
                BindReviewWriteImageView(context, holder, vm, arrList, position)
            }

            // This binder and the explore event, surgery part and beautytalk binders are the only
            // four that are also given the adapter. Every other branch passes only context,
            // holder, view model, list and position.
            R.layout.listitem_review -> {
                BindListitemReview(context, adapter, holder, vm, arrList, position)
            }


            // This is the only binder called without the view model: it gets just context, holder,
            // list and position.
            R.layout.listitem_profile_item -> {
                BindListitemProfile(context, holder, arrList, position)
            }

            R.layout.fragment_profile_header -> {
                BindProfileHeader(context, holder, vm, arrList, position)
            }

            R.layout.activity_beautytalk_detail_header -> {
                BindBeautyTalkDetailHeader(context, holder, vm, arrList, position)
            }

            R.layout.listitem_text -> {
                BindListitemText(context, holder, vm, arrList, position)
            }

            R.layout.listitem_hospital_doctor -> {
                BindLIstitemHospitalDoctor(context, holder, vm, arrList, position)
            }

            R.layout.listitem_youtubevideo -> {
                BindListitemYoutubeVideo(context, holder, vm, arrList, position)
            }

            // The cell-video-tab type leads here, while plain cell-video goes to the youtube video
            // branch above.
            R.layout.listitem_beautytv -> {
                BindListitemBeautyTv(context, holder, vm, arrList, position)
            }

            R.layout.listitem_banner -> {
                BindListitemBanner(context, holder, vm, arrList, position)
            }

            R.layout.listitem_doctor_expertise -> {
                BindLIstitemDoctorExpertise(context, holder, vm, arrList, position)
            }

            R.layout.listitem_review_write_member -> {
                BindListitemReviewMember(context, holder, vm, arrList, position)
            }

            R.layout.listitem_review_write_biz -> {
                BindListitemReviewBiz(context, holder, vm, arrList, position)
            }

            // The cell-reply type leads here, so reply rows share the review detail comment
            // layout.
            R.layout.listitem_review_detail_comment -> {
                BindLIstitemComment(context, holder, vm, arrList, position)
            }

            R.layout.fragment_explore_event_header -> {
                BindExploreEventHeader(context, holder, vm, arrList, position)
            }

            R.layout.listitem_explore_event -> {
                BindListitemExploreEvent(context, adapter, holder, vm, arrList, position)
            }

            // The cell-event-redeem type leads here. It is a separate string from cell-event,
            // which goes to the branch above.
            R.layout.listitem_explore_redeem -> {
                BindListitemExploreRedeem(context, holder, vm, arrList, position)
            }

            R.layout.listitem_surgery_part -> {
                BindListitemSurgeryPart(context, adapter, holder, vm, arrList, position)
            }

            R.layout.listitem_explore_review -> {
                BindListitemExploreReview(context, holder, vm, arrList, position)
            }

            R.layout.activity_explore_review_header -> {
                BindExploreReviewHeader(context, holder, vm, arrList, position)
            }

            R.layout.listitem_explore_review_detail -> {
                BindListitemExploreReviewDetail(context, holder, vm, arrList, position)
            }

            R.layout.listitem_review_listitem-> {
                BindListitemReviewListItem(context, holder, vm, arrList, position)
            }

            R.layout.listitem_review_listitem_big -> {
                BindListitemReviewListItemBig(context, holder, vm, arrList, position)
            }

            R.layout.listitem_explore_detail_relevant -> {
                BindListitemExploreRelevant(context, holder, vm, arrList, position)
            }

            R.layout.fragment_beautytalk_header -> {
                BindBeautyTalkHead(context, holder, vm, arrList, position)
            }

            R.layout.listitem_beautytalk -> {
                BindListitemBeautyTalk(context, adapter, holder, vm, arrList, position)
            }

            R.layout.listitem_beauty_write_imageview -> {
                BindBeautyTalkWriteImageView(context, holder, vm, arrList, position)
            }

            R.layout.listitem_consult_main_imageview -> {
                BindConsultMainImageView(context, holder, vm, arrList, position)
            }

            R.layout.listitem_consult_national -> {
                BindListitemConsultNational(context, holder, vm, arrList, position)
            }

            // The chat branches begin here. The five message and date layouts below match the five
            // cell-chat types in MappingLayout one to one, but this channel row layout has no cell
            // type there.
            R.layout.list_item_group_channel -> {
                BindListitemChatRoom(context, holder, vm, arrList, position)
            }

            R.layout.list_item_group_chat_file_image_me -> {
                BindListitemChatRoomMessageImageMe(context, holder, vm, arrList, position)
            }

            R.layout.list_item_group_chat_file_image_other -> {
                BindListitemChatRoomMessageImageOther(context, holder, vm, arrList, position)
            }

            R.layout.list_item_group_chat_date -> {
                BindListitemChatRoomDate(context, holder, vm, arrList, position)
            }

            R.layout.list_item_group_chat_user_me -> {
                BindListitemChatRoomMessageTextMe(context, holder, vm, arrList, position)
            }

            R.layout.list_item_group_chat_user_other -> {
                BindListitemChatRoomMessageTextOther(context, holder, vm, arrList, position)
            }

            // The cell-consult type leads here, and cell-consult-biz goes to the next branch.
            R.layout.listitem_price_quote -> {
                BindListitemConsultPriceQuote(context, holder, vm, arrList, position)
            }

            R.layout.listitem_consult_biz_list -> {
                BindListitemConsultBiz(context, holder, vm, arrList, position)
            }

            R.layout.listitem_category -> {
                BindListitemCategory(context, holder, vm, arrList, position)
            }

        // This layout has no entry in MappingLayout, so a notice row's layoutId must come from
        // elsewhere.
        R.layout.listitem_notice -> {
            BindListitemNotice(context, holder, vm, arrList, position)
        }

            R.layout.listitem_notification -> {
                BindLIstitemNotification(context, holder, vm, arrList, position)
            }
        }
    }
}
