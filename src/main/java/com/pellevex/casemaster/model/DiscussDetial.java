package com.pellevex.casemaster.model;

import java.util.ArrayList;

/**
 * Answer of getCommentList: the comments of a post, oldest first.
 */
public class DiscussDetial {
    private ArrayList<Post> comments;

    public ArrayList<Post> getComments() {
        return comments;
    }
}
