/*
 * Sends a team update and reports success as true, throwing ProtocolException on a transport error
 * or on any code other than S_OK.
 */
package com.bellerio.business.dao;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.model.local.Protocol;
import com.bellerio.utils.HttpUtil;

public class TeamDao extends BaseDao {
	public Boolean updateTeam(Form form) throws ProtocolException {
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
		// Unlike ProjectDao's calls, a missing data object is accepted here.
		return true;
	}

}
