// Stand-in for Tencent Matrix's report record (com.tencent.matrix.report.Issue); the Matrix library is not served
// by a Maven registry. An issue carries a tag and its JSON content, as the frame monitors fill and read it.
package com.tencent.matrix.report;

import org.json.JSONObject;

public class Issue {
    private String tag;
    private JSONObject content;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject content) {
        this.content = content;
    }
}
