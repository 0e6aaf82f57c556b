/*
 * One push-history entry: the message text and its time, as a string in the format noted on the
 * field.
 */
package com.pellevex.casemaster.model;

public class PushDate {
    // yyyy-MM-dd HH:mm:ss
    private String time;
    private String msg;

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }
}
