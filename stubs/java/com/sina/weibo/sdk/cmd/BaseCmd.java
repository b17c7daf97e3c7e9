// Stand-in for the Sina Weibo SDK's command base (cmd.BaseCmd): a command of a type, filled
// from JSON through initFromJsonObj, which subclasses extend.
package com.sina.weibo.sdk.cmd;

import org.json.JSONObject;

public class BaseCmd {
    private String type;

    public BaseCmd() {
    }

    public BaseCmd(String type) {
        this.type = type;
    }

    public BaseCmd(JSONObject json) {
        initFromJsonObj(json);
    }

    public void initFromJsonObj(JSONObject json) {
    }
}
