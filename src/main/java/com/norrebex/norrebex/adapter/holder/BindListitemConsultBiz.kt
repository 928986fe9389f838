/*
 * Fills a consult-list row for one business from the ModelConsultBiz at the given position and
 * makes a tap on the row open the Hospital activity. The logo, name and opening text are set
 * directly on the views inside the constructor.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelConsultBiz
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.Hospital
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemConsultBiz(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList: ArrayList<ModelMaster>, position: Int) {
    var itemView = holder.itemView

    init {
        val item = arrList[position] as ModelConsultBiz
        Util.setUrlImg(context, itemView.findViewById(R.id.logoImg), item.logo_img)
        itemView.findViewById<TextViewRegular>(R.id.bizName).text = item.name
        // The two fields are joined with no separator between them.
        itemView.findViewById<TextViewRegular>(R.id.openTime).text = item.open_dt + item.prev_time_type

        itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val intent = Intent(context, Hospital::class.java)
                // The name and id are attached under the keys biz_name and biz_id; renaming either
                // key breaks any reader that expects it.
                intent.putExtra("biz_name", item.name)
                intent.putExtra("biz_id", item.biz_id)
                context.startActivity(intent)
            }
        })
    }
}
