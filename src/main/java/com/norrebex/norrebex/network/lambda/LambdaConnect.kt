/*
 * Runs one named server function as a background task and turns its JSON answer into state on the
 * given view model and in Global. Building an instance does the whole job: the init block adds the
 * user, paging and locale fields to the request and calls execute, unless the device is offline,
 * in which case it only shows a toast. doInBackground joins Global.CONNECT_SERVER and the function
 * name to pick a method on an AWS Lambda invoker proxy. onResponse then flattens the answer's data
 * to a JsonArray, records the result code, message and paging options, and parses items into model
 * objects by function name. The RETURN_* code it returns is turned by onPostExecute, on the main
 * thread, into a set(true) on the view model's header, list or dot observable; failures of the
 * call or of parsing go through onFailure instead.
 */
package com.norrebex.norrebex.network.lambda

import android.content.Context
import android.os.AsyncTask

import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunctionException
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.amazonaws.regions.Regions
import com.norrebex.norrebex.Global
import com.norrebex.norrebex.R
import com.norrebex.norrebex.model.ModelAppInfo
import com.norrebex.norrebex.model.ModelBanner
import com.norrebex.norrebex.model.ModelBiz
import com.norrebex.norrebex.model.ModelCatetory
import com.norrebex.norrebex.model.ModelChatRoom
import com.norrebex.norrebex.model.ModelComment
import com.norrebex.norrebex.model.ModelConsult
import com.norrebex.norrebex.model.ModelConsultBiz
import com.norrebex.norrebex.model.ModelCountry
import com.norrebex.norrebex.model.ModelExplore
import com.norrebex.norrebex.model.ModelExploreReview
import com.norrebex.norrebex.model.ModelLanguage
import com.norrebex.norrebex.model.ModelNetworkMsg
import com.norrebex.norrebex.model.ModelNotice
import com.norrebex.norrebex.model.ModelNotification
import com.norrebex.norrebex.model.ModelReviewBiz
import com.norrebex.norrebex.model.ModelReviewMember
import com.norrebex.norrebex.model.ModelReviews
import com.norrebex.norrebex.model.ModelSns
import com.norrebex.norrebex.model.ModelText
import com.norrebex.norrebex.model.ModelUser
import com.norrebex.norrebex.model.ModelUserInfo
import com.norrebex.norrebex.model.ModelVideo
import com.norrebex.norrebex.util.Util
import com.norrebex.norrebex.util.observable.UtilOb
import com.norrebex.norrebex.viewmodel.ViewModelMain
import com.norrebex.norrebex.viewmodel.ViewModelReview
import com.norrebex.norrebex.viewmodel.master.ViewModelMaster
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Each instance serves one call: AsyncTask allows execute only once, and the init block calls it,
 * so a new request needs a new LambdaConnect. The constructor parameters are copied into
 * same-named properties in init; request is not kept, only handed to execute.
 */
