package com.norrebex.norrebex

import android.view.Display
import com.norrebex.norrebex.model.ModelAppInfo
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelUserInfo
import com.norrebex.norrebex.util.observable.Variable
import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Process-wide state shared by every screen. Fields are plain vars read and written without
 * locking, and they return to these initial values when the process restarts.
 */
object Global {
    /**
     * 기능 : 컨펌 메시지박스 callback 코드
     */
    var TYPE_CODE_LOGOUT = -99999

    /**
     * 기능 : 리뷰 타입
     */
    val TYPE_REVIEW_REVIEW = "R"
    val TYPE_REVIEW_BOARD = "B"
    val TYPE_REVIEW_MIX = ""

    /**
     * 기능 : 게시판 리스트 타입
     */
    val TYPE_BOARD_BOARD = 1
    val TYPE_BOARD_FOLLOW = 2
    /**
     * Sits outside the 1 to 5 run, so new board types can be numbered from 6 onward without
     * colliding with it.
     */
    val TYPE_BOARD_USER = 99
    val TYPE_BOARD_LIKE = 3
    val TYPE_BOARD_HOT = 4
    val TYPE_BOARD_COLLECT = 5

    /**
     * 기능 : 가입 유형
     */
    val TYPE_JOIN_FACEBOOK =  1
    val TYPE_JOIN_INSTA    =  2
    val TYPE_JOIN_EMAIL    =  3
    val TYPE_JOIN_GOOGLE   =  4
    val TYPE_JOIN_TWITTER  =  5
    val TYPE_JOIN_LINE     =  6

    /**
     * 기능 : 앨범 타입
     */
    var TYPE_ALBUM_TALK = 1
    var TYPE_ALBUM_BEFORE = 2
    var TYPE_ALBUM_AFTER = 3
    var TYPE_ALBUM_CONSULT = 4

    /**
     * 기능 : 화면 정보
     */
    var display: Display? = null

    /**
     * 기능 : 접속 서버
     */
    var CONNECT_SERVER = "pro"

    /**
     * 기능 : 사용자 정보
     */
    var userInfo = ModelUserInfo()

    /**
     * 기능 : 첫번째 리스트 뷰 타입
     */
    val LIST_TYPE_HEADER = 0

    /**
     * 기능 : 채팅 알림
     */
    var chatCountChange = Variable(false)

    /**
     * 기능 : 채팅 - User Profile Image Update
     */
    var chatCountProfileChange = Variable(false)

    /**
     * 기능 : 마스터 목록
     */
    var categoryList: ArrayList<ModelMaster> = ArrayList<ModelMaster>()
    /**
     * These master lists start empty rather than null, so a caller iterating before they are
     * filled sees zero items.
     */
    var bannerList: ArrayList<ModelMaster> =  ArrayList<ModelMaster>()
    var consultTimeCds: ArrayList<ModelMaster> =  ArrayList<ModelMaster>()
    var countryList: ArrayList<ModelMaster> =  ArrayList<ModelMaster>()
    var snsList: ArrayList<ModelMaster> =  ArrayList<ModelMaster>()
    var reviewBizList: ArrayList<ModelMaster> = ArrayList<ModelMaster>()
    var reviewBizMemberList: ArrayList<ModelMaster> = ArrayList<ModelMaster>()
    var default_img: HashMap<String, String> = HashMap<String, String>()
    /**
     * Starts as a default instance, so appInfo is never null even before any app info has been
     * assigned.
     */
    var appInfo: ModelAppInfo = ModelAppInfo()

    /**
     * 기능 : 새로고침 진행중 여부
     */
    var isRefresh: Boolean  = false

    /**
     * 기능 : 게시판 - 게시물 상단 CardView 둥근정도 ..
     */
    var CARDVIEW_RADIUS =  25f

    /**
     * 기능 : 푸시 키
     */
    var PUSH_KEY = ""

    /**
     * 기능 : Google ADID
     */
    var adid = ""

    /**
     * 기능 : Gson 생성
     */
    var gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
}
