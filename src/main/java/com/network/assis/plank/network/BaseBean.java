/*
 * Generic response envelope holding a typed payload, error text, and a return code and message.
 */
package com.network.assis.plank.network;

public class BaseBean<T> {
    public T response;
    public String err_info;
    public int returnCode;
    public String returnMessage;
}
