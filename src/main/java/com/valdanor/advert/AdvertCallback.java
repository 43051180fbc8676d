/*
 * Reports either a result of type T or the exception that prevented it.
 */
package com.valdanor.advert;

public interface AdvertCallback<T> {
    void onSuccess(T t);

    void onFailure(Exception e);
}
