/*
 * Fetches area data by sending an empty GetAreaFrom request through the service's one BaseDao
 * instance and mapping the reply onto GetAreaResponse.
 */
package com.bellerio.business.service;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.area.GetAreaFrom;
import com.bellerio.business.response.area.GetAreaResponse;

public class AreaService
{

	private BaseDao baseDao = new BaseDao();
	
	public GetAreaResponse getArea() throws ProtocolException
	{
		GetAreaFrom form = new GetAreaFrom();
		return baseDao.getObject(form, GetAreaResponse.class);
	}
	
}
