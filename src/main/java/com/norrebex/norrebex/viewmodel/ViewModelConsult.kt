package com.norrebex.norrebex.viewmodel

import android.content.Context
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.observable.Variable
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject

/**
 * 기능 : 견적(상담) 신청 - 신청서 작성 상태, 내 신청 목록 / 상세, 열람 병원 목록, 숨김 / 삭제
 */
class ViewModelConsult(var context: Context) : ViewModelMaster() {

    init {
        dataList = ArrayList()
    }

    /**
     * 기능 : 신청서의 카테고리 / 국적 목록용 하위 ViewModel
     */
    var viewModelCategory: ViewModelConsult? = null
    var viewModelNational: ViewModelConsult? = null

    /**
     * 기능 : 국적 / 언어 선택 변경 알림
     */
    var nationalChange: Variable<Boolean> = Variable(false)
    var languageChange: Variable<Boolean> = Variable(false)

    /**
     * 기능 : 선택한 국적 (ModelCountry.det_cd / name)
     */
    var selectNationalId: String = ""
    var selectNationalName: String = ""

    /**
     * 기능 : 선택한 언어 (ModelLanguage)
     */
    var selectLanguages: ArrayList<ModelMaster> = ArrayList()

    /**
     * 기능 : 선택한 SNS (det_cd) / 연락 방법
     */
    var selectSns: String = ""
    var selectPhone: Boolean = false
    var selectMessenger: Boolean = false

    /**
     * 기능 : 사진 칸별 업로드된 이미지 경로 (없으면 "")
     */
    var selectFaceFront: String = ""
    var selectFaceHalfSide: String = ""
    var selectFaceSide: String = ""
    var selectFaceOther: String = ""
    var selectBodyFront: String = ""
    var selectBodyHalfSide: String = ""
    var selectBodySide: String = ""
    var selectBodyOther: String = ""

    /**
     * 기능 : 내 견적 신청 목록 (ModelConsult → dataChange)
     */
    fun getConsult() {
        // 중복 방지
        if (isLoading) return
        isLoading = true
        LambdaConnect(context, this, "bs_consult", request)
    }

    /**
     * 기능 : 내 견적 신청 목록 - 페이징 (ModelConsult → dataChange)
     */
    fun getListData() {
        // 중복 방지
        if (isLoading || isListComplete) return
        isLoading = true
        page++
        LambdaConnect(context, this, "bs_consult_list", request)
    }

    /**
     * 기능 : 신청서를 열람한 병원 목록 (ModelConsultBiz → dataChange)
     */
    fun getBizList(consult_id: String) {
        if (isLoading) return
        isLoading = true
        request.addProperty("consult_id", consult_id)
        LambdaConnect(context, this, "bs_consult_biz_list", request)
    }

    /**
     * 기능 : 신청서 상세 (dataList[0] 이 ModelConsult → dataChange)
     */
    fun getDetail(consult_id: String) {
        dataList.clear()
        request = JsonObject()
        request.addProperty("consult_id", consult_id)
        LambdaConnect(context, this, "bs_consult", request)
    }

    /**
     * 기능 : 신청 가능 여부 확인 (options.day_count, 음수면 새 신청 가능 → dataChangeHeader)
     */
    fun consultCheck() {
        request = JsonObject()
        LambdaConnect(context, this, "bs_consult_check", request)
    }

    /**
     * 기능 : 신청서 숨김 / 삭제 (flag "N" : 숨김 전환, "Y" : 삭제 → dataChangeHeader)
     */
    fun ChangeHidden(consult_id: String, flag: String) {
        val param = JsonObject()
        param.addProperty("consult_id", consult_id)
        param.addProperty("is_delete", flag)
        LambdaConnect(context, this, "bs_consult_hide", param)
    }

    /**
     * 기능 : 신청서 등록 / 수정 (consult_id 가 있으면 수정 → dataChangeHeader). 선택한 국적을 함께 보낸다
     */
    fun submitConsult(param: JsonObject) {
        val national = viewModelNational
        if (national != null && national.selectNationalId.isNotEmpty()) {
            param.addProperty("nationality_id", national.selectNationalId)
            param.addProperty("nationality", national.selectNationalName)
        }
        request = param
        LambdaConnect(context, this, "bs_add_consult", request)
    }

    fun refresh() { listReset() }
}
