package com.bellerio.business.service;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.bellerio.listener.ProgressListener;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.task.AddTaskForm;
import com.bellerio.business.form.task.AppliedTaskForm;
import com.bellerio.business.form.task.ApplyForm;
import com.bellerio.business.form.task.CheckTenderForm;
import com.bellerio.business.form.task.GetCategoriesForm;
import com.bellerio.business.form.task.InviteForm;
import com.bellerio.business.form.task.ModifyApplyForm;
import com.bellerio.business.form.task.ModifyTaskForm;
import com.bellerio.business.form.task.PublishedTaskForm;
import com.bellerio.business.form.task.SearchTaskForm;
import com.bellerio.business.form.task.TaskInfoForm;
import com.bellerio.business.form.task.UploadAttachmentForm;
import com.bellerio.business.form.temp.ProjectAttachmentForm;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Cursor;
import com.bellerio.business.model.Drafts;
import com.bellerio.business.model.complex.AttachmentComplex;
import com.bellerio.business.response.task.AppliedTaskResponse;
import com.bellerio.business.response.task.ApplyResponse;
import com.bellerio.business.response.task.AttachmentResponse;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.CursorResponse;
import com.bellerio.business.response.task.GetCategoriesResponse;
import com.bellerio.business.response.task.InviteResponse;
import com.bellerio.business.response.task.PublishedTaskResponse;
import com.bellerio.business.response.task.SearchTaskResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.utils.AnalyticsUtils;
import com.bellerio.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskService
{
	/**
	 * Enter a new draft, or update it if it already exists
	 * 
	 * @param liteOrm
	 * @param drafts
	 */
	public void addDrafts(LiteOrm liteOrm, Drafts drafts)
	{
		// A negative id or a missing author is logged and dropped, and nothing is written.
		if (liteOrm == null || drafts == null || drafts.getAuthor() == null || drafts.getId() < 0)
		{
			AnalyticsUtils.logError("TaskService", "Add drafts has error parameters");
			return;
		}

		List<Drafts> list = liteOrm.query(
				new QueryBuilder<Drafts>(Drafts.class).whereEquals("id", drafts.getId()).whereAppendAnd().whereEquals("author", drafts.getAuthor()));
		// Only exactly one match counts as existing. Zero or several rows with this id and author
		// lead to an insert.
		if (list == null || list.size() != 1)
		{
			liteOrm.insert(drafts);
		}
		else
		{
			liteOrm.update(drafts);
		}
	}

	/**
	 * get the task applied
	 * 
	 * @param orgId
	 * @param status
	 * @param page
	 */
	public AppliedTaskResponse appliedTasks(int orgId, int status, int page)
	{
		AppliedTaskForm form = new AppliedTaskForm();
		form.setOrgId(orgId);
		form.setPage(page);
		form.setStatus(status);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, AppliedTaskResponse.class);
	}

	/**
	 * Apply the task
	 * 
	 * @param projectId
	 * @param reason
	 * @param phone
	 * @param email
	 * @param budget
	 * @param budgetDescription
	 */
	public ApplyResponse applyProject(int projectId, String reason, String phone, String email, Integer budget, String budgetDescription)
	{
		ApplyForm form = new ApplyForm();
		form.setProjectId(projectId);
		form.setReason(reason);
		form.setPhone(phone);
		form.setEmail(email);
		form.setBudget(budget);
		form.setBudgetDescription(budgetDescription);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, ApplyResponse.class);
	}

	/**
	 * Check whether you can apply the project
	 * 
	 * @param projectId
	 */
	public CheckTenderResponse checkProject(int projectId)
	{
		CheckTenderForm form = new CheckTenderForm();
		form.setProjectId(projectId);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, CheckTenderResponse.class);
	}

	/**
	 * delete drafts,isolately independent of the server data
	 * 
	 * @param liteOrm
	 * @param id
	 */
	public void delDraftsById(LiteOrm liteOrm, long id)
	{
		if (liteOrm == null || id < 0)
		{
			AnalyticsUtils.logError("TaskService", "Delete drafts has error parameters");
			return;
		}
		// Matches on id alone, so a draft is removed whatever its author.
		liteOrm.delete(Drafts.class, new WhereBuilder(Drafts.class).equals("id", id));
	}

	/**
	 * Get the task attachment list
	 * 
	 * @param projectId
	 */
	public List getAttachments(int projectId)
	{
		ProjectAttachmentForm form = new ProjectAttachmentForm();
		form.setProjectId(projectId);

		BaseDao dao = new BaseDao();
		AttachmentComplex complex = dao.getObject(form, AttachmentComplex.class);
		// A missing response or a missing array both fail. An empty array gives an empty list.
		if (complex == null)
		{
			throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "Get attachment list failed");
		}
		Attachment[] array = complex.getAttachments();
		if (array == null)
		{
			throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "Get attachment list failed");
		}
		List<Attachment> list = new ArrayList<Attachment>();
		Collections.addAll(list, array);
		return list;
	}

	/**
	 * get task type
	 */
	public GetCategoriesResponse getCategories()
	{
		GetCategoriesForm form = new GetCategoriesForm();

		BaseDao dao = new BaseDao();
		return dao.getObject(form, GetCategoriesResponse.class);
	}

	/**
	 * Query list of drafts by author, newest first
	 * 
	 * @param liteOrm
	 * @param authorId
	 */
	public List getDraftsByEmail(LiteOrm liteOrm, int authorId)
	{

		List list = null;

		if (liteOrm == null || authorId < 0)
		{
			AnalyticsUtils.logError("TaskService", "Get drafts has error parameters");
		}
		else
		{
			// Filters on the author column, passing the id as a string. Returns null, not an empty
			// list, when the arguments are rejected.
			list = liteOrm.query(new QueryBuilder<Drafts>(Drafts.class).whereEquals("author", String.valueOf(authorId)).appendOrderDescBy("id"));
		}
		return list;
	}

	/**
	 * Query drafts by id
	 * 
	 * @param liteOrm
	 * @param id
	 * @return the draft has been queried
	 */
	public Drafts getDraftsById(LiteOrm liteOrm, long id)
	{
		Drafts drafts = null;

		if (liteOrm == null || id < 0)
		{
			AnalyticsUtils.logError("TaskService", "Get drafts has error parameters");
		}
		else
		{
			// Takes the first row when several share the id. Returns null when none match or the
			// arguments are rejected.
			List<Drafts> queryList = liteOrm.query(new QueryBuilder<Drafts>(Drafts.class).whereEquals("id", String.valueOf(id)));
			if (queryList != null && queryList.size() > 0)
			{
				drafts = queryList.get(0);
			}
		}

		return drafts;
	}

	/**
	 * Search tasks
	 * 
	 * @param page
	 * @param keyword
	 */
	public SearchTaskResponse getProjects(int page, String keyword)
	{
		SearchTaskForm form = new SearchTaskForm();
		form.setPage(page);
		form.setKeyword(keyword);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, SearchTaskResponse.class);
	}

	/**
	 * get task details
	 * 
	 * @param projectId
	 */
	public TaskInfoResponse getTaskInfo(int projectId)
	{
		TaskInfoForm form = new TaskInfoForm();
		form.setProjectId(projectId);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, TaskInfoResponse.class);
	}

	/**
	 * Reply to an invitation
	 * 
	 * @param taskId
	 * @param inviteReason
	 * @param refusedReason
	 */
	public InviteResponse invite(int taskId, String inviteReason, String refusedReason)
	{
		InviteForm form = new InviteForm();
		form.setTaskId(taskId);
		form.setInviteReason(inviteReason);
		form.setRefusedReason(refusedReason);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, InviteResponse.class);
	}

	/**
	 * Modify the application
	 * 
	 * @param tenderId
	 * @param reason
	 * @param phone
	 * @param email
	 * @param budget
	 * @param budgetDescription
	 */
	public ApplyResponse modifyApply(int tenderId, String reason, String phone, String email, Integer budget, String budgetDescription)
	{
		ModifyApplyForm form = new ModifyApplyForm();
		form.setTenderId(tenderId);
		form.setReason(reason);
		form.setPhone(phone);
		form.setEmail(email);
		form.setBudget(budget);
		form.setBudgetDescription(budgetDescription);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, ApplyResponse.class);
	}

	/**
	 * Modify the task
	 * 
	 * @param id
	 * @param phone
	 * @param email
	 * @param name
	 * @param type
	 * @param summary
	 * @param areaCode
	 * @param description
	 * @param requirement
	 * @param closeTime
	 * @param duration
	 * @param payment
	 * @param paymentDescription
	 * @param attachment
	 * @param comments
	 * @param biddingWay
	 * @param hasDesignBudget
	 * @param needDesignBudget
	 * @param proposalRequirement
	 */
	public TaskInfoResponse modifyTask(int id, String phone, String email, String name, String type, String summary, String areaCode,
			String description, String requirement, String closeTime, String duration, long payment, String paymentDescription,
			String attachment, String comments, int biddingWay, int hasDesignBudget, int needDesignBudget, String proposalRequirement)
	{
		ModifyTaskForm form = new ModifyTaskForm();
		form.setId(id);
		form.setPhone(phone);
		form.setEmail(email);
		form.setName(name);
		form.setType(type);
		form.setSummary(summary);
		form.setAreaCode(areaCode);
		form.setDescription(description);
		form.setRequirement(requirement);
		form.setCloseTime(closeTime);
		form.setDuration(duration);
		// Payment is sent as text. It is cleared again below when there is no design budget, so
		// these overrides must stay after the plain setters.
		form.setPayment(String.valueOf(payment));
		form.setPaymentDescription(paymentDescription);
		form.setHasDesignBudget(hasDesignBudget);
		form.setNeedDesignBudget(needDesignBudget);
		form.setProposalRequirement(proposalRequirement);

		// An empty attachment string is sent as null.
		if (!StringUtil.isEmpty(attachment))
		{
			form.setAttachment(attachment);
		}
		else
			form.setAttachment(null);

		// Only null comments become null; an empty string is sent as it is.
		if (comments != null)
		{
			form.setComments(comments);
		}
		else
			form.setComments(null);

		// only need design budget,design payment and description can be
		// entered
		if (hasDesignBudget == 0)
		{
			form.setPayment(null);
			form.setPaymentDescription(null);
		}

		// If the bidding way is a bidding, description of program requirements
		// not required
		if (biddingWay == 1)
		{
			form.setProposalRequirement(null);
		}

		BaseDao dao = new BaseDao();
		return dao.getObject(form, TaskInfoResponse.class);
	}

	/**
	 * Task Posting
	 * 
	 * @param phone
	 * @param email
	 * @param name
	 * @param type
	 * @param summary
	 * @param areaCode
	 * @param description
	 * @param requirement
	 * @param closeTime
	 * @param duration
	 * @param payment
	 * @param paymentDescription
	 * @param attachment
	 * @param comments
	 * @param biddingWay
	 * @param hasDesignBudget
	 * @param needDesignBudget
	 * @param proposalRequirement
	 */
	public TaskInfoResponse publishTask(String phone, String email, String name, String type, String summary, String areaCode, String description,
			String requirement, String closeTime, String duration, long payment, String paymentDescription, String attachment,
			String comments, int biddingWay, int hasDesignBudget, int needDesignBudget, String proposalRequirement)
	{
		AddTaskForm form = new AddTaskForm();
		form.setPhone(phone);
		form.setEmail(email);
		form.setName(name);
		form.setType(type);
		form.setSummary(summary);
		form.setAreaCode(areaCode);
		form.setDescription(description);
		form.setRequirement(requirement);
		form.setCloseTime(closeTime);
		form.setDuration(duration);
		form.setPayment(String.valueOf(payment));
		form.setPaymentDescription(paymentDescription);
		// Unlike modifyTask, this form carries the bidding way itself.
		form.setBiddingWay(biddingWay);
		form.setHasDesignBudget(hasDesignBudget);
		form.setNeedDesignBudget(needDesignBudget);
		form.setProposalRequirement(proposalRequirement);

		// only need design budget,design payment and description can be
		// entered
		if (hasDesignBudget == 0)
		{
			form.setPayment(null);
			form.setPaymentDescription(null);
		}

		// If the bidding way is a bidding, description of program requirements
		// not required
		if (biddingWay == 1)
		{
			form.setProposalRequirement(null);
		}

		// An empty attachment string is sent as null.
		if (!StringUtil.isEmpty(attachment))
		{
			form.setAttachment(attachment);
		}
		else
			form.setAttachment(null);

		// Only null comments become null; an empty string is sent as it is.
		if (comments != null)
		{
			form.setComments(comments);
		}
		else
			form.setComments(null);

		BaseDao dao = new BaseDao();
		return dao.getObject(form, TaskInfoResponse.class);
	}

	/**
	 * Check released tasks
	 * 
	 * @param page
	 * @param projectStatus
	 */
	public PublishedTaskResponse publishedTasks(int page, int projectStatus)
	{
		PublishedTaskForm form = new PublishedTaskForm();
		form.setPage(page);
		form.setProjectStatus(projectStatus);

		BaseDao dao = new BaseDao();

		return dao.getObject(form, PublishedTaskResponse.class);
	}

	/**
	 * Upload attachment in chunks
	 * 
	 * @param path
	 * @param host
	 * @param listener
	 */
	public Attachment uploadAttachment(String path, String host, ProgressListener listener)
	{
		if (path == null)
		{
			throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "path is null");
		}

		File file = new File(path);

		if (!file.exists())
		{
			throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "file is not exists");
		}
		// The name is the text after the last separator. A path without one is used whole.
		String filename = path.substring(path.lastIndexOf(File.separator) + 1);
		UploadAttachmentForm form = new UploadAttachmentForm(filename);
		form.setHost(host);

		Cursor cursor = new Cursor();
		cursor.setName(filename);
		cursor.setTotal(file.length());

		byte[] buf = new byte[1024 * 512];
		int readByte = 0;
		InputStream is = null;

		BaseDao dao = new BaseDao();
		try
		{
			is = new FileInputStream(file);

			// Reads the file in 512 KiB chunks. Each chunk is sent right away; the offset for the
			// next chunk comes from the server's cursor, not from a local running total.
			while ((readByte = is.read(buf)) != -1)
			{
				// update form and cursor byte buffer
				form.update(cursor, buf, readByte);

				// The body length is the chunk plus the text the form puts before and after it.
				// For a 524288-byte chunk with a 200-character prefix and a 50-character postfix,
				// this is 524538.
				long contentLength = readByte + form.getPrefix().length() + form.getPostfix().length();
				// For the first chunk of a 1048576-byte file, offset 0 and 524288 bytes read give
				// "bytes 0-524288/1048576".
				String contentRange = "bytes " + cursor.getOffset() + "-" + (cursor.getOffset() + readByte) + "/" + cursor.getTotal();

				form.addHeader("Content-Length", Long.toString(contentLength));
				form.addHeader("Content-Range", contentRange);

				if (listener != null)
				{
					// Progress counts this chunk as done before the request for it is made.
					listener.onProgress(path, cursor.getTotal(), readByte + cursor.getOffset());
				}

				// The last chunk is the one that reaches the total. It expects an
				// AttachmentResponse; every earlier chunk expects a CursorResponse.
				if (cursor.getOffset() + readByte >= cursor.getTotal())
				{
					AttachmentResponse response = dao.getObject2(form, AttachmentResponse.class);
					return response.getAttachment();
				}
				else
				{
					CursorResponse cursorResponse = dao.getObject2(form, CursorResponse.class);
					// The server's cursor replaces the local one, so its offset and total drive
					// the next Content-Range and the end test.
					cursor = cursorResponse.getCursor();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new ProtocolException("L_ERROR", e.getMessage());
		}
		finally
		{
			// Runs on the early return as well, so the stream is closed after the final chunk too.
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		// Reached when the stream ends before the cursor reaches the total. An empty file gets
		// here without any request, because the first read returns -1.
		throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "upload file failed");
	}
}
