/*
 * Sends server requests for awards, experiences, interviews and attachment uploads. Each method
 * posts a form through HttpUtil, passes the raw reply to the inherited protocol helper, and
 * accepts it only when the code equals S_OK (case ignored) and a data object is present. Every
 * failure surfaces as a ProtocolException. Transport errors use L_ERROR_CONNECTION, and server
 * rejections use the server's own code. The two upload methods also map the nested attachment
 * object to an Attachment.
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

public class TaskDao extends BaseDao {

	/**
	 * Returns true only on success, because every failure path throws, so callers never see false.
	 * The data object is checked for presence, but its contents are not read.
	 */
	public boolean addAward(Form form) {
		String json;
		try {
			json = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol protocol = protocol(json);
		String code = protocol.getCode();
		// A null code also fails this test, since equalsIgnoreCase returns false for null. The
		// server's code and message are carried in the exception.
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, protocol.getMessage());
		}
		JSONObject object = protocol.getData();
		// A success reply without a data object is still an error. It is reported under the
		// success code with the message data is null.
		if (object == null) {
			throw new ProtocolException(code, "data is null");
		}
		return true;
	}

	/**
	 * Same post, check and validate sequence as addAward, as are interview, updateAward and
	 * updateExperience; only the form passed in differs.
	 */
	public boolean addExperience(Form form) {
		String json;
		try {
			json = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol protocol = protocol(json);
		String code = protocol.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, protocol.getMessage());
		}
		JSONObject object = protocol.getData();
		if (object == null) {
			throw new ProtocolException(code, "data is null");
		}
		return true;
	}

	public boolean interview(Form form) {
		String json;
		try {
			json = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol protocol = protocol(json);
		String code = protocol.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, protocol.getMessage());
		}
		JSONObject object = protocol.getData();
		if (object == null) {
			throw new ProtocolException(code, "data is null");
		}
		return true;
	}

	public boolean updateAward(Form form) {
		String json;
		try {
			json = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol protocol = protocol(json);
		String code = protocol.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, protocol.getMessage());
		}
		JSONObject object = protocol.getData();
		if (object == null) {
			throw new ProtocolException(code, "data is null");
		}
		return true;
	}

	public boolean updateExperience(Form form) {
		String json;
		try {
			json = HttpUtil.post(form);
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol protocol = protocol(json);
		String code = protocol.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, protocol.getMessage());
		}
		JSONObject object = protocol.getData();
		if (object == null) {
			throw new ProtocolException(code, "data is null");
		}
		return true;
	}

	/**
	 * Posts with the host, prefix, posfix, data and headers taken from the form instead of the
	 * single-form overload. It then returns the nested attachment mapped through the inherited
	 * parse helper.
	 */
	public Attachment uploadAwardAttachment(UploadAwardAttachmentForm form) {
		String json;
		try {
			json = HttpUtil.post(form.getHost(), form.getPrefix(),
					form.getPosfix(), form.getData(), form.getHeaders());
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol protocol = protocol(json);
		String code = protocol.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, protocol.getMessage());
		}
		JSONObject object = protocol.getData();
		if (object == null) {
			throw new ProtocolException(code, "data is null");
		}
		// The org.json getJSONObject throws when the attachment key is missing or is not an
		// object. That case is reported under the success code with the JSON error message.
		try {
			object = object.getJSONObject("attachment");
		} catch (Exception e) {
			throw new ProtocolException(code, e.getMessage());
		}
		return parse(object, Attachment.class);
	}

	public Attachment uploadProjectAttachment(UploadProjectAttachmentForm form) {
		String json;
		try {
			json = HttpUtil.post(form.getHost(), form.getPrefix(),
					form.getPosfix(), form.getData(), form.getHeaders());
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		Protocol protocol = protocol(json);
		String code = protocol.getCode();
		if (!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, protocol.getMessage());
		}
		JSONObject object = protocol.getData();
		if (object == null) {
			throw new ProtocolException(code, "data is null");
		}
		try {
			object = object.getJSONObject("attachment");
		} catch (Exception e) {
			throw new ProtocolException(code, e.getMessage());
		}
		return parse(object, Attachment.class);
	}
}
