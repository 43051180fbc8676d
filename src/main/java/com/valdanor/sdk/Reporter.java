package com.valdanor.sdk;

public interface Reporter {
    void report(int reqCode,String traceId);

    void flush();
}
