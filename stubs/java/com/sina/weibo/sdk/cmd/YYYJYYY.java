// Stand-in for the Sina Weibo SDK's command base (cmd.YYYJYYY): a command of a type, filled
// from JSON through JJYYYYJYJYY, which subclasses extend.
package com.sina.weibo.sdk.cmd;

import org.json.JSONObject;

public class YYYJYYY {
    private String type;

    public YYYJYYY() {
    }

    public YYYJYYY(String type) {
        this.type = type;
    }

    public YYYJYYY(JSONObject json) {
        JJYYYYJYJYY(json);
    }

    public void JJYYYYJYJYY(JSONObject json) {
    }
}
