/*
 * Contract for sources that supply string key-value info and receive crash data.
 */
package com.valdanor.oaid.callback;

import com.valdanor.crash.ExceptionBean;

import java.util.Map;

public interface OaidSource {

    Map<String, String> getInfoMap();

    void onCrash(ExceptionBean exceptionBean);
}
