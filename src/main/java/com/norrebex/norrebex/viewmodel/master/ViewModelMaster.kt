/*
 * Holds the shared list and paging state, adapters, current request and observable change flags
 * for view models, and offers calls that each pass an action name, a JSON request and this
 * instance to LambdaConnect. listReset puts the paging state back to its starting values, and init
 * sets the same starting page.
 */
package com.norrebex.norrebex.viewmodel.master

import android.content.Context
import com.norrebex.norrebex.adapter.adapter.AdapterDataListMaster
import com.norrebex.norrebex.adapter.adapter.AdapterSpinnerMaster
import com.norrebex.norrebex.model.ModelMaster
import com.norrebex.norrebex.network.lambda.LambdaConnect
import com.norrebex.norrebex.util.observable.Variable
import com.google.gson.JsonObject
import com.trello.rxlifecycle.components.support.RxFragment

open class ViewModelMaster
{
	var fragmentList: ArrayList<RxFragment> = arrayListOf()

	var viewLayoutId: Int = 0

	var viewAdapter: AdapterDataListMaster? = null

	var viewSpinnerAdapter: AdapterSpinnerMaster? = null

	var viewCountryAdapter: AdapterSpinnerMaster? = null

	var viewSnsAdapter: AdapterSpinnerMaster? = null

	var limit = 0

	var isLoading : Boolean = false

	var isListComplete : Boolean = false

	var last_id = ""

	var request: JsonObject = JsonObject()

	var options: JsonObject? = null

	var dataList: ArrayList<ModelMaster> = arrayListOf()

	var data: ModelMaster = ModelMaster()

	var result: ModelMaster? = null

	var dataChange: Variable<Boolean> = Variable(false)

	var dataChangeHeader: Variable<Boolean> = Variable(false)

	var dataItemChange: Variable<Boolean> = Variable(false)

	// The init block runs after this initializer, so a new instance starts with page -1, not 0.
	var page: Int = 0

	//　リスト初期化
	open fun listReset()
	{
		//–　リスト未生成の場合処理しない
		if (dataList == null) {
			return
		}

		// This is the same starting page that init sets, and last_id, both flags and request are
		// cleared too, so the next load begins fresh.
		page = -1
		last_id = ""
		isLoading = false
		isListComplete = false
		request = JsonObject()
		dataList.clear()
	}

	init
	{
		dataList.clear()
		page = -1
	}

	/**
	 *
	 * ユーザー情報取得
	 *
	 * @param context: Context
	 * @param peer_id: String
	 */
	fun getUserInfo(
		context: Context,
		peer_id: String
	)
	{
		// A new object replaces the field, so keys from an earlier request do not carry over.
		request = JsonObject()
		request.addProperty("target_user_id", peer_id)
		LambdaConnect(context, this, "bs_user_info", request)
	}

	/**
	 *
	 * 言語一覧取得
	 *
	 * @param context: Context
	 */
	fun getLanguages(
		context: Context
	)
	{
		request = JsonObject()
		LambdaConnect(context, this, "bs_languages", request)
	}

	/**
	 *
	 * ユーザー端末情報更新
	 *
	 * @param context Context
	 * @param request JsonObject
	 */
	fun setUserDevice(context: Context, request: JsonObject){
		// The parameter shadows the request field, so the field keeps its previous value.
		LambdaConnect(context, this, "bs_update_user_device", request)
	}
}
