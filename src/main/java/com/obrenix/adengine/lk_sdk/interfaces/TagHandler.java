package com.obrenix.adengine.lk_sdk.interfaces;

/** Handles one XML tag. */
public interface TagHandler<P, R> {
    R handle(P parser);
}
