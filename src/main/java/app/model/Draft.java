/*
 * Gson-mapped draft with a subject, message and attachments, matching reply fields, and the owning
 * user, all under "draft_" keys.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Draft implements Serializable {

	@SerializedName("draft_subject"  ) public String subject;
	@SerializedName("draft_message"  ) public String message;
	/**
	 * Gson leaves these arrays null when their keys are absent, so readers must check before
	 * iterating.
	 */
	@SerializedName("draft_attachments"    ) public Attachment []attachments;
	@SerializedName("draft_reply_message"    ) public String replyMessage;
	@SerializedName("draft_reply_attachments"    ) public Attachment []replyAttachments;
	@SerializedName("draft_user"        ) public User  user;
}
