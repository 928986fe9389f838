package com.norrebex.norrebex.view.fragment.master

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.trello.rxlifecycle.components.support.RxFragment

open class FragmentMaster: RxFragment() {

    /**
     * Maps an event name to its Adjust token and sends it at once. Names match exactly, so a new
     * name needs a branch here first.
     */
    fun adjustSendEvent(type : String){

        var token = ""
        when(type) {
            "view_floating_chat" -> token = "aelgqr"        // 채팅 아이콘 클릭 하여 메세지함 화면 방문
            "view_floating_consult" -> token = "r0i4s4"     // 메세지 아이콘 클릭하여 고민 게시판 화면 방문
            "view_floating_button" -> token = "vj24df"      // 가입 축하 팝업 열어 상세보기 클릭 후 다움 버튼 클릭
            "view_join_popup" -> token = "xalg3b"           // 가입 축하 팝업 열어 상세보기 클릭
            "view_video_detail" -> token = "u06a4z"         // 비디오 TV 비디오 상세화면
            "view_chat_room" -> token = "67k4vi"            // 채팅방 들어가기
            "view_event_detail" -> token = "eggbjp"         // 이벤트 상세 보기
            "view_event_submit" -> token = "a5i9ql"         // 이벤트 참여하기
            "user_event_submit" -> token = "ik3uy6"         // 이벤트 참여자
            "view_talk_write" -> token = "kmnw8o"          // 고민 글 작성
            "user_talk_submit" -> token = "k6b5yl"          // 고민 글 작성 완료
            "view_review_write" -> token = "f6ii6q"         // 현장 리뷰 글 작성
            "user_review_submit" -> token = "3q5seh"       // 현장 리뷰 작성 완료
            "user_join_submit" -> token = "xeyfpp"      // 가입자 수
        }
        // Every call tracks one new event; repeated calls are all counted.
        val event = AdjustEvent(token)
        Adjust.trackEvent(event)

    }

}
