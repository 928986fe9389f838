/*
 * Binds one comment row of a review's comment list from a ModelComment and wires its actions to a
 * ViewModelReview. Live comments show avatar, nickname, time and text, with replies indented and a
 * leading @mention coloured; deleted ones show a grey placeholder. The reply link records this
 * row's position in the view model and raises its commentReply flag. A long press on one's own
 * live comment confirms, sends a delete request, updates the list and refreshes the adapter.
 */
package com.norrebex.norrebex.adapter.holder

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.support.v7.app.AlertDialog
import android.text.SpannableString
import android.view.View
import android.widget.LinearLayout
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.adapter.holder.master.HolderMaster
import com.norrebex.norrebex.model.ModelComment
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.util.Text
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.RoundedImageView
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.ProfileOther
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.JsonObject
import java.util.ArrayList

class BindLIstitemComment  (context: Context, holder : HolderMaster, vm : ViewModelMaster, arrList : ArrayList<ModelMaster>, position : Int){
    var itemView : View

    init{
        this.itemView = holder.itemView
        // The item at position must be a ModelComment, or the cast throws.
        var item = arrList.get(position) as ModelComment
        if(item.img_url != null && item.img_url.length != 0){
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.user_img), item.img_url)
        }else{
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.user_img), Global.default_img.get("user_img") as String)
        }

        itemView.findViewById<TextViewRegular>(R.id.text_nickname).setText(item.nick_name)

        Text(itemView.findViewById<TextViewRegular>(R.id.text_time), Util.getInstaTimeText(context, item.prev_time_type, item.prev_time))

        // Only the exact value "N" counts as a live comment; any other del_yn value takes the
        // deleted branch.
        if(item.del_yn == "N") {
            var msgstr = SpannableString(item.msg)
            // A reply is any comment whose parent_id is non-empty and not -1; toInt throws
            // NumberFormatException if parent_id is not numeric. Example: parent_id "12" is a
            // reply, while "-1" or "" is top-level.
            if (item.parent_id != null && item.parent_id.length != 0 && item.parent_id.length > 0 && item.parent_id.toInt() != -1) {
                if (item.msg.startsWith("@") && item.msg.indexOf(" ") != -1) {
                    // The mention runs up to the first space: "@abc thanks" colours "@abc"; a
                    // message with no space keeps plain text.
                    var nick_name = item.msg.substring(0, item.msg.indexOf(" "))
                    msgstr = Util.makeStringColor(SpannableString(item.msg), nick_name, Color.parseColor("#f26f6d"))
                }
                // Replies get 100 px left padding against 40 px for top-level and deleted rows;
                // padding is set on every bind so a reused row does not keep the old indent.
                itemView.findViewById<LinearLayout>(R.id.layout).setPadding(100, 0, 40, 0)
            } else {
                itemView.findViewById<LinearLayout>(R.id.layout).setPadding(40, 0, 40, 0)
            }
            itemView.findViewById<TextViewRegular>(R.id.text_content).setText(msgstr)
            // A row that showed a deleted comment before gets its nickname, reply and colour back.
            itemView.findViewById<TextViewRegular>(R.id.text_content).setTextColor(itemView.findViewById<TextViewRegular>(R.id.text_nickname).textColors)
            itemView.findViewById<TextViewRegular>(R.id.text_nickname).visibility = View.VISIBLE
            itemView.findViewById<TextViewRegular>(R.id.text_reply).visibility = View.VISIBLE
            itemView.findViewById<RoundedImageView>(R.id.user_img).setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Tapping one's own avatar does nothing; any other user's avatar opens
                    // ProfileOther with that user_id.
                    if(item.user_id == Global.userInfo.id)
                        return
                    var intent = Intent(context, ProfileOther::class.java)
                    intent.putExtra("id", item.user_id)
                    context.startActivity(intent)
                }
            })
        }else{
            // Deleted comments show grey placeholder text and the default avatar, with the
            // nickname and reply hidden. Their avatar opens no profile.
            itemView.findViewById<RoundedImageView>(R.id.user_img).setOnClickListener(null)
            itemView.findViewById<LinearLayout>(R.id.layout).setPadding(40, 0, 40, 0)
            itemView.findViewById<TextViewRegular>(R.id.text_content).setText(context.getString(R.string.this_message_has_been_delete_by_user))
            itemView.findViewById<TextViewRegular>(R.id.text_content).setTextColor(Color.parseColor("#b3b3b3"))
            Util.setUrlImg(context, itemView.findViewById<RoundedImageView>(R.id.user_img), Global.default_img.get("user_img") as String)
            itemView.findViewById<TextViewRegular>(R.id.text_nickname).visibility = View.INVISIBLE
            itemView.findViewById<TextViewRegular>(R.id.text_reply).visibility = View.INVISIBLE
        }

        // The reply listener is set on every row. It stops if Util.loginCheck fails; otherwise it
        // stores this row's position as commentParent before setting commentReply, so the position
        // is already in place when the flag changes.
        itemView.findViewById<TextViewRegular>(R.id.text_reply).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if(!Util.loginCheck(context))
                    return
                (vm as ViewModelReview).commentParent = position
                vm.commentReply.set(true)
            }
        })

        itemView.findViewById<LinearLayout>(R.id.layout).setOnLongClickListener(object : View.OnLongClickListener{
            override fun onLongClick(v: View?): Boolean {

                // Only the author of a live comment gets the delete dialog; the method returns
                // false in every case, so the long press is never reported as handled.
                if(item.user_id == Global.userInfo.id && item.del_yn == "N"){
                    AlertDialog.Builder(context)
                            .setTitle(context.getString(R.string.delete))
                            .setMessage(context.getString(R.string.do_you_want_to_delete))
                            .setPositiveButton(context.getString(R.string.yes), object : DialogInterface.OnClickListener{
                                override fun onClick(dialog: DialogInterface?, which: Int) {
                                    // The delete request is a JSON object with action "D" and the
                                    // comment id, passed to removeCommenct before the list is
                                    // changed locally.
                                    var jsonObject = JsonObject()
                                    jsonObject.addProperty("action", "D")
                                    jsonObject.addProperty("id", item.id)
                                    (vm as ViewModelReview).removeCommenct(jsonObject)
                                    // A top-level comment followed by replies is only marked deleted
                                    if((item.parent_id == null || item.parent_id.length == 0 || item.parent_id == "-1") && position != arrList.size - 1){
                                        var next_item = arrList[position + 1] as ModelComment
                                        if(next_item.parent_id == null || next_item.parent_id.length == 0 || next_item.parent_id == "-1"){
                                            vm.dataList.removeAt(position)
                                        }else{
                                            item.del_yn = "Y"
                                            item.parent_id = ""
                                        }
                                    }else{
                                        vm.dataList.removeAt(position)
                                    }
                                    // A full refresh rebinds every row, so listeners pick up the
                                    // shifted positions after a removal.
                                    vm.viewAdapter?.notifyDataSetChanged()

                                    vm.dataChangeCommentRemove.set(true)
                                }
                            })
                            .setNegativeButton(context.getString(R.string.cancel), null)
                            .show()
                }
                return false
            }
        })
    }
}
