package com.pellevex.casemaster.model;

import java.util.ArrayList;

/**
 * Answer of getCommentList: the comments of a post, oldest first.
 */
public class DiscussDetial {
    private int errCode;
    private String errMsg;
    private ArrayList<Post> comments;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ArrayList<Post> getComments() {
        return comments;
    }
}
