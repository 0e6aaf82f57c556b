/*
 * Holds a board post or a comment, filled by parsing with getters only, and Serializable for
 * passing between screens. Fields that a comment lacks, such as a title, come back null or 0.
 */
package com.pellevex.casemaster.model;

import java.io.Serializable;

/**
 * A board post, or a comment of one (then commentId is set).
 */
public class Post implements Serializable {
    private int postId;
    private String title;
    private String courtName;
    private String sectionName;
    private int sectionId;
    // 댓글 수
    private int comments;
    // epoch seconds
    private long time;
    private String writerName;
    private int writerId;
    private String mainText;
    /**
     * A missing commentId parses to 0, which is how a plain post reads.
     */
    private int commentId;

    public int getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getCourtName() {
        return courtName;
    }

    public String getSectionName() {
        return sectionName;
    }

    public int getSectionId() {
        return sectionId;
    }

    public int getComments() {
        return comments;
    }

    /**
     * The value is in seconds, while java.util.Date takes milliseconds, so multiply by 1000 before
     * formatting: 90 becomes 90000 ms.
     */
    public long getTime() {
        return time;
    }

    public String getWriterName() {
        return writerName;
    }

    public int getWriterId() {
        return writerId;
    }

    public String getMainText() {
        return mainText;
    }

    public int getCommentId() {
        return commentId;
    }
}
