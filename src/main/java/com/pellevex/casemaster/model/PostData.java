package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getPostList: the board's title and its posts.
 */
public class PostData {
    private String title;
    private List<Post> posts;

    public String getTitle() {
        return title;
    }

    public List<Post> getPosts() {
        return posts;
    }
}
