package com.welvivio.headchat;

/** One chat line: left = from the other side. */
public class OneComment {
	public boolean left;
	public String comment;
	public String name;
	public String url;

	public OneComment(boolean left, String comment, String name, String url) {
		this.left = left;
		this.comment = comment;
		this.name = name;
		this.url = url;
	}
}