class LambdaConnect(context: Context,
                    viewModel: ViewModelMaster,
                    functionName: String,
                    request: JsonObject) : AsyncTask<JsonObject, Void, Int>() {
    /**
     * Identity pool id handed to the Cognito credentials provider below; it is held per instance,
     * like everything built in the run block.
     */
    val AWS_LAMBDA_POOL_ID = "ap-northeast-2:00000000-0000-0000-0000-000000000000"

    lateinit var cognitoProvider: CognitoCachingCredentialsProvider
    lateinit var factory: LambdaInvokerFactory
    /**
     * Property initializers and init blocks run in declaration order, so this proxy, and the
     * provider and factory it fills in first, exist before init calls execute.
     * LambdaInvokerFactory.build returns a proxy for the AWSLambdaFunction interface whose methods
     * invoke the remote functions with credentials from the Cognito provider. A new provider,
     * factory and proxy are made for every instance.
     */
    val funtionInterface = run {
        cognitoProvider = CognitoCachingCredentialsProvider(
                context, AWS_LAMBDA_POOL_ID,
                Regions.AP_NORTHEAST_2)

        factory = LambdaInvokerFactory(
                context,
                Regions.AP_NORTHEAST_2,
                cognitoProvider)

        factory.build(AWSLambdaFunction::class.java)
    }

    /**
     * Result codes returned by onResponse and matched by onPostExecute: RETURN_HEADER asks for a
     * header refresh, RETURN_LIST for a list refresh, RETURN_DOT for the review dot action, and
     * RETURN_NULL for nothing. They are per-instance vars so the setters below can change them.
     */
    private var RETURN_HEADER = 0
    private var RETURN_NULL = -1
    private var RETURN_LIST = 1
    private var RETURN_DOT = 2

    /**
     * Assigned in init before execute, because doInBackground and onResponse read functionName and
     * viewModel on the worker thread.
     */
    var viewModel: ViewModelMaster
    var functionName: String
    var context: Context

    init {
        this.context = context
        this.functionName = functionName
        this.viewModel = viewModel

        // Offline: no request is sent and isLoading is left as it was, so the only feedback is a
        // toast raised through the first fragment's activity; with no fragments, or a fragment
        // whose activity is null, nothing is shown.
        if (!Util.isConnNetwork(context)) {
            if(viewModel.fragmentList.size != 0) {
                // An exception while looking up the fragment or posting the toast is swallowed, so
                // the offline path does not throw out of the constructor.
                try {
                    val activity = viewModel.fragmentList.get(0).activity
                    if (activity != null) {
                        // runOnUiThread runs the block at once when already on the UI thread and
                        // queues it otherwise, so the toast is shown on the UI thread wherever the
                        // constructor runs.
                        viewModel.fragmentList.get(0).activity!!.runOnUiThread {
                            val err = context.getString(R.string.err_network)
                            Util.Toast(context, err)
                        }
                    }
                } catch (e: Exception) {

                }
            }
        } else {
            // Every request carries the session fields from Global.userInfo and the view model's
            // paging cursor; last_id is whatever an earlier answer's options stored in onResponse,
            // so successive calls on one view model fetch successive pages. addProperty replaces
            // any same-named property the caller already set.
            request.addProperty("u_id", Global.userInfo.id)
            request.addProperty("nskey", Global.userInfo.nskey)
            request.addProperty("last_id", viewModel.last_id)
            request.addProperty("locale", Util.getLocale(context))

            Util.Log("BKY_LAMBDA_REQ", "call lambda [" + Global.CONNECT_SERVER + "_" + functionName + "]")

            // Set before execute so a list that checks isLoading does not start a second request
            // while this one runs; the success path in doInBackground or onFailure clears it.
            viewModel.isLoading = true
            // execute runs doInBackground on a worker thread with request as params[0], then
            // onPostExecute on the main thread with the int it returned.
            execute(request)
        }
    }

    /**
     * Runs on the worker thread, so onResponse and onFailure change viewModel and Global off the
     * main thread. The stage-prefixed key selects one proxy method; the qa_, pro_ and dev_ groups
     * each list the same set of function names.
     */
    override fun doInBackground(vararg params: JsonObject): Int {
        try {
            // Stays null when the key matches no branch, such as an unknown stage or function;
            // response!! below then throws NullPointerException, which the generic catch sends to
            // onFailure.
            var response: ResponseClass? = null

            // the lambda name is the server stage joined with the function name
            when (Global.CONNECT_SERVER + "_" + functionName) {
                "qa_bs_login_user" -> {
                    response = funtionInterface.qa_bs_login_user(params[0])
                }
                "qa_bs_check_user" -> {
                    response = funtionInterface.qa_bs_join_user(params[0])
                }
                "qa_bs_user_info" -> {
                    response = funtionInterface.qa_bs_user_info(params[0])
                }
                "qa_bs_valid_phone" -> {
                    response = funtionInterface.qa_bs_valid_phone(params[0])
                }
                "qa_bs_join_user" -> {
                    response = funtionInterface.qa_bs_join_user(params[0])
                }
                "qa_bs_join_email_user" -> {
                    response = funtionInterface.qa_bs_join_email_user(params[0])
                }
                "qa_bs_check_user_name" -> {
                    response = funtionInterface.qa_bs_check_user_name(params[0])
                }
                "qa_bs_user_notify" -> {
                    response = funtionInterface.qa_bs_user_notify(params[0])
                }

                "qa_bs_update_user_info" -> {
                    response = funtionInterface.qa_bs_update_user_info(params[0])
                }
                "qa_bs_update_user_like_review" -> {
                    response = funtionInterface.qa_bs_update_user_like_review(params[0])
                }

                "qa_bs_find_password" -> {
                    response = funtionInterface.qa_bs_find_password(params[0])
                }

                "qa_bs_cfg" -> {
                    response = funtionInterface.qa_bs_cfg(params[0])
                }
                "qa_bs_languages" -> {
                    response = funtionInterface.qa_bs_languages(params[0])
                }
                "qa_bs_update_user_device" -> {
                    response = funtionInterface.qa_bs_update_user_device(params[0])
                }

                "qa_bs_biz_list" -> {
                    response = funtionInterface.qa_bs_biz_list(params[0])
                }
                "qa_bs_reviews" -> {
                    response = funtionInterface.qa_bs_reviews(params[0])
                }
                "qa_bs_events" -> {
                    response = funtionInterface.qa_bs_events(params[0])
                }
                "qa_bs_best_reviews" -> {
                    response = funtionInterface.qa_bs_best_reviews(params[0])
                }
                "qa_bs_reviews_detail" -> {
                    response = funtionInterface.qa_bs_reviews(params[0])
                }
                "qa_bs_boards" -> {
                    response = funtionInterface.qa_bs_boards(params[0])
                }
                "qa_bs_category" -> {
                    response = funtionInterface.qa_bs_category(params[0])
                }

                "qa_bs_add_review" -> {
                    response = funtionInterface.qa_bs_add_review(params[0])
                }
                "qa_bs_videos" -> {
                    response = funtionInterface.qa_bs_videos(params[0])
                }
                "qa_bs_notices" -> {
                    response = funtionInterface.qa_bs_notices(params[0])
                }

                "qa_bs_biz_info" -> {
                    response = funtionInterface.qa_bs_biz_info(params[0])
                }
                "qa_bs_replys" -> {
                    response = funtionInterface.qa_bs_replys(params[0])
                }
                "qa_bs_biz_members" -> {
                    response = funtionInterface.qa_bs_biz_members(params[0])
                }
                "qa_bs_add_consult" -> {
                    response = funtionInterface.qa_bs_add_consult(params[0])
                }
                "qa_bs_consult_check" -> {
                    response = funtionInterface.qa_bs_consult_check(params[0])
                }
                "qa_bs_add_review_reply" -> {
                    response = funtionInterface.qa_bs_add_review_reply(params[0])
                }
                "qa_bs_update_reply" -> {
                    response = funtionInterface.qa_bs_update_reply(params[0])
                }
                "qa_bs_faq" -> {
                    response = funtionInterface.qa_bs_faq(params[0])
                }
                "qa_bs_update_review" -> {
                    response = funtionInterface.qa_bs_update_review(params[0])
                }
                "qa_bs_consult" -> {
                    response = funtionInterface.qa_bs_consult(params[0])
                }
                "qa_bs_join_consult" -> {
                    response = funtionInterface.qa_bs_join_consult(params[0])
                }
                "qa_bs_user_consult" -> {
                    response = funtionInterface.qa_bs_user_consult(params[0])
                }
                "qa_bs_update_user_like_event" -> {
                    response = funtionInterface.qa_bs_update_user_like_event(params[0])
                }

                "qa_bs_consult_biz_list" -> {
                    response = funtionInterface.qa_bs_consult_biz_list(params[0])
                }

                "qa_bs_consult_list" -> {
                    response = funtionInterface.qa_bs_consult_list(params[0])
                }
                "qa_bs_consult_hide" -> {
                    response = funtionInterface.qa_bs_consult_hide(params[0])
                }
                "qa_bs_consult_chat" -> {
                    response = funtionInterface.qa_bs_consult_chat(params[0])
                }


                "qa_bs_add_event_review" -> {
                    response = funtionInterface.qa_bs_add_event_review(params[0])
                }
                "qa_bs_event_reviews" -> {
                    response = funtionInterface.qa_bs_event_reviews(params[0])
                }

                "qa_bs_join_event" -> {
                    response = funtionInterface.qa_bs_join_event(params[0])
                }

                "qa_bs_event_info" -> {
                    response = funtionInterface.qa_bs_event_info(params[0])
                }

                "pro_bs_login_user" -> {
                    // From here the pro_ keys: the same function names as the qa_ group, reached
                    // through the pro_ methods of the proxy.
                    response = funtionInterface.pro_bs_login_user(params[0])
                }
                "pro_bs_check_user" -> {
                    response = funtionInterface.pro_bs_join_user(params[0])
                }
                "pro_bs_user_info" -> {
                    response = funtionInterface.pro_bs_user_info(params[0])
                }
                "pro_bs_valid_phone" -> {
                    response = funtionInterface.pro_bs_valid_phone(params[0])
                }
                "pro_bs_join_user" -> {
                    response = funtionInterface.pro_bs_join_user(params[0])
                }
                "pro_bs_join_email_user" -> {
                    response = funtionInterface.pro_bs_join_email_user(params[0])
                }
                "pro_bs_check_user_name" -> {
                    response = funtionInterface.pro_bs_check_user_name(params[0])
                }
                "pro_bs_user_notify" -> {
                    response = funtionInterface.pro_bs_user_notify(params[0])
                }


                "pro_bs_update_user_info" -> {
                    response = funtionInterface.pro_bs_update_user_info(params[0])
                }
                "pro_bs_update_user_like_review" -> {
                    response = funtionInterface.pro_bs_update_user_like_review(params[0])
                }
                "pro_bs_update_reply" -> {
                    response = funtionInterface.pro_bs_update_reply(params[0])
                }

                "pro_bs_find_password" -> {
                    response = funtionInterface.pro_bs_find_password(params[0])
                }

                "pro_bs_cfg" -> {
                    response = funtionInterface.pro_bs_cfg(params[0])
                }
                "pro_bs_languages" -> {
                    response = funtionInterface.pro_bs_languages(params[0])
                }
                "pro_bs_update_user_device" -> {
                    response = funtionInterface.pro_bs_update_user_device(params[0])
                }


                "pro_bs_biz_list" -> {
                    response = funtionInterface.pro_bs_biz_list(params[0])
                }
                "pro_bs_reviews" -> {
                    response = funtionInterface.pro_bs_reviews(params[0])
                }
                "pro_bs_events" -> {
                    response = funtionInterface.pro_bs_events(params[0])
                }
                "pro_bs_best_reviews" -> {
                    response = funtionInterface.pro_bs_best_reviews(params[0])
                }
                "pro_bs_reviews_detail" -> {
                    response = funtionInterface.pro_bs_reviews(params[0])
                }
                "pro_bs_boards" -> {
                    response = funtionInterface.pro_bs_boards(params[0])
                }
                "pro_bs_category" -> {
                    response = funtionInterface.pro_bs_category(params[0])
                }

                "pro_bs_add_review" -> {
                    response = funtionInterface.pro_bs_add_review(params[0])
                }
                "pro_bs_videos" -> {
                    response = funtionInterface.pro_bs_videos(params[0])
                }
                "pro_bs_notices" -> {
                    response = funtionInterface.pro_bs_notices(params[0])
                }

                "pro_bs_biz_info" -> {
                    response = funtionInterface.pro_bs_biz_info(params[0])
                }
                "pro_bs_replys" -> {
                    response = funtionInterface.pro_bs_replys(params[0])
                }
                "pro_bs_biz_members" -> {
                    response = funtionInterface.pro_bs_biz_members(params[0])
                }
                "pro_bs_add_consult" -> {
                    response = funtionInterface.pro_bs_add_consult(params[0])
                }
                "pro_bs_consult_check" -> {
                    response = funtionInterface.pro_bs_consult_check(params[0])
                }
                "pro_bs_add_review_reply" -> {
                    response = funtionInterface.pro_bs_add_review_reply(params[0])
                }
                "pro_bs_faq" -> {
                    response = funtionInterface.pro_bs_faq(params[0])
                }
                "pro_bs_update_review" -> {
                    response = funtionInterface.pro_bs_update_review(params[0])
                }
                "pro_bs_consult" -> {
                    response = funtionInterface.pro_bs_consult(params[0])
                }
                "pro_bs_join_consult" -> {
                    response = funtionInterface.pro_bs_join_consult(params[0])
                }
                "pro_bs_user_consult" -> {
                    response = funtionInterface.pro_bs_user_consult(params[0])
                }
                "pro_bs_update_user_like_event" -> {
                    response = funtionInterface.pro_bs_update_user_like_event(params[0])
                }

                "pro_bs_consult_biz_list" -> {
                    response = funtionInterface.pro_bs_consult_biz_list(params[0])
                }

                "pro_bs_consult_list" -> {
                    response = funtionInterface.pro_bs_consult_list(params[0])
                }
                "pro_bs_consult_hide" -> {
                    response = funtionInterface.pro_bs_consult_hide(params[0])
                }
                "pro_bs_consult_chat" -> {
                    response = funtionInterface.pro_bs_consult_chat(params[0])
                }

                "pro_bs_add_event_review" -> {
                    response = funtionInterface.pro_bs_add_event_review(params[0])
                }
                "pro_bs_event_reviews" -> {
                    response = funtionInterface.pro_bs_event_reviews(params[0])
                }

                "pro_bs_join_event" -> {
                    response = funtionInterface.pro_bs_join_event(params[0])
                }

                "pro_bs_event_info" -> {
                    response = funtionInterface.pro_bs_event_info(params[0])
                }


                "dev_bs_login_user" -> {
                    // From here the dev_ keys, again the same function names, reached through the
                    // dev_ methods of the proxy.
                    response = funtionInterface.dev_bs_login_user(params[0])
                }
                "dev_bs_check_user" -> {
                    response = funtionInterface.dev_bs_join_user(params[0])
                }
                "dev_bs_user_info" -> {
                    response = funtionInterface.dev_bs_user_info(params[0])
                }
                "dev_bs_valid_phone" -> {
                    response = funtionInterface.dev_bs_valid_phone(params[0])
                }
                "dev_bs_join_user" -> {
                    response = funtionInterface.dev_bs_join_user(params[0])
                }
                "dev_bs_join_email_user" -> {
                    response = funtionInterface.dev_bs_join_email_user(params[0])
                }
                "dev_bs_check_user_name" -> {
                    response = funtionInterface.dev_bs_check_user_name(params[0])
                }
                "dev_bs_user_notify" -> {
                    response = funtionInterface.dev_bs_user_notify(params[0])
                }


                "dev_bs_update_user_info" -> {
                    response = funtionInterface.dev_bs_update_user_info(params[0])
                }
                "dev_bs_update_user_like_review" -> {
                    response = funtionInterface.dev_bs_update_user_like_review(params[0])
                }
                "dev_bs_update_reply" -> {
                    response = funtionInterface.dev_bs_update_reply(params[0])
                }

                "dev_bs_find_password" -> {
                    response = funtionInterface.dev_bs_find_password(params[0])
                }

                "dev_bs_cfg" -> {
                    response = funtionInterface.dev_bs_cfg(params[0])
                }
                "dev_bs_languages" -> {
                    response = funtionInterface.dev_bs_languages(params[0])
                }
                "dev_bs_update_user_device" -> {
                    response = funtionInterface.dev_bs_update_user_device(params[0])
                }


                "dev_bs_biz_list" -> {
                    response = funtionInterface.dev_bs_biz_list(params[0])
                }
                "dev_bs_reviews" -> {
                    response = funtionInterface.dev_bs_reviews(params[0])
                }
                "dev_bs_events" -> {
                    response = funtionInterface.dev_bs_events(params[0])
                }
                "dev_bs_best_reviews" -> {
                    response = funtionInterface.dev_bs_best_reviews(params[0])
                }
                "dev_bs_reviews_detail" -> {
                    response = funtionInterface.dev_bs_reviews(params[0])
                }
                "dev_bs_boards" -> {
                    response = funtionInterface.dev_bs_boards(params[0])
                }
                "dev_bs_category" -> {
                    response = funtionInterface.dev_bs_category(params[0])
                }

                "dev_bs_add_review" -> {
                    response = funtionInterface.dev_bs_add_review(params[0])
                }
                "dev_bs_videos" -> {
                    response = funtionInterface.dev_bs_videos(params[0])
                }
                "dev_bs_notices" -> {
                    response = funtionInterface.dev_bs_notices(params[0])
                }

                "dev_bs_biz_info" -> {
                    response = funtionInterface.dev_bs_biz_info(params[0])
                }
                "dev_bs_replys" -> {
                    response = funtionInterface.dev_bs_replys(params[0])
                }
                "dev_bs_biz_members" -> {
                    response = funtionInterface.dev_bs_biz_members(params[0])
                }
                "dev_bs_add_consult" -> {
                    response = funtionInterface.dev_bs_add_consult(params[0])
                }
                "dev_bs_consult_check" -> {
                    response = funtionInterface.dev_bs_consult_check(params[0])
                }
                "dev_bs_add_review_reply" -> {
                    response = funtionInterface.dev_bs_add_review_reply(params[0])
                }
                "dev_bs_faq" -> {
                    response = funtionInterface.dev_bs_faq(params[0])
                }
                "dev_bs_update_review" -> {
                    response = funtionInterface.dev_bs_update_review(params[0])
                }
                "dev_bs_consult" -> {
                    response = funtionInterface.dev_bs_consult(params[0])
                }
                "dev_bs_join_consult" -> {
                    response = funtionInterface.dev_bs_join_consult(params[0])
                }
                "dev_bs_user_consult" -> {
                    response = funtionInterface.dev_bs_user_consult(params[0])
                }
                "dev_bs_update_user_like_event" -> {
                    response = funtionInterface.dev_bs_update_user_like_event(params[0])
                }

                "dev_bs_consult_biz_list" -> {
                    response = funtionInterface.dev_bs_consult_biz_list(params[0])
                }

                "dev_bs_consult_list" -> {
                    response = funtionInterface.dev_bs_consult_list(params[0])
                }
                "dev_bs_consult_hide" -> {
                    response = funtionInterface.dev_bs_consult_hide(params[0])
                }
                "dev_bs_consult_chat" -> {
                    response = funtionInterface.dev_bs_consult_chat(params[0])
                }

                "dev_bs_add_event_review" -> {
                    response = funtionInterface.dev_bs_add_event_review(params[0])
                }
                "dev_bs_event_reviews" -> {
                    response = funtionInterface.dev_bs_event_reviews(params[0])
                }

                "dev_bs_join_event" -> {
                    response = funtionInterface.dev_bs_join_event(params[0])
                }

                "dev_bs_event_info" -> {
                    response = funtionInterface.dev_bs_event_info(params[0])
                }
            }
            // The loading flag is cleared once the answer is wholly read: a list laid out while its
            // page is still being added would otherwise ask for the next page before this one is in.
            return onResponse(response!!).also { viewModel.isLoading = false }
        }catch(e: LambdaFunctionException){
                // Raised by the invoker when the remote function itself reports an error, as
                // opposed to transport or parsing failures, which the next catch takes; both end
                // in onFailure.
                Util.Log("BKY","LambdaFunctionException Err !! : " + e);
            return onFailure()
        } catch (e: Exception) {
            // Also catches anything thrown inside onResponse, such as a ClassCastException from a
            // view model of the wrong type or a missing JSON field; items onResponse already added
            // to a list before throwing stay there.
            Util.Log("BKY", "Lambda Exception Err !! : " + e.toString())

            return onFailure()
        }

    }

    // A call that fails on the way is read as a refusal without data: the screen gets the signal its
    // answer would give, with err_network as the result, and a list keeps its paging state.
    fun onFailure(): Int {
        // Saved because onResponse on an answer without data marks branches such as bs_reviews,
        // bs_replys, bs_user_notify and the login and join branches complete; restoring it keeps
        // the list able to ask again for the page that failed.
        val isListComplete = viewModel.isListComplete
        // Running the answer through onResponse gives the screen the same refresh code it would
        // get for that function; any exception from this pass yields RETURN_NULL, so onPostExecute
        // then signals nothing.
        val result_code = try { onResponse(ResponseClass()) } catch (e: Exception) { RETURN_NULL }
        viewModel.isListComplete = isListComplete
        // Written after onResponse so it replaces the code and message that pass put in result.
        viewModel.result = ModelNetworkMsg("", context.getString(R.string.err_network))
        // Cleared here because the success path's clearing in doInBackground is skipped when an
        // exception is thrown.
        viewModel.isLoading = false
        return result_code
    }

    /**
     * Turns one answer into view-model state and picks the refresh code. The common part runs
     * first: data becomes a JsonArray, the code and the first item's msg go to viewModel.result,
     * and paging options update last_id and isListComplete. Then the branch for the bare function
     * name parses items. Called on the worker thread by doInBackground and by onFailure.
     */
    fun onResponse(response: ResponseClass): Int {

        val returnMsg: ResponseClassArr
        val arr = JsonArray()
        if (response.options == null) {
            returnMsg = ResponseClassArr(response.code, arr)
        } else {
            returnMsg = ResponseClassArr(response.code, arr, response.options)
        }

        // Flattens data so every branch can loop over it: an array contributes its elements, any
        // other element one entry, null none. For example data [{...},{...}] gives size 2, and a
        // single object {...} gives size 1.
        if (response.data != null) {
            if (response.data!!.isJsonArray) {
                for (item in response.data!!.asJsonArray) {
                    arr.add(item)
                }
            } else {
                arr.add(response.data!!)
            }
        }

        Util.Log("BKY_LAMBDA_RES", "[" + functionName + "] " + returnMsg.code + " , [" + returnMsg.data.size() + "] , [option] " + returnMsg.options)


        var errMsg = ""
        // Only the first item is checked for msg, and it must be a JSON object: asJsonObject
        // throws IllegalStateException on a primitive or array, which ends in onFailure. Answers
        // without msg leave errMsg empty.
        if (returnMsg.data.size() > 0) {
            if (returnMsg.data.get(0).asJsonObject.get("msg") != null) {
                errMsg = returnMsg.data.get(0).asJsonObject.get("msg").asString
                if (returnMsg.code.equals("0000")) {

                } else {

                }
            }
        }

        // Written for every function before the branch below runs, so result holds the server's
        // code and message even for calls that return RETURN_NULL.
        viewModel.result = ModelNetworkMsg(returnMsg.code, errMsg)


        if (returnMsg.options != null) {
            // The cursor is stored as the JsonElement's toString, so a number 57 becomes "57"
            // while a JSON string "57" keeps its quotes; the init block sends this text back as
            // last_id on the next request.
            if (returnMsg.options!!.get("last_id") != null) {
                val last_id = returnMsg.options!!.get("last_id").toString()
                viewModel.last_id = last_id

                // Completion by short page, checked only when last_id is present: with limit 20, a
                // page of 13 items sets isListComplete and a page of 20 does not. onResponse only
                // ever sets the flag to true.
                if (returnMsg.options!!.get("limit") != null) {
                    if (returnMsg.data.size() < returnMsg.options!!.get("limit").asInt) {
                        viewModel.isListComplete = true
                    }
                }
            }
        }

        // Stored before dispatch, so it is in place for every function, including those without a
        // branch below.
        viewModel.options = returnMsg.options
        // Dispatches on the bare function name, without the stage prefix used in doInBackground; a
        // name with no branch falls through to RETURN_NULL at the end.
        when (functionName) {
            "bs_join_email_user" -> {
                // Gson parses the models' date fields with this pattern; each branch builds its
                // own instance.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                // Items are appended to the view model's dataList, which this class never clears,
                // so entries from earlier calls on the same view model stay ahead of these.
                for (item in returnMsg.data) {
                    viewModel.dataList.add(gson.fromJson(item, ModelUserInfo::class.java))
                }

                if(returnMsg.data == null || returnMsg.data.size() == 0){
                    viewModel.isListComplete = true
                }

                // The user is the entry this answer added; an answer without one leaves the user as it was.
                if (returnMsg.data.size() > 0) Global.userInfo = viewModel.dataList.last() as ModelUserInfo
                // Turns a null img_url into an empty string on whichever user is current: the new
                // one, or the previous one when the answer carried none.
                if(Global.userInfo.img_url == null) {
                    Global.userInfo.img_url = ""
                }

                return RETURN_LIST
            }
            "bs_join_user" -> {
                // Same handling as bs_join_email_user: parse the users, mark the list complete on
                // an empty answer, adopt the last user added.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    viewModel.dataList.add(gson.fromJson(item, ModelUserInfo::class.java))
                }
                if(returnMsg.data == null || returnMsg.data.size() == 0){
                    viewModel.isListComplete = true
                }

                // The user is the entry this answer added; an answer without one leaves the user as it was.
                if (returnMsg.data.size() > 0) Global.userInfo = viewModel.dataList.last() as ModelUserInfo
                if(Global.userInfo.img_url == null) {
                    Global.userInfo.img_url = ""
                }

                return RETURN_LIST
            }
            "bs_login_user" -> {
                // Same handling as the join branches; a successful login replaces Global.userInfo
                // with the returned user.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    viewModel.dataList.add(gson.fromJson(item, ModelUserInfo::class.java))
                }
                if(returnMsg.data == null || returnMsg.data.size() == 0){
                    viewModel.isListComplete = true
                }

                // The user is the entry this answer added; an answer without one leaves the user as it was.
                if (returnMsg.data.size() > 0) Global.userInfo = viewModel.dataList.last() as ModelUserInfo
                if(Global.userInfo.img_url == null) {
                    Global.userInfo.img_url = ""
                }

                return RETURN_LIST
            }
            "bs_user_info" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Each item overwrites UtilOb.trans, so with several items the last one is
                    // kept and an empty answer leaves it unchanged; RETURN_HEADER then sets
                    // dataChangeHeader.
                    UtilOb.trans = gson.fromJson(item, ModelUser::class.java)
                }

                return RETURN_HEADER
            }
            "bs_user_notify" -> {
                for (item in returnMsg.data) {
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                    viewModel.dataList.add(gson.fromJson(item, ModelNotification::class.java))
                }
                // Notifications page like the other lists: appended to dataList, and an empty page
                // marks the list complete.
                if(returnMsg.data == null || returnMsg.data.size() == 0){
                    viewModel.isListComplete = true
                }

                return RETURN_LIST
            }
            "bs_check_user" -> {
                // Only a 0000 answer is read, and it must carry at least one item with an is_user
                // string; the match is exact, so true gives true while TRUE or 1 give false. The
                // cast needs a ViewModelMain; another view model type throws ClassCastException
                // and the call goes to onFailure.
                if (returnMsg.code.equals("0000")) {
                    (viewModel as ViewModelMain).is_user = returnMsg.data.get(0).asJsonObject.get("is_user").asString.equals("true")
                }
                return RETURN_HEADER
            }
            "bs_valid_phone" -> {
                // On 0000 the first item's valid_code is stored on ViewModelMain as a string;
                // other codes leave the previous value in place.
                if (returnMsg.code.equals("0000")) {
                    (viewModel as ViewModelMain).phone_valid_code = returnMsg.data.get(0).asJsonObject.get("valid_code").asString
                }

                return RETURN_HEADER
            }

            "bs_cfg" -> {
                // Reads response.data directly rather than the flattened array, so data must be
                // one object holding the categorys, banners, locale_phone, sns_list and
                // default_img arrays. A missing key throws and the call goes to onFailure, with
                // lists filled before it already grown. Each array is appended to a Global list
                // this class never clears, so a second bs_cfg call adds its entries again.
                for (items in response.data!!.asJsonObject.get("categorys").asJsonArray) {
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                    Global.categoryList.add(gson.fromJson(items, ModelCatetory::class.java))
                }
                for (items in response.data!!.asJsonObject.get("banners").asJsonArray) {
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                    Global.bannerList.add(gson.fromJson(items, ModelBanner::class.java))
                }
                for (items in response.data!!.asJsonObject.get("locale_phone").asJsonArray) {
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                    Global.countryList.add(gson.fromJson(items, ModelCountry::class.java))
                }
                for (items in response.data!!.asJsonObject.get("sns_list").asJsonArray) {
                    val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                    Global.snsList.add(gson.fromJson(items, ModelSns::class.java))
                }
                for (items in response.data!!.asJsonObject.get("default_img").asJsonArray) {
                    // default_img is filled from name to img_url, one pair per entry.
                    Global.default_img.put(items.asJsonObject.get("name").asString, items.asJsonObject.get("img_url").asString)
                }

                // only the first Android entry is used as the app version info
                for(items in response.options!!.asJsonObject.get("versions").asJsonArray){
                    // The device match is case-sensitive; if no entry is ANDROID, Global.appInfo
                    // keeps its earlier value. options must be present with a versions array,
                    // otherwise the call goes to onFailure.
                    if(items.asJsonObject.get("device").asString.equals("ANDROID")){
                        Util.Log("item : " + items)
                        val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                        Global.appInfo = gson.fromJson(items, ModelAppInfo::class.java)
                        break
                    }
                }

                return RETURN_HEADER
            }

            "bs_check_user_name" -> {
                // On 0000 the first item's name is stored as getInitNickname on ViewModelMain;
                // other codes leave it unchanged.
                if (returnMsg.code.equals("0000")) {
                    (viewModel as ViewModelMain).getInitNickname = returnMsg.data.get(0).asJsonObject.get("name").asString
                }

                return RETURN_HEADER
            }

            "bs_update_user_info" -> {

                // No data is parsed for this function; the code alone makes onPostExecute set
                // dataChange, with viewModel.result carrying the server's code and message.
                return RETURN_LIST
            }

            "bs_update_user_like_review" -> {

                // Likes raise no refresh signal; only viewModel.result records the outcome, and
                // the like event below is handled the same way.
                return RETURN_NULL
            }
            "bs_update_user_like_event" -> {

                return RETURN_NULL
            }

            "bs_languages" -> {
                // Languages are appended to dataList without any completion check.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    viewModel.dataList.add(gson.fromJson(item, ModelLanguage::class.java))
                }

                return RETURN_LIST
            }

            "bs_biz_list" -> {
                // Appended to a Global list rather than the view model, and RETURN_NULL means
                // onPostExecute sets no observable for this call.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    Global.reviewBizList.add(gson.fromJson(item, ModelReviewBiz::class.java))
                }

                return RETURN_NULL
            }

            "bs_reviews" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Every item must carry cell_type: cell-text rows become ModelText and all
                    // others ModelReviews; an item without it throws and the call goes to
                    // onFailure.
                    if (item.asJsonObject.get("cell_type").asString.equals("cell-text")) {
                        viewModel.dataList.add(gson.fromJson(item, ModelText::class.java))
                    } else {
                        viewModel.dataList.add(gson.fromJson(item, ModelReviews::class.java))
                    }
                }

                // An empty page marks the list complete even when options gave no limit.
                if(returnMsg.data == null || returnMsg.data.size() == 0){
                    viewModel.isListComplete = true
                }

                return RETURN_LIST
            }
            "bs_best_reviews" -> {
                // Needs a ViewModelReview; best reviews go to dataListBest, not dataList, and
                // refresh the header instead of the list.
                val review = viewModel as ViewModelReview
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    review.dataListBest.add(gson.fromJson(item, ModelReviews::class.java))
                }

                return RETURN_HEADER
            }
            "bs_reviews_detail" -> {
                val review = viewModel as ViewModelReview
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // With several items the last one becomes detailItem; an empty answer leaves
                    // it as it was.
                    review.detailItem = gson.fromJson(item, ModelReviews::class.java)
                }

                return RETURN_HEADER
            }

            "bs_add_review" -> {

                return RETURN_LIST
            }

            "bs_add_review_reply" -> {
                // insert_id comes from options, not data, and is parsed from the JsonElement's
                // text: a number 42 gives 42, while a JSON string "42" keeps its quotes and
                // parseInt throws NumberFormatException, ending in onFailure. The comment
                // observable is set here on the worker thread, and RETURN_NULL keeps onPostExecute
                // from signalling again.
                UtilOb.id = Integer.parseInt(returnMsg.options!!.get("insert_id").toString())
                (viewModel as ViewModelReview).dataChangeComment.set(true)
                return RETURN_NULL
            }

            "bs_biz_info" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // viewModel.data ends as the last item; an empty answer leaves it as it was,
                    // yet RETURN_LIST still sets dataChange.
                    viewModel.data = gson.fromJson(item, ModelBiz::class.java)
                }

                return RETURN_LIST
            }

            "bs_biz_members" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Business members go to a Global list, again with no refresh signal from
                    // onPostExecute.
                    Global.reviewBizMemberList.add(gson.fromJson(item, ModelReviewMember::class.java))
                }

                return RETURN_NULL
            }

            "bs_add_consult" -> {

                // No data is read; the header refresh carries the result in viewModel.result.
                // bs_consult_check, bs_join_consult, bs_consult_hide, bs_add_event_review and
                // bs_find_password below work the same way.
                return RETURN_HEADER
            }

            "bs_events" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Three row kinds by cell_type: cell-text, cell-video, and everything else as
                    // ModelExplore. Unlike bs_reviews, an empty page does not mark the list
                    // complete here; only the limit check above can.
                    if (item.asJsonObject.get("cell_type").asString.equals("cell-text")) {
                        viewModel.dataList.add(gson.fromJson(item, ModelText::class.java))
                    } else if (item.asJsonObject.get("cell_type").asString.equals("cell-video")) {
                        viewModel.dataList.add(gson.fromJson(item, ModelVideo::class.java))
                    } else {
                        viewModel.dataList.add(gson.fromJson(item, ModelExplore::class.java))
                    }
                }

                return RETURN_LIST
            }

            "bs_videos" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Videos are appended to dataList with no completion check of their own.
                    viewModel.dataList.add(gson.fromJson(item, ModelVideo::class.java))
                }

                return RETURN_LIST
            }

            "bs_notices" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

                for (item in returnMsg.data) {
                    viewModel.dataList.add(gson.fromJson(item, ModelNotice::class.java))
                }

                return RETURN_LIST
            }

            "bs_replys" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Same split as bs_reviews, with ModelComment for the non-text rows; an empty
                    // page marks the list complete.
                    if (item.asJsonObject.get("cell_type").asString.equals("cell-text")) {
                        viewModel.dataList.add(gson.fromJson(item, ModelText::class.java))
                    } else {
                        viewModel.dataList.add(gson.fromJson(item, ModelComment::class.java))
                    }

                }
                if(returnMsg.data == null || returnMsg.data.size() == 0){
                    viewModel.isListComplete = true
                }

                return RETURN_LIST
            }

            "bs_update_review" -> {
                // No data is read; RETURN_DOT makes onPostExecute cast the view model to
                // ViewModelReview and set dotAction.
                return RETURN_DOT
            }

            "bs_faq" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

                for (item in returnMsg.data) {
                    // FAQ entries are parsed with the same ModelNotice type as bs_notices.
                    viewModel.dataList.add(gson.fromJson(item, ModelNotice::class.java))
                }

                return RETURN_LIST
            }

            "bs_consult_check" -> {

                return RETURN_HEADER
            }

            "bs_consult" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                // A refusal's data holds its message, not a request.
                if (returnMsg.code.equals("0000")) {
                    for (item in returnMsg.data) {
                        viewModel.dataList.add(gson.fromJson(item, ModelConsult::class.java))
                    }
                }

                // RETURN_LIST is returned for refusals too, so the list refreshes with nothing
                // added.
                return RETURN_LIST
            }

            "bs_join_consult" -> {

                return RETURN_HEADER
            }

            "bs_consult_biz_list" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()

                for (item in returnMsg.data) {
                    // Businesses for consultation are appended to dataList with no completion
                    // check.
                    viewModel.dataList.add(gson.fromJson(item, ModelConsultBiz::class.java))
                }

                return RETURN_LIST
            }

            "bs_consult_list" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Unlike bs_consult, items are parsed whatever the code, so every item of the
                    // answer must fit ModelConsult.
                    viewModel.dataList.add(gson.fromJson(item, ModelConsult::class.java))
                }

                return RETURN_LIST
            }
            "bs_consult_hide" -> {

                return RETURN_HEADER
            }
            "bs_consult_chat" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Chat rooms join dataList like any other list page.
                    viewModel.dataList.add(gson.fromJson(item, ModelChatRoom::class.java))
                }

                return RETURN_LIST
            }

            "bs_event_info" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Event details are parsed as ModelExplore, the same type bs_events uses for
                    // its non-text, non-video rows.
                    viewModel.dataList.add(gson.fromJson(item, ModelExplore::class.java))
                }

                return RETURN_LIST
            }

            "bs_add_event_review" -> {

                return RETURN_HEADER
            }

            "bs_event_reviews" -> {
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create()
                for (item in returnMsg.data) {
                    // Event reviews are appended to dataList; an empty page does not mark the list
                    // complete here.
                    viewModel.dataList.add(gson.fromJson(item, ModelExploreReview::class.java))
                }

                return RETURN_LIST
            }
            "bs_join_event" -> {

                // No data is read, yet RETURN_LIST makes onPostExecute set dataChange.
                return RETURN_LIST
            }
            "bs_find_password" -> {

                return RETURN_HEADER
            }
        }
        // Reached by names with no branch, including bs_update_user_device, bs_boards,
        // bs_category, bs_update_reply and bs_user_consult, which doInBackground can call; their
        // answers only set result, last_id and options.
        return RETURN_NULL
    }

    /**
     * Accessors for the result codes; a setter changes which number onResponse returns and
     * onPostExecute matches, for this instance only. RETURN_HEADER has a getter but no setter.
     */
    fun getRETURN_NULL(): Int {
        return RETURN_NULL
    }

    fun setRETURN_NULL(value: Int) {
        RETURN_NULL = value
    }

    fun getRETURN_HEADER(): Int {
        return RETURN_HEADER
    }

    fun getRETURN_LIST(): Int {
        return RETURN_LIST
    }

    fun setRETURN_LIST(value: Int) {
        RETURN_LIST = value
    }

    fun getRETURN_DOT(): Int {
        return RETURN_DOT
    }

    fun setRETURN_DOT(value: Int) {
        RETURN_DOT = value
    }

    /**
     * Runs on the main thread with the code doInBackground returned and turns it into at most one
     * observable set(true). The first test is on the literal -1, so -1 gives no signal even after
     * setRETURN_NULL changes the field. The RETURN_DOT branch needs a ViewModelReview, and in
     * onResponse only bs_update_review returns RETURN_DOT.
     */
    override fun onPostExecute(result_code: Int) {
        if (result_code == -1) {
            // nothing to refresh
        } else if (result_code == RETURN_NULL) {

        } else if (result_code == RETURN_HEADER) {
            // The header observable: used by the branches that store single values, such as
            // bs_user_info, bs_cfg and bs_best_reviews.
            viewModel.dataChangeHeader.set(true)
        } else if (result_code == RETURN_LIST) {
            // The list observable: used by the branches that append to dataList or replace
            // viewModel.data.
            viewModel.dataChange.set(true)
        } else if (result_code == RETURN_DOT) {
            (viewModel as ViewModelReview).dotAction.set(true)
        }
    }
}
