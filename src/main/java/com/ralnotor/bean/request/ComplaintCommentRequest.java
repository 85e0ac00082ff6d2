/*
 * Request rating a complaint's handling with two int scores, a content string and a long complaint
 * id; setters return this. Scores and id are primitives, so unset ones are 0, and no score range
 * is checked.
 */
package com.ralnotor.bean.request;

/**
 * 投诉评论
 */
public class ComplaintCommentRequest {
    private int score_attitude ;//	REQ		服务态度评分
    private int score_quality ;//	REQ		服务质量评分
    private String content   ;//	REQ		内容描述：建议和意见
    private long complaints_id	 ;//REQ		投诉id

    public ComplaintCommentRequest setComplaints_id(long complaints_id) {
        this.complaints_id = complaints_id;
        return this;
    }

    public ComplaintCommentRequest setContent(String content) {
        this.content = content;
        return this;
    }

    public ComplaintCommentRequest setScore_attitude(int score_attitude) {
        this.score_attitude = score_attitude;
        return this;
    }

    public ComplaintCommentRequest setScore_quality(int score_quality) {
        this.score_quality = score_quality;
        return this;
    }
}
