/*
 * Callback that receives whether a MethodHelper invocation succeeded.
 */
package app.reflect.core;

public interface InvokeCallback {
    public void invokeResult(boolean success);
}
