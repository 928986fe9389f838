/*
 * Lets the user pick languages from a two-column grid and hands the picks back to the caller.
 * onCreate seeds the view model's selectLanguages from the "lan_cd" and "name" string-list extras,
 * wires the action bar, subscribes to dataChange and then asks for the language list. Each
 * dataChange emission builds the grid from dataList, falling back to the device locale's language
 * when nothing was passed in, and each tap toggles that language in selectLanguages. The right
 * action bar button returns selectLanguages as two parallel lists under the same extra keys, with
 * RESULT_OK.
 */
package com.norrebex.norrebex.view.activity.consult

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelLanguage
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.customview.textview.TextViewBold
import com.norrebex.norrebex.util.customview.textview.TextViewRegular
import com.norrebex.norrebex.view.activity.master.ActivityMaster
import com.norrebex.norrebex.viewmodel.ViewModelConsult

class SelectLanguages : ActivityMaster() {

    /**
     * Nullable but assigned at the start of onCreate, before initView, bindEvents or any listener
     * can touch it; every use unwraps it with !!.
     */
    var viewModel: ViewModelConsult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_select_language)

        val context = this@SelectLanguages

        viewModel = ViewModelConsult(context)

        // The two extras are read as parallel lists: both must be present, and the name at index i
        // belongs to the code at index i.
        val selectedLanguageCodes = intent.getStringArrayListExtra("lan_cd")
        val selectedLanguageNames = intent.getStringArrayListExtra("name")

        // Cleared so the selection starts from the passed-in extras alone.
        viewModel!!.selectLanguages.clear()

        for (i in 0..selectedLanguageCodes.size - 1) {
            val lan_cd = selectedLanguageCodes.get(i)
            val name = selectedLanguageNames.get(i)

            // Seeded entries get an empty locale; selection is later matched on lan_cd only, so
            // this does not stop them being highlighted.
            viewModel!!.selectLanguages.add(ModelLanguage(lan_cd, name, ""))
        }


        initView()
        bindEvents()

        // Requested once the grid is subscribed, so the list is built from the answer alone.
        viewModel!!.getLanguages(context)
    }

    fun initView() {

        // 완료
        findViewById<TextViewBold>(R.id.actionbar_right).setOnClickListener {
            // Rebuilds the same two parallel lists the screen reads on start, in selection order
            // (seeded entries first, then taps in the order made), so a caller can pass the result
            // straight back in.
            val lan_cds = ArrayList<String>()
            val names = ArrayList<String>()
            for (i in 0..viewModel!!.selectLanguages.size - 1) {
                val lan = viewModel!!.selectLanguages[i] as ModelLanguage
                lan_cds.add(lan.lan_cd)
                names.add(lan.name)
            }

            val intent = Intent()
            intent.putExtra("lan_cd", lan_cds)
            intent.putExtra("name", names)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        //상단
        findViewById<LinearLayout>(R.id.actionbar_left).setOnClickListener {
            // Finishes without setResult, so the caller receives the default cancelled result and
            // keeps its old selection.
            finish()
        }
    }

    fun bindEvents() {
        // The subscription is tied to the activity lifecycle, and its body runs on every emission.
        viewModel!!.dataChange.asObservable()
                .compose(bindToLifecycle<Boolean>())
                .subscribe {

                    // 선택된것이 없을경우 기본 언어
                    if (viewModel!!.selectLanguages.size == 0) {
                        for (i in 0..viewModel!!.dataList.size - 1) {
                            val lan = viewModel!!.dataList[i] as ModelLanguage

                            // The first dataList entry whose locale equals Util.getLocale becomes
                            // the default and is copied with its locale; if none matches, the
                            // selection stays empty.
                            if (lan.locale == Util.getLocale(this)) {
                                viewModel!!.selectLanguages.add(ModelLanguage(lan.lan_cd, lan.name, lan.locale))
                                break
                            }
                        }
                    }

                    // Row count is the size divided by two, rounded up. For example, 5 languages
                    // give 2, plus 1 for the odd remainder, so 3 rows; the last row holds one item
                    // and one invisible filler.
                    var count = viewModel!!.dataList.size / 2

                    if (viewModel!!.dataList.size % 2 != 0) {
                        // 홀수일 경우
                        count++
                    }

                    // Density turns dp values into pixels. At density 3.0 the 6dp row margin
                    // becomes 18px and the 50dp cell height becomes 150px.
                    val scale = resources.displayMetrics.density

                    for (i in 0 until count) {

                        val row = LinearLayout(this)
                        var layout_param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        layout_param.bottomMargin = (6 * scale).toInt()
                        row.layoutParams = layout_param
                        findViewById<LinearLayout>(R.id.contenstLayout).addView(row)

                        for (j in 0..1) {

                            // 순서(순차배열 (짝수/홀수)
                            val index = i * 2 + j

                            val padding = (10 * scale).toInt()

                            // Cells fill each row left to right with index i * 2 + j, so row 1
                            // holds items 2 and 3; an index past the end gets the filler cell
                            // instead.
                            if (index < viewModel!!.dataList.size) {

                                // 가로 2개
                                val data = viewModel!!.dataList[index] as ModelLanguage

                                val itemLayout = LinearLayout(this)
                                // A width of 0 with weight 1 splits the row equally between its
                                // two cells.
                                layout_param = LinearLayout.LayoutParams(0, (50 * scale).toInt(), 1.0f)
                                layout_param.setMargins(0, 0, (5 * scale).toInt(), 0)
                                itemLayout.layoutParams = layout_param
                                itemLayout.setPadding(padding, padding, padding, padding)
                                itemLayout.setBackgroundResource(R.drawable.border_radius_f5f5f5)
                                itemLayout.gravity = Gravity.CENTER_VERTICAL
                                row.addView(itemLayout)
                                itemLayout.tag = data.lan_cd

                                val textView = TextViewRegular(this)
                                layout_param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                textView.layoutParams = layout_param
                                textView.text = data.name
                                textView.setTextSize(13f)
                                textView.setGravity(Gravity.CENTER or Gravity.CENTER_HORIZONTAL)
                                textView.setTextColor(Color.parseColor("#8c8c8c"))
                                textView.setMaxLines(2)
                                itemLayout.addView(textView)

                                // 선택된 것으로 변경한다.
                                var selected = false
                                // Matches on lan_cd only, so entries seeded from the extras with
                                // an empty locale still show as selected.
                                for (selectItem in viewModel!!.selectLanguages) {
                                    if (data.lan_cd == (selectItem as ModelLanguage).lan_cd) {
                                        selected = true;
                                        break
                                    }
                                }

                                // These colours override the initial text colour set above, so an
                                // unselected cell shows #888888, not #8c8c8c.
                                if (selected) {
                                    itemLayout.setBackgroundResource(R.drawable.border_radius_fff1f1)
                                    textView.setTextColor(Color.parseColor("#f26e6c"))
                                } else {
                                    itemLayout.setBackgroundResource(R.drawable.border_radius_f5f5f5)
                                    textView.setTextColor(Color.parseColor("#888888"))
                                }


                                // 클릭시
                                itemLayout.setOnClickListener {
                                    // Each tap rescans selectLanguages instead of trusting the
                                    // value computed at build time. If a code appears more than
                                    // once, removeIndex ends on the last match, so one tap removes
                                    // one copy.
                                    selected = false
                                    var removeIndex = -1

                                    for (index in 0..viewModel!!.selectLanguages.size - 1) {
                                        val item = viewModel!!.selectLanguages[index] as ModelLanguage
                                        if (data.lan_cd == item.lan_cd) {
                                            selected = true
                                            removeIndex = index
                                        }
                                    }

                                    if (selected) {
                                        viewModel!!.selectLanguages.removeAt(removeIndex)
                                        itemLayout.setBackgroundResource(R.drawable.border_radius_f5f5f5)
                                        textView.setTextColor(Color.parseColor("#888888"))
                                    } else {
                                        // Adds the dataList object itself, which keeps its locale,
                                        // unlike the entries seeded from the extras.
                                        viewModel!!.selectLanguages.add(data)
                                        itemLayout.setBackgroundResource(R.drawable.border_radius_fff1f1)
                                        textView.setTextColor(Color.parseColor("#f26e6c"))
                                    }
                                }


                            } else {
                                // 항목없음... 레이아웃을 꽉 채우기 위해.
                                // 선택이 필요없는 데이터...
                                val itemLayout = LinearLayout(this)
                                layout_param = LinearLayout.LayoutParams(0, (50 * scale).toInt(), 1.0f)
                                layout_param.setMargins(0, 0, (5 * scale).toInt(), 0)
                                itemLayout.layoutParams = layout_param
                                itemLayout.setPadding(padding, padding, padding, padding)
                                // Made invisible rather than gone, so the filler still takes its
                                // weighted half of the row and a lone last item keeps the same
                                // width as the others.
                                itemLayout.visibility = View.INVISIBLE
                                row.addView(itemLayout)
                            }

                        }
                    }
                }
    }
}
