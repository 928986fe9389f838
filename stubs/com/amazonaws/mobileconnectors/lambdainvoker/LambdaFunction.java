/*
 * Stand-in for the AWS Lambda invoker's annotation (aws-android-sdk-lambda is not served by the registry):
 * marks a method of a proxy interface as a Lambda function named like the method.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LambdaFunction {
}
