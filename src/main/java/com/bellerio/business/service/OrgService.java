/*
 * Wraps the organisation endpoints. Most methods fill a request form, send it through a new
 * BaseDao and map the reply onto a response class. updateTeam is the exception: it goes through
 * the service's shared TeamDao. getOrg builds on list, fetching one org by id and failing unless
 * exactly one comes back. setAvatar reads an image file, turns it into a URL-encoded base64 data
 * URI and uploads it. Every failure reaches the caller as a ProtocolException.
 */
package com.bellerio.business.service;

import android.util.Base64;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.dao.TeamDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.org.DealInviteForm;
import com.bellerio.business.form.org.ListForm;
import com.bellerio.business.form.org.ListHonorForm;
import com.bellerio.business.form.org.ListMemberForm;
import com.bellerio.business.form.org.ListProductionForm;
import com.bellerio.business.form.org.SearchForm;
import com.bellerio.business.form.temp.UpdateTeamForm;
import com.bellerio.business.form.user.SetAvatarForm;
import com.bellerio.business.model.Org;
import com.bellerio.business.response.org.ListAwardResponse;
import com.bellerio.business.response.org.ListMemberResponse;
import com.bellerio.business.response.org.ListProductionResponse;
import com.bellerio.business.response.org.ListResponse;
import com.bellerio.business.response.org.SearchResponse;
import com.bellerio.business.response.user.SetAvatarResponse;
import com.bellerio.utils.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

public class OrgService
{
	/**
	 * Created once per service and used only by updateTeam; the other methods make a new BaseDao
	 * for each call.
	 */
	private TeamDao teamDao = new TeamDao();

	/**
	 * Copies only name, home page, phone, introduction, weibo and weixin from org. The request
	 * carries no other Org field, and the org id is not copied either.
	 */
	public boolean updateTeam(Org org) throws ProtocolException
	{
		UpdateTeamForm form = new UpdateTeamForm();
		form.setName(org.getName());
		form.setHomePage(org.getHomePage());
		form.setPhone(org.getPhone());
		form.setIntroduction(org.getIntroduction());
		form.setWeibo(org.getWeibo());
		form.setWeixin(org.getWeixin());
		
		return teamDao.updateTeam(form);
	}
	
	public boolean dealInvite(int eventId, boolean isAgree) throws ProtocolException
	{
		DealInviteForm form = new DealInviteForm();
		form.setEventId(eventId);
		if(isAgree)
		{
			form.setStatus(2);
		}
		else
		{
			form.setStatus(3);
		}
		
		// The reply is discarded, so true means only that no exception was thrown.
		BaseDao baseDao = new BaseDao();
		baseDao.getObject(form, Object.class);
		return true;
	}
	
	public SearchResponse search(int page, String keyWord, String areaCode) throws ProtocolException
	{
		SearchForm form = new SearchForm();
		form.setPage(page);
		form.setKeyWord(keyWord);
		form.setAreaCode(areaCode);
		
		BaseDao baseDao = new BaseDao();
		return baseDao.getObject(form, SearchResponse.class);
	}
	
	public ListResponse list(String orgIds) throws ProtocolException
	{
		ListForm form = new ListForm();
		// The ids go out as one string; getOrg passes a single id, e.g. 42 becomes "42".
		form.setOrgIds(orgIds);
		
		BaseDao baseDao = new BaseDao();
		return baseDao.getObject(form, ListResponse.class);
	}
	
	public Org getOrg(int orgId) throws ProtocolException
	{
		String orgIds = "" + orgId;
		ListResponse response = list(orgIds);
		Org[] orgs = response.getOrgs();
		// A missing array, zero orgs or more than one org all raise S_ERROR_DATA_NO_FOUND, so
		// callers get either one org or an exception.
		if (orgs == null || orgs.length != 1)
		{
			throw new ProtocolException("S_ERROR_DATA_NO_FOUND", "data no found");
		}
		return orgs[0];
	}
	
	public ListMemberResponse getMembers(int orgId) throws ProtocolException
	{
		ListMemberForm form = new ListMemberForm();
		form.setOrgId(orgId);
		BaseDao baseDao = new BaseDao();
		return baseDao.getObject(form, ListMemberResponse.class);
	}
	
	public ListProductionResponse getProductions(int orgId, int page) throws ProtocolException
	{
		ListProductionForm form = new ListProductionForm();
		form.setOrgId(orgId);
		form.setPage(page);
		BaseDao baseDao = new BaseDao();
		return baseDao.getObject(form, ListProductionResponse.class);
	}
	
	public ListAwardResponse getAwards(int orgId, int page) throws ProtocolException
	{
		ListHonorForm form = new ListHonorForm();
		form.setOrgId(orgId);
		form.setPage(page);
		BaseDao baseDao = new BaseDao();
		return baseDao.getObject(form, ListAwardResponse.class);
	}
	
	public SetAvatarResponse setAvatar(String path) throws ProtocolException
	{
		SetAvatarForm form = new SetAvatarForm();
		File file = new File(path);
		if (!file.exists())
		{
			throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "file is not exists");
		}
		// Sizes the buffer to the whole file, so the image is sent in one piece rather than
		// streamed.
		int len = (int) file.length();
		byte[] buffer = new byte[len];
		InputStream in;
		try
		{
			in = new FileInputStream(path);
			in.read(buffer);
		}
		catch (Exception e)
		{
			throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "read image fail");
		}
		// Closing is kept apart from reading, and a failed close is only printed, so the upload
		// still goes ahead.
		try
		{
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Takes the text after the last dot as the image type, so "/sd/a.png" gives "png". A path
		// ending in "." gives "" and falls back to jpg. A path with no dot gives index -1 + 1 = 0,
		// so the whole path is used as the type.
		String lastType = path.substring(path.lastIndexOf(".") + 1);
		if (StringUtil.isEmpty(lastType))
		{
			lastType = "jpg";
		}
		// For png this yields "data:image/png;base64,", which is followed by the encoded bytes.
		String head = "data:image/" + lastType + ";base64,";
		String result = null;
		try
		{
			// Base64.DEFAULT inserts line breaks into the output. The whole data URI, breaks
			// included, is then URL-encoded as UTF-8 before it is set on the form.
			String base = Base64.encodeToString(buffer, Base64.DEFAULT);
			result = URLEncoder.encode(head + base, "utf-8");
		}
		catch (Exception e)
		{
			throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "encode fail");
		}
		form.setData(result);

		BaseDao baseDao = new BaseDao();
		return baseDao.getObject(form, SetAvatarResponse.class);
	}
}
