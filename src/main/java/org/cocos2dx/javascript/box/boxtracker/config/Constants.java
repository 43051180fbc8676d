package org.cocos2dx.javascript.box.boxtracker.config;

public class Constants {

    /** Where the current WeChat login or share began; reported with its answer. */
    public static String mWXFrom = "";
}
