/*
 * Requests a business's info and turns a doctor's expertise entries into category items. The
 * Hospital activity and the business id passed to getHospitalData are kept on this object.
 */
package com.norrebex.norrebex.viewmodel

import android.content.Context

import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelDoctor
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class ViewModelHospital (var context: Context) : ViewModelMaster() {
    var viewModelBanner : ViewModelHospital? = null
    var viewModelExpertise  : ViewModelHospital? = null
    var viewModelDoctor  : ViewModelHospital? = null

    var act : Hospital? = null

    var biz_id : String = ""

    fun getHospitalData(biz_id: String, act: Hospital)
    {
        this.act = act
        this.biz_id = biz_id
        request.addProperty("id", biz_id)
        LambdaConnect(context, this, "bs_biz_info", request)
    }

    fun setDoctorExpertise(item : ModelDoctor)
    {
        // Appends one ModelCatetory per element of parts without clearing dataList, so a second
        // call for the same doctor duplicates entries. Each element must be a JSON object with
        // name, det_cd and ref_1 members, because a missing one throws.
        for (expertise in item.parts)
        {
            dataList.add(
                ModelCatetory(expertise.asJsonObject["name"].asString,
                    expertise.asJsonObject["det_cd"].asString,
                    expertise.asJsonObject["ref_1"].asString)
            )
        }
    }
}
