/*
 * Stand-in for the AWS Lambda invoker (aws-android-sdk-lambda, not served by the registry): build()
 * gives a Proxy of the @LambdaFunction interface that hands each call (name minus stage prefix,
 * request JSON) to a LambdaBackend and reads its JSON answer into the method's return type with Gson.
 */
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

public class LambdaInvokerFactory {

    /** System property naming a LambdaBackend class to use when none was set. */
    public static final String BACKEND_PROPERTY = "lambda.backend";

    private static volatile LambdaBackend backend;
    private static volatile LambdaBackend propertyBackend;
    private static volatile String propertyBackendClass;

    private final Context context;
    private final Regions region;
    private final AWSCredentialsProvider credentialsProvider;
    private final Gson gson = new Gson();

    /**
     * Context, region and credentials are only stored; nothing is signed or sent to AWS, unlike
     * the SDK.
     */
    public LambdaInvokerFactory(Context context, Regions region, AWSCredentialsProvider credentialsProvider) {
        this.context = context;
        this.region = region;
        this.credentialsProvider = credentialsProvider;
    }

    /** Stand-in hook: the backend every proxy call goes to (null: fall back to the system property). */
    public static void setBackend(LambdaBackend lambdaBackend) {
        backend = lambdaBackend;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> interfaceClass) {
        if (interfaceClass == null || !interfaceClass.isInterface()) {
            throw new IllegalArgumentException("build needs an interface, got " + interfaceClass);
        }
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        return call(proxy, method, args);
                    }
                });
    }

    private Object call(Object proxy, Method method, Object[] args) {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "LambdaInvokerProxy(" + proxy.getClass().getInterfaces()[0].getName() + ")";
            }
        }
        if (!method.isAnnotationPresent(LambdaFunction.class)) {
            throw new UnsupportedOperationException("not a @LambdaFunction method: " + method.getName());
        }

        String name = functionName(method.getName());
        String requestJson = requestJson(args);
        String responseJson = resolveBackend(name).invoke(name, requestJson);

        Type returnType = method.getGenericReturnType();
        if (returnType == void.class || returnType == Void.class) {
            return null;
        }
        try {
            return gson.fromJson(responseJson, returnType);
        } catch (JsonParseException e) {
            throw new LambdaFunctionException("cannot read the answer of " + name + ": " + e.getMessage(), e);
        }
    }

    /** "pro_bs_cfg" -> "bs_cfg": the stage prefix up to and including the first '_' is dropped. */
    static String functionName(String methodName) {
        // Unlike the SDK, which uses the method name as it stands, this stub cuts the prefix.
        int cut = methodName.indexOf('_');
        return cut < 0 ? methodName : methodName.substring(cut + 1);
    }

    private String requestJson(Object[] args) {
        if (args == null || args.length == 0 || args[0] == null) {
            return "{}";
        }
        Object request = args[0];
        if (request instanceof JsonElement) {
            return request.toString();
        }
        return gson.toJson(request);
    }

    private static LambdaBackend resolveBackend(String name) {
        LambdaBackend set = backend;
        if (set != null) {
            return set;
        }
        String className = System.getProperty(BACKEND_PROPERTY);
        if (className != null && !className.trim().isEmpty()) {
            className = className.trim();
            synchronized (LambdaInvokerFactory.class) {
                if (propertyBackend == null || !className.equals(propertyBackendClass)) {
                    try {
                        Object instance = Class.forName(className).getDeclaredConstructor().newInstance();
                        propertyBackend = (LambdaBackend) instance;
                        propertyBackendClass = className;
                    } catch (Exception | LinkageError e) {
                        throw new LambdaFunctionException("no backend for " + name
                                + " (cannot create " + BACKEND_PROPERTY + "=" + className + ")", e);
                    }
                }
                return propertyBackend;
            }
        }
        throw new LambdaFunctionException("no backend for " + name);
    }
}
