package com.norrebex.norrebex.util.observable;

import java.util.ArrayList;

import rx.subjects.PublishSubject;

/**
 * 기능 : 화면 사이 데이터 전달 및 앱 전역 이벤트
 *
 * Kotlin 에서 필드(UtilOb.trans)와 getter(UtilOb.getTrans()) 두 방식으로 모두 부르기 때문에 Java 정적 필드 + 정적 접근자로 둔다.
 */
public class UtilOb {

    /**
     * 기능 : 다음 화면으로 넘길 객체 (ModelUser, ModelVideo, ModelNotice, ModelDoctor ..)
     */
    public static Object trans = null;

    /**
     * 기능 : 마지막 처리 id (댓글 insert_id, 좋아요 바꾼 이벤트 id, 로그아웃 코드)
     */
    public static int id = 0;

    /**
     * 기능 : 참여한 이벤트 id 와 그 채팅방 정보
     */
    public static int join_id = 0;
    public static String name = "";
    public static String room_id = "";
    public static String room_cd = "";

    /**
     * 기능 : 이미지 크게보기(TouchImageView) 로 넘길 이미지 url 목록
     */
    public static ArrayList<String> transStringList = new ArrayList<>();

    /**
     * 기능 : 상세 화면에 먼저 보여줄 목록 아이템 (-1 : 없음)
     */
    public static int viewReviewItemId = -1;
    public static Object viewReviewItem = null;

    /**
     * 기능 : 채팅 메시지 수신 (JSONObject)
     */
    public static PublishSubject<Object> chatMessageReceive = PublishSubject.create();

    /**
     * 기능 : 인증 문자로 받은 인증번호 (ConfirmPhone 입력칸)
     */
    public static PublishSubject<String> smsCode = PublishSubject.create();

    /**
     * 기능 : 게시글 / 리뷰 / 이벤트 아이템 변경 동기화
     */
    public static PublishSubject<Object> talkItemChange = PublishSubject.create();
    public static PublishSubject<Object> reviewItemChange = PublishSubject.create();
    public static PublishSubject<Object> eventItemChange = PublishSubject.create();

    /**
     * 기능 : 로그인 / 로그아웃 후 목록 새로고침
     */
    public static Variable<Boolean> userLoginRefresh = new Variable<>(false);

    /**
     * 기능 : 프로필 정보 변경
     */
    public static Variable<Boolean> profileInfoChange = new Variable<>(false);

    /**
     * 기능 : 게시글 / 리뷰 작성 완료
     */
    public static Variable<Boolean> beautyTalkWrite = new Variable<>(false);

    /**
     * 기능 : 메인 Explore 탭으로 이동 (id == Global.TYPE_CODE_LOGOUT 이면 로그인 재확인)
     */
    public static Variable<Boolean> fragmentMainTrans = new Variable<>(false);

    /**
     * 기능 : 현재 탭 다시 누르면 목록 맨 위로
     */
    public static Variable<Boolean> scrollTopExplore = new Variable<>(false);
    public static Variable<Boolean> scrollTopReview = new Variable<>(false);
    public static Variable<Boolean> scrollTopTalk = new Variable<>(false);
    public static Variable<Boolean> scrollTopProfile = new Variable<>(false);
    public static Variable<Boolean> scrollTopVideo = new Variable<>(false);

    /**
     * 기능 : 이벤트 좋아요 변경 (UtilOb.id 의 이벤트)
     */
    public static Variable<Boolean> eventLikeChange = new Variable<>(false);

    /**
     * 기능 : 이벤트 더보기(...) 메뉴 열기
     */
    public static Variable<Boolean> eventDotClick = new Variable<>(false);

    public static Object getTrans() { return trans; }
    public static void setTrans(Object trans) { UtilOb.trans = trans; }

    public static int getId() { return id; }
    public static void setId(int id) { UtilOb.id = id; }

    public static ArrayList<String> getTransStringList() { return transStringList; }

    public static void setViewReviewItemId(int viewReviewItemId) { UtilOb.viewReviewItemId = viewReviewItemId; }
    public static void setViewReviewItem(Object viewReviewItem) { UtilOb.viewReviewItem = viewReviewItem; }

    public static PublishSubject<Object> getEventItemChange() { return eventItemChange; }

    public static Variable<Boolean> getUserLoginRefresh() { return userLoginRefresh; }
    public static Variable<Boolean> getScrollTopExplore() { return scrollTopExplore; }
    public static Variable<Boolean> getEventLikeChange() { return eventLikeChange; }
    public static Variable<Boolean> getEventDotClick() { return eventDotClick; }
}
