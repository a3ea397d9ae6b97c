/*
 * Holds one product review as three strings: the reviewer's name, the review text, and the time it
 * was added, all stored exactly as received without parsing.
 */
package com.sylarix.nb25.entity;

/**
 * 商品评价
 */
public class CommentModel {
	private String comment_username;
	private String comment_content;
	private String comment_addtime;

	public String getComment_username() {
		return comment_username;
	}
	public void setComment_username(String comment_username) {
		this.comment_username = comment_username;
	}
	public String getComment_content() {
		return comment_content;
	}
	public void setComment_content(String comment_content) {
		this.comment_content = comment_content;
	}
	public String getComment_addtime() {
		return comment_addtime;
	}
	public void setComment_addtime(String comment_addtime) {
		this.comment_addtime = comment_addtime;
	}
}
