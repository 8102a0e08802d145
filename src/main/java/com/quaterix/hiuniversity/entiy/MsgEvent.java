/*
 * Carries the position of a tapped personal info row; it is fixed when built and cannot change.
 */
package com.quaterix.hiuniversity.entiy;

/**
 * 个人信息列表点击事件
 */
public class MsgEvent {

    private int position;

    public MsgEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
