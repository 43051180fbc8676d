/*
 * Copies a server instruction into public fields a game reads, renaming msg to content. The rule
 * name and trace id are kept read-only for tracing.
 */
package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/**
 * An anti-addiction instruction as the game's listener gets it.
 */
public class AntiAddictRet {
    public int type;
    public String title;
    public String content;
    public String ruleFamily;
    public String url;
    private final String ruleName;
    private final String traceId;

    public AntiAddictRet(SingleInstructionModel model, String traceId) {
        type = model.type;
        title = model.title;
        content = model.msg;
        ruleFamily = model.ruleFamily;
        url = model.url;
        // The rule name and trace id are final and readable only through the getters, unlike the
        // public fields.
        ruleName = model.ruleName;
        this.traceId = traceId;
    }

    public String getTraceRuleName() {
        return ruleName;
    }

    public String getTraceId() {
        return traceId;
    }
}
