/*
 * Keeps a task draft both as a local database row and as an editing model for tasks. fromTask
 * copies a TaskInfoResponse into a new draft, and toTask builds one back from the draft.
 * isSaveToLocal decides whether a draft has enough identity and content to be stored. isEqual and
 * copy both work through Gson serialization of all instance fields. Strings start as empty text
 * and the budget and bidding codes start at their defaults, and isSaveToLocal compares against
 * exactly these values.
 */
package com.bellerio.business.model;

import com.google.gson.Gson;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.utils.AnalyticsUtils;
import com.bellerio.utils.StringUtil;

import java.io.Serializable;

/**
 * Mapped to the t_drafts table through the litesuits ORM annotations.
 */
@Table("t_drafts")
public class Drafts implements Serializable {

	/**
	 * Codes for hasDesignBudget and needDesignBudget; both fields start at BUDGET_YES.
	 */
	public final static int BUDGET_NO = 0;
	public final static int BUDGET_YES = 1;
	/**
	 * Equal to the names of the author and id fields.
	 */
	public final static String KEY_AUTHOR = "author";
	public final static String KEY_ID = "id";
	/**
	 * Codes for biddingWay. A new draft starts as TYPE_NORMAL, and isBidding is true only for
	 * TYPE_BIDDING.
	 */
	public final static int TYPE_BIDDING = 2;
	public final static int TYPE_NORMAL = 1;
	private static final long serialVersionUID = 1L;

	/**
	 * A null response, or one without a task, yields a fresh draft with default values, so this
	 * method never returns null.
	 */
	public static Drafts fromTask(TaskInfoResponse t) {
		Drafts draft = new Drafts();
		if (t == null) {
			return draft;
		}

		Task task = t.getTask();
		if (task == null) {
			return draft;
		}

		Category[] categories = t.getCategories();
		Attachment[] attachments = t.getAttachments();
		// The draft takes the task's id as its key. author is not set here and stays null, so it
		// must be set before storing, because the column is marked NotNull.
		draft.setId(task.getId());
		draft.setPhone(task.getPhone());
		draft.setEmail(task.getEmail());
		draft.setName(task.getName());
		draft.setSummary(task.getIntroduction());
		draft.setDescription(task.getDesignRequirement());
		draft.setRequirement(task.getAchievements());
		draft.setCloseTime(task.getInviteEndTime());
		draft.setPayment(task.getPayment());
		draft.setPaymentDescription(task.getPaymentDetail());
		draft.setComments(task.getComment());
		draft.setDuration(task.getDesignPeriod());
		draft.setBiddingWay(task.getBiddingWay());
		draft.setHasDesignBudget(task.getHasBudget());
		draft.setNeedDesignBudget(task.getNeedBudget());
		draft.setProposalRequirement(task.getProposal());
		draft.setCreateTime(task.getCreateTime());

		// The Area is built from the task's code and name, and setArea then copies it again into a
		// fresh Area.
		Area area = new Area();
		area.setCode(task.getAreaCode());
		area.setName(task.getArea());
		draft.setArea(area);
		// The category and attachment arrays are taken by reference, not copied.
		draft.setCategories(categories);
		draft.setAttachments(attachments);
		return draft;
	}

	// compares both drafts by their JSON form
	public static boolean isEqual(Drafts left, Drafts right) {
		// Two nulls are equal. Otherwise plain Gson writes every non-static, non-transient field,
		// including id, author and createTime despite their other annotations, so two drafts with
		// the same content but different ids compare unequal. Gson writes a null draft as the text
		// null, so a null compared with a draft compares that text against the draft's JSON.
		if (left == null && right == null) {
			return true;
		}
		Gson jsonMapper = new Gson();
		return StringUtil.isEqual(jsonMapper.toJson(left),
				jsonMapper.toJson(right));
	}

	/**
	 * Text fields start as empty strings rather than null, so a new draft reads as blank to
	 * isSaveToLocal.
	 */
	private String name = "";

	private String summary = "";

	private String description = "";

	private String requirement = "";

	private String duration = "";

