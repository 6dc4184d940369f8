/*
 * Fetches all banners by passing an empty GetAllForm to a BaseDao created for each call and
 * returning its GetAllResponse.
 */
package com.bellerio.business.service;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.form.banner.GetAllForm;
import com.bellerio.business.response.banner.GetAllResponse;

public class BannerService {
	public GetAllResponse getAll() {
		GetAllForm form = new GetAllForm();
		return new BaseDao().getObject(form, GetAllResponse.class);
	}
}
