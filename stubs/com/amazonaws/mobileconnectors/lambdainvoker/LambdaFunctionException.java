/*
 * Stand-in for the AWS Lambda invoker (aws-android-sdk-lambda, not served by the registry): thrown by
 * a proxy call when the function fails or no backend answers it.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

public class LambdaFunctionException extends RuntimeException {

    public LambdaFunctionException(String message) {
        super(message);
    }

    public LambdaFunctionException(String message, Throwable cause) {
        super(message, cause);
    }
}
