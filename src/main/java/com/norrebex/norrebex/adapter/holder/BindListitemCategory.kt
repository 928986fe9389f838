/*
 * Binds one category row. The entry at position is shown as a title and two images, and its
 * isCheck value chooses the title colour and whether the icon shows. A tap checks viewLayoutId to
 * decide whether vm is the review or the explore view model. It then resets that model's list and
 * reloads it for this category's code. Last, it makes this entry the only checked one and
 * refreshes the category adapter, so every row rebinds with the new state.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.viewmodel.ViewModelExplore
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster

class BindListitemCategory {
    lateinit var itemView : View
    constructor(
        context: Context,
        holder: HolderMaster,
        vm: ViewModelMaster,
        arrList: ArrayList<ModelMaster>,
        position: Int) {

        this.itemView = holder.itemView

        // Position must be inside arrList, and the entry must be a ModelCatetory, or this cast
        // throws ClassCastException.
        val item = arrList[position] as ModelCatetory
        Text(itemView.findViewById<TextViewBold>(R.id.title), item.name)

        // img_back always loads img_url_on, while img loads img_url; when the row is checked, img
        // is hidden.
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img_back), item.img_url_on)
        Util.setUrlImg(context, itemView.findViewById<ImageView>(R.id.img), item.img_url)

        // Selected category: highlighted title, icon hidden
        if (item.isCheck == true) {
            itemView.findViewById<TextViewBold>(R.id.title).setTextColor(Color.rgb(242,111,109))
            itemView.findViewById<ImageView>(R.id.img).visibility = View.GONE
        } else {
            // Both branches set the colour and visibility, so a recycled holder never keeps the
            // previous row's checked look.
            itemView.findViewById<TextViewBold>(R.id.title).setTextColor(Color.rgb(102,102,102))
            itemView.findViewById<ImageView>(R.id.img).visibility = View.VISIBLE
        }

        itemView.findViewById<LinearLayout>(R.id.layout).setOnClickListener {
            // Any other layout id makes the tap do nothing, and a vm of the wrong class for its
            // layout fails the cast.
            if (vm.viewLayoutId == R.layout.listitem_review) {
                (vm as ViewModelReview).let{
                    it.listReset()
                    it.getListData(Global.TYPE_REVIEW_REVIEW, Global.TYPE_BOARD_BOARD, item.code)

                    // Clearing every entry first leaves exactly one checked; each entry in arrList
                    // must be a ModelCatetory for this cast.
                    arrList.forEach { master -> (master as ModelCatetory).isCheck = false}
                    item.isCheck = true
                    // The double-bang calls throw if viewModelCategory or its adapter is null;
                    // notifyDataSetChanged rebinds all rows so the colours follow the new isCheck
                    // values.
                    it.viewModelCategory!!.viewAdapter!!.notifyDataSetChanged()
                }
            } else if (vm.viewLayoutId == R.layout.listitem_explore_event) {
                (vm as ViewModelExplore).let{
                    it.listReset()
                    // The explore list reload takes only the category code, unlike the review
                    // reload above.
                    it.getListData(item.code)

                    arrList.forEach { master -> (master as ModelCatetory).isCheck = false}
                    item.isCheck = true
                    it.viewModelCategory!!.viewAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }
}
