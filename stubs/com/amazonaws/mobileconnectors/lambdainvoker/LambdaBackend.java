/*
 * Stand-in for the AWS Lambda invoker (aws-android-sdk-lambda, not served by the registry): what
 * actually answers a Lambda call, given the function name without its stage prefix and the request
 * JSON; it answers the response JSON.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

public interface LambdaBackend {

    String invoke(String functionName, String requestJson) throws LambdaFunctionException;
}
