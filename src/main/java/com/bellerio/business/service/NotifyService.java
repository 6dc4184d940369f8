/*
 * Calls the notification endpoints, making a new BaseDao for each call. count and list fetch pages
 * of messages, and ignoreAll and ignoreById mark them on the server. list also turns every fetched
 * message into display data. For each message, decodeNotification picks an event class by the
 * message id, has parse turn the JSON text into that class, and fills a MessageUI with a localized
 * string, a layout, a logo and extras. parse turns a tokenizing or cast failure into a
 * ProtocolException, which passes through decodeNotification and list to the caller.
 */
package com.bellerio.business.service;

import android.app.Activity;
import android.content.Context;

import com.bellerio.R;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.notify.IgnoreByIdForm;
import com.bellerio.business.form.notify.IgnoreForm;
import com.bellerio.business.form.notify.ListForm;
import com.bellerio.business.model.Message;
import com.bellerio.business.model.util.MessageUtil;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.business.model.notification.NotifyEvent1;
import com.bellerio.business.model.notification.NotifyEvent2;
import com.bellerio.business.model.notification.NotifyEvent3;
import com.bellerio.business.model.notification.NotifyEvent4;
import com.bellerio.business.model.notification.NotifyEvent5;
import com.bellerio.business.model.notification.NotifyEvent6;
import com.bellerio.business.response.notify.ListResponse;
import com.bellerio.utils.LogUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NotifyService
{
	
	/**
	 * Asks for page 1 with isRead set to "0" and returns the raw response. Unlike list, it decodes
	 * no messages, so it needs no Context.
	 */
	public ListResponse count() throws ProtocolException
	{
		ListForm form = new ListForm();
		form.setIsRead("0");
		form.setPage(1);
		BaseDao dao = new BaseDao();
		return dao.getObject(form, ListResponse.class);
	}

	public ListResponse list(Context context, int page) throws ProtocolException
	{
		ListForm form = new ListForm();
		// Sends null here rather than the "0" that count uses, so this request does not carry
		// count's read filter.
		form.setIsRead(null);
		form.setPage(page);
		BaseDao dao = new BaseDao();
		ListResponse response = dao.getObject(form, ListResponse.class);
		// Each message gets its MessageUI set in place, so the returned response is the same
		// object with UI data attached. A parse failure on any single message ends the whole call
		// with a ProtocolException.
		ComplexMessage[] complexMessages = response.getMessages();
		for(ComplexMessage complex : complexMessages)
		{
			ComplexMessage.MessageUI ui = decodeNotification(context, complex);
			complex.setUi(ui);
		}
		return response;
	}
	
	/**
	 * Parses the message's JSON content into the event class chosen by its id, stores it on the
	 * message, and fills text, layout, logo and extras. Other ids are read by MessageUtil when the
	 * context is an activity; otherwise they are only logged and return a MessageUI with nothing set.
	 */
	public ComplexMessage.MessageUI decodeNotification(Context context, ComplexMessage complex)
	{
		Message message = complex.getMessage();
		ComplexMessage.MessageUI ui = new ComplexMessage.MessageUI();
		
		// each event id selects the payload type, text template and layout
		switch(message.getId())
		{
		// Ids 1 to 4 all parse NotifyEvent1 and use detail layout 2. Id 1 fills its template with
		// the org name only; ids 2 to 4 fill theirs with the user name, then the org name.
		case 1:
		{
			NotifyEvent1 object = parse(message.getContent(),  NotifyEvent1.class);
			message.setEvent(object);
			String content = context.getString(R.string.notice_content_001, object.getOrg().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			break;
		}
		case 2:
		{
			NotifyEvent1 object = parse(message.getContent(),  NotifyEvent1.class);
			message.setEvent(object);
			String content = context.getString(R.string.notice_content_002, object.getUser().getName(), object.getOrg().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			break;
		}
		case 3:
		{
			NotifyEvent1 object = parse(message.getContent(),  NotifyEvent1.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_003, object.getUser().getName(), object.getOrg().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			break;
		}
		case 4:
		{
			NotifyEvent1 object = parse(message.getContent(),  NotifyEvent1.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_004, object.getUser().getName(), object.getOrg().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			break;
		}
		case 5:
		{
			// Id 5 is the only case that uses detail layout 1. It takes its text and logo from the
			// inviter rather than from the org.
			NotifyEvent2 object = parse(message.getContent(),  NotifyEvent2.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_005, object.getInviter().getName(), object.getOrg().getName());
			ui.setContent(content);
			ui.setLogo(object.getInviter().getLogoUrl());
			ui.setLayout(R.layout.activity_notice_detail1);
			
			// Extras are added in a fixed order: inviter id, logo and name, then org id, logo,
			// name, services and identification flag. Anything that reads them by position depends
			// on this order. The "" + prefix turns int ids into Strings.
			ui.addExtra("" + object.getInviter().getId());
			ui.addExtra(object.getInviter().getLogoUrl());
			ui.addExtra(object.getInviter().getName());
			
			ui.addExtra("" + object.getOrg().getId());
			ui.addExtra(object.getOrg().getLogoUrl());
			ui.addExtra(object.getOrg().getName());
			ui.addExtra(object.getOrg().getServices());
			ui.addExtra("" + object.getOrg().getIsIdentification());
			
			break;
		}
		case 6:
		{
			NotifyEvent1 object = parse(message.getContent(),  NotifyEvent1.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_006, object.getUser().getName());
			ui.setContent(content);
			// Id 6 shows the user's own logo, while ids 1 to 4 set no logo.
			ui.setLogo(object.getUser().getLogoUrl());
			ui.setLayout(R.layout.activity_notice_detail2);
			break;
		}
		case 7:
		{
			// Id 7 is paired with string 008 and id 8 with string 007, so the template number does
			// not follow the id.
			NotifyEvent6 object = parse(message.getContent(),  NotifyEvent6.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_008, object.getOrg().getName(), object.getReason());
			ui.setContent(content);
			// Ids 7 and 8 store the literal "local" where other cases store a logo URL.
			ui.setLogo("local");
			ui.setLayout(R.layout.activity_notice_detail2);
			break;
		}
		case 8:
		{
			NotifyEvent3 object = parse(message.getContent(),  NotifyEvent3.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_007, object.getOrg().getName());
			ui.setContent(content);
			ui.setLogo("local");
			ui.setLayout(R.layout.activity_notice_detail2);
			break;
		}
		case 9:
		{
			// Ids 9 to 12 all parse NotifyEvent4 and differ only in the string template. Each
			// passes the task id as its only extra.
			NotifyEvent4 object = parse(message.getContent(),  NotifyEvent4.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_009, object.getTask().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			ui.addExtra("" + object.getTask().getId());
			break;
		}
		case 10:
		{
			NotifyEvent4 object = parse(message.getContent(),  NotifyEvent4.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_010, object.getTask().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			ui.addExtra("" + object.getTask().getId());
			break;
		}
		case 11:
		{
			NotifyEvent4 object = parse(message.getContent(),  NotifyEvent4.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_011, object.getTask().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			ui.addExtra("" + object.getTask().getId());
			break;
		}
		case 12:
		{
			NotifyEvent4 object = parse(message.getContent(),  NotifyEvent4.class);
			message.setEvent(object);
			
			String content = context.getString(R.string.notice_content_012, object.getTask().getName());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			ui.addExtra("" + object.getTask().getId());
			break;
		}
		case 13:
		{
			NotifyEvent5 object = parse(message.getContent(),  NotifyEvent5.class);
			message.setEvent(object);
			
			// Id 13 fills its template with three values in this order: the task name, the tender
			// count and the event's deadline value.
			String content = context.getString(R.string.notice_content_013, object.getTask().getName(), object.getTenderCount(), object.getDeathLine());
			ui.setContent(content);
			ui.setLayout(R.layout.activity_notice_detail2);
			ui.addExtra("" + object.getTask().getId());
			break;
		}
		default:
			// The newer events (14 to 17) are read by MessageUtil, which needs the notice screen.
			if (context instanceof Activity) {
				ui.setContent(MessageUtil.getReadableContent((Activity) context, message.getId(), message.getJSONObject()));
				ui.setLayout(R.layout.activity_notice_detail2);
				// As for ids 9 to 13, the task the notice is about is the only extra; -1 means it has none.
				int taskId = MessageUtil.getTaskId(message.getJSONObject());
				if (taskId != -1) {
					ui.addExtra("" + taskId);
				}
				break;
			}
			LogUtil.w("NotifyService", "Unknown event");
			break;
		}
		return ui;
	}

	/**
	 * Tokenizes the content into a JSONObject and lets a new BaseDao map it onto clazz.
	 * decodeNotification calls this for every known id.
	 */
	public <T> T parse(String content, Class<T> clazz) throws ProtocolException
	{
		BaseDao dao = new BaseDao();
		JSONObject jsonObject;
		try
		{
			JSONTokener jsonTokener = new JSONTokener(content);
			// A top-level value that is not an object fails this cast. Like a syntax error, it
			// becomes an L_ERROR_PROTOCOL ProtocolException that carries the original exception
			// message.
			jsonObject = (JSONObject) jsonTokener.nextValue();
		}
		catch (Exception e)
		{
			throw new ProtocolException("L_ERROR_PROTOCOL", e.getMessage());
		}
		return dao.parse(jsonObject, clazz);
	}
	
	/**
	 * Sends an IgnoreForm with no fields set. The reply is mapped to Object and dropped, so only a
	 * thrown exception shows that the call failed.
	 */
	public void ignoreAll() throws ProtocolException
	{
		IgnoreForm form = new IgnoreForm();
		BaseDao dao = new BaseDao();
		dao.getObject(form, Object.class);
	}
	
	/**
	 * Works like ignoreAll, but the form carries the one message id given.
	 */
	public void ignoreById(int id) throws ProtocolException
	{
		IgnoreByIdForm form = new IgnoreByIdForm();
		form.setId(id);
		BaseDao dao = new BaseDao();
		dao.getObject(form, Object.class);
	}
}
