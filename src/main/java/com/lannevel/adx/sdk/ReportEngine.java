package com.lannevel.adx.sdk;

/** The app's own report engine, handed to the SDK at init; the SDK calls nothing on it yet. */
public interface ReportEngine {
}
