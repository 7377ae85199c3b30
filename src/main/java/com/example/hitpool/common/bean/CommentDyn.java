/*
 * Pairs dynId with comment text, both plain Strings, in a Serializable holder with one getter and
 * one setter for each.
 */
package com.example.hitpool.common.bean;

import java.io.Serializable;

public class CommentDyn implements Serializable {

    private String dynId;//动态ID
    private String comment;//评论内容


    public void setDynId(String dynId) {
        this.dynId = dynId;
    }

    public String getDynId() {
        return dynId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }
}