	private long payment;
	private String paymentDescription = "";
	private String comments = "";
	private String phone;
	private String email;
	private long closeTime;
	private Category[] categories;
	private Attachment[] attachments;
	private Area area;
	private int biddingWay = TYPE_NORMAL;
	private int hasDesignBudget = BUDGET_YES;
	private int needDesignBudget = BUDGET_YES;
	private String  proposalRequirement = "";
	/**
	 * Marked Ignore, so it is left out of the table, though Gson still writes it in isEqual and
	 * copy.
	 */
	@Ignore
	private long createTime;
	/**
	 * Required by the table. It is also the second half of the identity check in isSaveToLocal.
	 */
	@NotNull
    @JsonColumn(hide = true)
	private String author;
    /**
     * The app assigns the primary key itself rather than having it generated, so id must be set
     * before saving; fromTask takes it from the task.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @JsonColumn(hide = true)
	private long id;

	public Drafts() {
	}

	// deep copy through a JSON round trip
	public Drafts copy() {
		// Gson runs the no-argument constructor and then writes fields directly, so setters such
		// as setArea are skipped, and nested objects, including the arrays, come back as new
		// instances.
		Gson jsonMapper = new Gson();
		return (Drafts) jsonMapper.fromJson(jsonMapper.toJson(this), Drafts.class);
	}

	public Area getArea() {
		return area;
	}

	public Attachment[] getAttachments() {
		return attachments;
	}

    public String getAuthor() {
        return author;
    }

	public int getBiddingWay() {
		return biddingWay;
	}

	public Category[] getCategories() {
		return categories;
	}

	public long getCloseTime() {
		return closeTime;
	}

	public String getComments() {
		return comments;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDescription() {
		return description;
	}

	public String getDuration() {
		return duration;
	}

	public String getEmail() {
		return email;
	}

	public int getHasDesignBudget() {
		return hasDesignBudget;
	}

    public long getId() {
        return id;
    }

	public String getName() {
		return name;
	}

	public int getNeedDesignBudget() {
		return needDesignBudget;
	}

	public long getPayment() {
		return payment;
	}

	public String getPaymentDescription() {
		return paymentDescription;
	}

	public String getPhone() {
		return phone;
	}

	public String getProposalRequirement() {
		return proposalRequirement;
	}

	public String getRequirement() {
		return requirement;
	}

	public String getSummary() {
		return summary;
	}

	public boolean isBidding() {
		return biddingWay == TYPE_BIDDING;
	}

	public boolean isBudgetEnable() {
		return hasDesignBudget == BUDGET_YES;
	}

	public boolean isNeedDesignBudget() {
		return needDesignBudget == BUDGET_YES;
	}

	/**
	 * Refuses a draft that has neither a positive id nor an author, and logs that case. Otherwise
	 * it refuses only a draft whose content still matches a blank draft.
	 */
	public boolean isSaveToLocal() {
		boolean valid = true;
		if (id <= 0 && StringUtil.isEmpty(author)) {
			AnalyticsUtils.error("Drafts.isSaveToLocal",
					"IMPORTANT ERROR: id or author is empty");
			valid = false;
		} else {
			// wrong stays true only while every listed field is empty or at its default; phone and
			// email are not tested. Example: a draft with id 5 and name A gives wrong false and is
			// kept, while the same draft with no name gives true and is refused.
			boolean wrong = StringUtil.isEmpty(name)
					&& StringUtil.isEmpty(summary)
					&& StringUtil.isEmpty(description)
					&& StringUtil.isEmpty(requirement)
					&& StringUtil.isEmpty(duration)
					&& StringUtil.isEmpty(comments)
					&& (categories == null || categories.length <= 0)
					&& (attachments == null || attachments.length <= 0)
					&& area == null && closeTime <= 0
					&& needDesignBudget == BUDGET_YES
					&& hasDesignBudget == BUDGET_YES;
			// Payment counts only when the budget flag is on. With hasDesignBudget at BUDGET_NO,
			// wrong is already false above, so the draft is kept.
			if (isBudgetEnable()) {
				wrong = wrong && StringUtil.isEmpty(paymentDescription);
				wrong = wrong && payment <= 0;
			}
			// For a bidding draft, a filled proposal alone is enough to keep it; the bidding
			// choice by itself is not.
			if (isBidding()) {
				wrong = wrong && StringUtil.isEmpty(proposalRequirement);
			}
			valid = !wrong;
		}
		return valid;
	}

	/**
	 * Stores a fresh Area holding only the argument's name and code, with parent and child areas
	 * cleared, so the draft never shares the caller's Area or serializes its tree. The argument is
	 * read without a null check, so it must not be null.
	 */
	public void setArea(Area area) {
		this.area = new Area();
		this.area.setName(area.getName());
		this.area.setCode(area.getCode());
		this.area.setParent(null);
		this.area.setAreas(null);
	}

	public void setAttachments(Attachment[] attachments) {
		this.attachments = attachments;
	}

    public void setAuthor(String author) {
        this.author = author;
    }

	public void setBiddingWay(int biddingWay) {
		this.biddingWay = biddingWay;
	}

	public void setCategories(Category[] categories) {
		this.categories = categories;
	}

	public void setCloseTime(long closeTime) {
		this.closeTime = closeTime;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setHasDesignBudget(int hasDesignBudget) {
		this.hasDesignBudget = hasDesignBudget;
	}

    public void setId(long id) {
        this.id = id;
    }

	public void setName(String name) {
		this.name = name;
	}

	public void setNeedDesignBudget(int needDesignBudget) {
		this.needDesignBudget = needDesignBudget;
	}

	public void setPayment(long payment) {
		this.payment = payment;
	}

	public void setPaymentDescription(String paymentDescription) {
		this.paymentDescription = paymentDescription;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setProposalRequirement(String proposalRequirement) {
		this.proposalRequirement = proposalRequirement;
	}

	public void setRequirement(String requirement) {
		this.requirement = requirement;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * Builds a task view with status -1; the draft's id and author are not carried into it.
	 */
	public TaskInfoResponse toTask() {
		Task task = new Task();
		task.setStatus(-1);
		task.setPhone(phone);
		task.setEmail(email);
		task.setName(name);
		task.setIntroduction(summary);
		task.setDesignRequirement(description);
		task.setAchievements(requirement);
		task.setInviteEndTime(closeTime);
		task.setPayment(payment);
		task.setPaymentDetail(paymentDescription);
		task.setComment(comments);
		task.setBiddingWay(biddingWay);
		task.setHasBudget(hasDesignBudget);
		task.setNeedBudget(needDesignBudget);
		task.setProposal(proposalRequirement);
		// A draft without an area gets a null area code and an empty area name.
		if (area != null) {
			task.setAreaCode(area.getCode());
			task.setArea(area.getName());
		} else {
			task.setAreaCode(null);
			task.setArea("");
		}
		// An empty duration becomes the text 0, so the design period is never empty.
		if (StringUtil.isEmpty(duration)) {
			task.setDesignPeriod("0");
		} else {
			task.setDesignPeriod(duration);
		}
		task.setCreateTime(createTime);

		TaskInfoResponse taskInfo = new TaskInfoResponse();
		taskInfo.setTask(task);
		// The arrays are passed on as the same references the draft holds.
		taskInfo.setAttachments(attachments);
		taskInfo.setCategories(categories);
		return taskInfo;
	}
}
