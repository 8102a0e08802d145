/*
 * A pair of strings, option and content, for one row of the personal info list.
 */
package com.quaterix.hiuniversity.entiy;

/**
 * 个人信息列表项
 */
public class MsgEntity {

    private String option;
    private String content;

    public void setOption(String option) {
        this.option = option;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOption() {
        return option;
    }

    public String getContent() {
        return content;
    }
}
