package com.norrebex.norrebex.network.lambda;

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaFunction;
import com.google.gson.JsonObject;

/**
 * A proxy for invoking AWS Lambda functions.
 * Each method invokes the Lambda function of the same name.
 */
public interface AWSLambdaFunction {

    /**
     * Invoke the Lambda function "dev_bs_login_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_login_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_join_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_join_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_find_password".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_find_password(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_faq".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_faq(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_best_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_best_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_replys".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_replys(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_update_user_like_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_update_user_like_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_update_user_device".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_update_user_device(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_videos".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_videos(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_update_user_like_event".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_update_user_like_event(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_login_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_login_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_consult_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_consult_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_consult_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_consult_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_consult_biz_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_consult_biz_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_biz_members".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_biz_members(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_consult_chat".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_consult_chat(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_update_user_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_update_user_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_user_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_user_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_consult_check".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_consult_check(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_category".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_category(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_join_email_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_join_email_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_category".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_category(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_languages".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_languages(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_notices".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_notices(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_languages".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_languages(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_event_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_event_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_biz_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_biz_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_best_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_best_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_cfg".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_cfg(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_biz_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_biz_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_cfg".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_cfg(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_update_user_device".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_update_user_device(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_faq".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_faq(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_update_reply".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_update_reply(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_join_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_join_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_join_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_join_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_join_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_join_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_add_event_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_add_event_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_boards".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_boards(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_find_password".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_find_password(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_event_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_event_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_update_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_update_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_user_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_user_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_event_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_event_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_valid_phone".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_valid_phone(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_biz_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_biz_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_consult_biz_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_consult_biz_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_update_user_like_event".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_update_user_like_event(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_consult_hide".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_consult_hide(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_best_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_best_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_update_user_like_event".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_update_user_like_event(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_events".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_events(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_update_user_device".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_update_user_device(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_videos".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_videos(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_update_reply".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_update_reply(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_consult_check".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_consult_check(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_join_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_join_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_boards".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_boards(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_event_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_event_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_videos".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_videos(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_notices".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_notices(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_event_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_event_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_valid_phone".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_valid_phone(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_consult_chat".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_consult_chat(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_join_event".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_join_event(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_user_notify".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_user_notify(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_replys".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_replys(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_user_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_user_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_update_reply".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_update_reply(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_add_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_add_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_replys".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_replys(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_update_user_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_update_user_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_join_email_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_join_email_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_biz_members".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_biz_members(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_biz_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_biz_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_add_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_add_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_user_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_user_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_check_user_name".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_check_user_name(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_events".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_events(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_consult_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_consult_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_add_review_reply".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_add_review_reply(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_event_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_event_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_update_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_update_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_consult_hide".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_consult_hide(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_languages".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_languages(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_add_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_add_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_update_user_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_update_user_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_add_event_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_add_event_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_add_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_add_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_check_user_name".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_check_user_name(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_add_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_add_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_events".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_events(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_add_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_add_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_add_review_reply".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_add_review_reply(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_biz_members".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_biz_members(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_boards".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_boards(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_check_user_name".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_check_user_name(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_consult_biz_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_consult_biz_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_consult_chat".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_consult_chat(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_consult_check".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_consult_check(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_consult_hide".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_consult_hide(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_find_password".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_find_password(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_user_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_user_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_user_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_user_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "dev_bs_user_notify".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass dev_bs_user_notify(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_add_event_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_add_event_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_biz_info".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_biz_info(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_cfg".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_cfg(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_faq".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_faq(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_join_consult".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_join_consult(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_join_event".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_join_event(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_reviews".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_reviews(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_update_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_update_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_update_user_like_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_update_user_like_review(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_user_notify".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_user_notify(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "pro_bs_valid_phone".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass pro_bs_valid_phone(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_add_review_reply".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_add_review_reply(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_biz_list".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_biz_list(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_category".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_category(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_join_email_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_join_email_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_join_event".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_join_event(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_login_user".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_login_user(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_notices".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_notices(
            JsonObject request
    );

    /**
     * Invoke the Lambda function "qa_bs_update_user_like_review".
     * The function name is the method name.
     */
    @LambdaFunction
    ResponseClass qa_bs_update_user_like_review(
            JsonObject request
    );

}
