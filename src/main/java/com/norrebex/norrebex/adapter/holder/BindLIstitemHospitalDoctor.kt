/*
 * Binds one doctor row in a list. It reads the ModelDoctor at the given position and loads its
 * photo, or a default user image. It shows the name and a comma-joined list of part names. On tap
 * it hands the doctor to UtilOb.setTrans and then starts the Doctor screen.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelDoctor
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.Doctor
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

class BindLIstitemHospitalDoctor(context: Context, holder: HolderMaster, vm : ViewModelMaster, arrList : ArrayList<ModelMaster>, position: Int){
    var itemView : View = holder.itemView
    init{
        // Only the last row hides its divider line, so no separator sits below the final entry.
        if(arrList.size - 1 == position) itemView.findViewById<LinearLayout>(R.id.line).visibility = View.GONE

        val data = arrList[position] as ModelDoctor

        // A null or empty photo URL falls back to the shared default image stored under
        // "user_img".
        if(data.photo_url == null || data.photo_url.length == 0) Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.img), Global.default_img["user_img"] as String)
        else Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.img), data.photo_url)

        Text(itemView.findViewById<TextViewRegular>(R.id.text_name), data.name)

        // Part names are joined with ", " placed only between entries, so parts A and B give "A,
        // B". toString on a JSON string keeps its quotes, and replace strips them.
        var spec = ""
        for(e in data.parts){
            if(!spec.equals("")) spec += ", "
            spec += e.asJsonObject.get("name").toString().replace("\"", "")
        }

        Text(itemView.findViewById<TextViewRegular>(R.id.text_biz_name), spec)
        itemView.findViewById<LinearLayout>(R.id.hospital_doctor_layout).setOnClickListener {
            val intent = Intent(context, Doctor::class.java)
            UtilOb.setTrans(data)
            Util.startActivity(context, intent, "right")
        }
    }
}
