package com.norrebex.norrebex.model

/**
 * Every field has a default, so an instance can be built with no arguments. Counts and flags are
 * held as strings, with id and nskey starting at "0". Only no_read_count is an Int. equals,
 * hashCode and copy use only these constructor fields.
 */
data class ModelUserInfo (
        var id: String = "0",                  //번호
        var nskey: String = "0",            // 보안용key
        var name:  String = "", //		고객이름
        var email: String = "", //		Email
        var phone_locale: String = "",//		국가코드
        var phone: String = "", //		연락처
        var valid_phone: String = "", //		전화번호 인증여부
        var password: String = "", //		비밀번호
        var access_token: String = "", //		access token
        var nick_name: String = "", //		닉네임
        var join_type: String = "", //		가입형태
        var sex_cd: String = "", //		성별
        var age: String = "", //		나이
        var img_url: String = "", //		프로필사진
        var comment: String = "", //		소개한줄
        var email_agree_yn: String = "",//		이메일 수신동의여부
        var sms_agree_yn: String = "",//	sms 수신동의여부
        var push_agree_yn: String = "",//	push 수신동의여부
        var use_yn: String = "",//		사용여부
        var created_at: String = "", //		가입일자
        var board_count: String = "", //	게시글갯수
        var follows: String = "", //		팔로우수
        var following: String = "", //		팔로잉수
        var is_follow: String = "",//		팔로우여부
        var sns_cd: String = "",//		sns가입자 구분
        var sns_id: String = "",//		sns가입시 oauth 인증키
        var pushkey: String = "",//		푸시키
        var is_push_like: String = "",//	좋아요알림
        var is_push_consult: String = "",//	1:1 상담알림
        var is_push_event: String = "",// 이벤트 알림
        var no_read_count: Int = 0// 안읽은 알림 갯수
):ModelMaster()
