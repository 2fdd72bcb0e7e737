/*
 * Read-only holder for one reply notification from server JSON; every field stays an unparsed
 * string, including the creation date and the template name.
 */
package com.garreza.model;

/**
 * 回复我的通知；TemplateName为NewThreadReply或NewPostReply（字段名与服务器JSON一致）
 */
public class NoticeInfo {
	/**
	 * Spelled as the server's JSON key; renaming the field would stop it from being filled.
	 */
	private String Avtar;
	private String LeadingActor;
	private String DateCreated;
	private String Body;
	private String TemplateName;
	private String RelativeObjectName;

	public String getAvtar() {
		return Avtar;
	}

	public String getLeadingActor() {
		return LeadingActor;
	}

	public String getDateCreated() {
		return DateCreated;
	}

	public String getBody() {
		return Body;
	}

	public String getTemplateName() {
		return TemplateName;
	}

	public String getRelativeObjectName() {
		return RelativeObjectName;
	}
}
