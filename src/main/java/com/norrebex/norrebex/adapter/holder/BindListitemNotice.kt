/*
 * Binds one notice row: it shows the subject and, when present, the creation date. A tap on the
 * main layout opens NoticeDetail. The tapped ModelNotice is handed on through UtilOb.setTrans
 * rather than through intent extras.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.model.ModelNotice
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.view.activity.setting.NoticeDetail
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import java.util.ArrayList

class BindListitemNotice(context: Context, holder: HolderMaster, vm: ViewModelMaster, arrList:ArrayList<ModelMaster>, position:Int) {

    lateinit var itemView: View

    init {

        itemView = holder.itemView
        Util.Log("....")
        // Throws ClassCastException if the entry at this position is not a ModelNotice.
        val item:ModelNotice = arrList.get(position) as ModelNotice
        itemView.findViewById<LinearLayout>(R.id.layout_main).setOnClickListener {
            // setTrans runs before startActivity, so the notice is already stored when
            // NoticeDetail is launched. The intent itself carries no extras.
            UtilOb.setTrans(item)
            context.startActivity(Intent(context, NoticeDetail::class.java))
        }
        itemView.findViewById<TextViewBold>(R.id.text_title).Text(item.subject)
        // A null date hides the date field instead of showing empty text; a date shows it again on
        // a reused holder.
        if(item.created_at==null){
            itemView.findViewById<TextViewRegular>(R.id.text_date).visibility = View.GONE
        }else{
            itemView.findViewById<TextViewRegular>(R.id.text_date).visibility = View.VISIBLE
            itemView.findViewById<TextViewRegular>(R.id.text_date).Text(item.created_at)
        }




    }

}
