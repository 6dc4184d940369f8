/*
 * Server calls for project experience, awards and interviews. The five form methods post through
 * HttpUtil, reuse BaseDao.protocol for the envelope, and return true only when the code is S_OK
 * and a data object is present. Every failure is thrown as the unchecked ProtocolException, so
 * none declare it. The two upload methods post a prefix, file data and postfix with the form's
 * headers and parse the data's attachment object into an Attachment.
 */
package com.bellerio.business.dao;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.form.temp.UploadAwardAttachmentForm;
import com.bellerio.business.form.temp.UploadProjectAttachmentForm;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.local.Protocol;
import com.bellerio.utils.HttpUtil;

import org.json.JSONObject;

public class ProjectDao extends BaseDao {
	/**
	 * Returns true or throws; false is never returned, and the contents of data are not read.
	 */
	public boolean addExperience(Form form) {
		String result = null;
		try {
			result = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol p = super.protocol(result);
		String code = p.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if (null == data)
			throw new ProtocolException(code, "data is null");
		return true;
	}

	/**
	 * Same checks as addExperience; only the form, and so the target, differs.
	 */
	public boolean updateExperience(Form form) {
		String result = null;
		try {
			result = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol p = super.protocol(result);
		String code = p.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if (null == data)
			throw new ProtocolException(code, "data is null");
		return true;
	}

	public boolean addAward(Form form) {
		String result = null;
		try {
			result = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol p = super.protocol(result);
		String code = p.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if (null == data)
			throw new ProtocolException(code, "data is null");
		return true;
	}

	public boolean updateAward(Form form) {
		String result = null;
		try {
			result = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol p = super.protocol(result);
		String code = p.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if (null == data)
			throw new ProtocolException(code, "data is null");
		return true;
	}

	/**
	 * As in the other form calls, an S_OK reply without data still throws, so the server must send
	 * a data object even when nothing in it is used.
	 */
	public boolean interview(Form form) {
		String result = null;
		try {
			result = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol p = super.protocol(result);
		String code = p.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if (null == data)
			throw new ProtocolException(code, "data is null");
		return true;
	}

	public Attachment uploadProjectAttachment(
			UploadProjectAttachmentForm form) {
		String result = null;
		try {
			// The body is the form's prefix, its data and its postfix in that order, sent to the
			// form's host with its headers.
			result = HttpUtil.post(form.getHost(), form.getPrefix(),
					form.getPosfix(), form.getData(), form.getHeaders());
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol p = super.protocol(result);

		String code = p.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if (null == data)
			throw new ProtocolException(code, "data is null");
		JSONObject attachment;
		try {
			// A reply whose data lacks an attachment object keeps the server's code but reports
			// the JSON error message.
			attachment = data.getJSONObject("attachment");
		} catch (Exception e) {
			throw new ProtocolException(code, e.getMessage());
		}
		// The attachment JSON is mapped by BaseDao.parse, so Attachment fields follow its name and
		// JsonColumn rules.
		return super.parse(attachment, Attachment.class);
	}

	/**
	 * Differs from uploadProjectAttachment only in the form type; request and reply handling are
	 * identical.
	 */
	public Attachment uploadAwardAttachment(UploadAwardAttachmentForm form) {
		String result = null;
		try {
			result = HttpUtil.post(form.getHost(), form.getPrefix(),
					form.getPosfix(), form.getData(), form.getHeaders());
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol p = super.protocol(result);

		String code = p.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if (null == data)
			throw new ProtocolException(code, "data is null");
		JSONObject attachment;
		try {
			attachment = data.getJSONObject("attachment");
		} catch (Exception e) {
			throw new ProtocolException(code, e.getMessage());
		}
		return super.parse(attachment, Attachment.class);
	}

}
