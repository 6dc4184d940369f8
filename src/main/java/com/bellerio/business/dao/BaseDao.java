/*
 * Turns HTTP replies into model objects. getObject and getObject2 send a request through HttpUtil,
 * and unwrap splits the reply into a Protocol of code, data and msg. It rejects any code other
 * than S_OK or a missing data object, then parse builds the target class by reflection.
 * json2Object maps each declared field to a JSON key (possibly renamed by JsonColumn), converts
 * the value by type name and recurses into nested objects and object arrays. Errors surface as
 * ProtocolException, while a single field that fails to convert is only logged.
 */
package com.bellerio.business.dao;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.form.task.UploadAttachmentForm;
import com.bellerio.business.model.local.Protocol;
import com.bellerio.utils.HttpUtil;
import com.bellerio.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BaseDao {
	private static final String TAG = BaseDao.class.getName();
	
	/**
	 * Any exception from the post becomes L_ERROR_CONNECTION; only the cause's message is kept,
	 * not the cause itself.
	 */
	public <T> T getObject(Form form, Class<T> clazz) throws ProtocolException{
		String result = null;
		try {
			result = HttpUtil.post(form);
		} catch (Exception e) {
			 throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		return unwrap(result, clazz);
	}

	private <T> T unwrap(String result, Class<T> clazz) throws ProtocolException{
		Protocol p = protocol(result);
		String code = p.getCode();
		// The comparison ignores case, so s_ok also passes; any other code, including null, is
		// rethrown with the server's msg.
		if(!"S_OK".equalsIgnoreCase(code)) {
			throw new ProtocolException(code, p.getMessage());
		}
		JSONObject data = p.getData();
		if(null == data)
			throw new ProtocolException(code, "data is null");
		
		return parse(data, clazz);
	}
	
	/**
	 * Same as getObject for one chunk of an upload: the form's prefix, the chunk and its postfix
	 * make the body, sent with the form's headers.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getObject2(UploadAttachmentForm form, Class<T> clazz) throws ProtocolException{
		String result = null;
		try {
			result = HttpUtil.post(form.getHost(), form.getPrefix(), form.getPostfix(),
					new ByteArrayInputStream(form.getData(), 0, form.getLength()), form.getHeaders());
		} catch (Exception e) {
			 throw new ProtocolException("L_ERROR_CONNECTION", e.getMessage());
		}
		return unwrap(result, clazz);
	}
	
	/**
	 * clazz needs a no-argument constructor, or instantiation fails as L_ERROR_PARSE; null
	 * arguments throw IllegalArgumentException instead.
	 */
	public <T> T parse(JSONObject data, Class<T> clazz) throws ProtocolException{
		if(null == data || null == clazz)
			throw new IllegalArgumentException("error input");
		T object = null;
		try {
			object = clazz.newInstance();
		} catch (Exception e) {
			 throw new ProtocolException("L_ERROR_PARSE", e.getMessage());
		}
		json2Object(data, clazz, object);
		return object;
	}

	public final Protocol protocol (String result) throws ProtocolException {
		if(null == result)
			throw new NullPointerException("result can not be null");
		
		String code = null,
				msg = null;
		JSONObject data = null;
		try {
			JSONTokener jsonTokener = new JSONTokener(result);
			// The cast fails if the top level is a JSON array or a bare value; that, like a
			// missing code, is reported as L_ERROR_PROTOCOL.
			JSONObject root = (JSONObject) jsonTokener.nextValue();
			code = root.getString("code");
			
			// data and msg are optional: when absent or of the wrong type they stay null and only
			// a warning is logged.
			try {
				data = root.getJSONObject("data");
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage());
			}
			
			try {
				msg = root.getString("msg");
			} catch (Exception e) {
				LogUtil.w(TAG, e.getMessage());
			}
		} catch (Exception e) {
			throw new ProtocolException("L_ERROR_PROTOCOL", e.getMessage());
		}
		return new Protocol(code, data, msg);
	}
	
	/**
	 * Only fields declared on clazz itself are visited, and fields absent from json keep whatever
	 * the constructor set.
	 */
	@SuppressWarnings("rawtypes")
	private void json2Object(JSONObject json, Class clazz, Object object) {
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String fullType = field.getGenericType().toString();
			// Type is matched on the text after the last dot, e.g. class java.lang.Integer gives
			// Integer and int stays int, so a Long or Boolean field also reaches the long and
			// boolean branches.
			String shortType = fullType.substring(fullType.lastIndexOf(".") + 1);
			String name = field.getName();
			if (field.isAnnotationPresent(JsonColumn.class)) {
				try {
					JsonColumn column = field
							.getAnnotation(JsonColumn.class);
					if (!column.hide()) {
						String value = column.value();
						if(null != value && !"".equalsIgnoreCase(value.trim()))
							name = value;
						String[] alias = column.alias();
						// The first alias present in json wins over value: with value a, alias {b,
						// c} and a reply holding a and c, the key read is c.
						for(String temp : alias) {
							if(json.has(temp)){
								name = temp;
								break;
							}
						}
					}
				} catch (Exception e) {
					LogUtil.w(TAG, e.getMessage());
				}

			}
			if (!json.has(name))
				continue;
			try {
				field.setAccessible(true);

				// compatible null
				if (json.get(name) == JSONObject.NULL || json.isNull(name)) {
					continue;
				} else if (shortType.equalsIgnoreCase("int") || shortType.equalsIgnoreCase("Integer")) {
					field.set(object, json.getInt(name));
				} else if (shortType.equalsIgnoreCase("String")) {
					field.set(object, json.getString(name));
				} else if (shortType.equalsIgnoreCase("long")) {
					field.set(object, json.getLong(name));
				} else if (shortType.equalsIgnoreCase("boolean")) {
					field.set(object, json.getBoolean(name));
				} else if (shortType.equalsIgnoreCase("short")) {
					field.set(object, (short) json.getInt(name));
				} else if (shortType.equalsIgnoreCase("long")) {
					field.set(object, json.getLong(name));
				} else if (shortType.equalsIgnoreCase("float")) {
					field.set(object, (float) json.getDouble(name));
				} else if (shortType.equalsIgnoreCase("double")) {
					field.set(object, json.getDouble(name));
				} else if(shortType.equalsIgnoreCase("char")) {
					// Only the first character is kept; an empty string throws and is logged
					// below.
					field.set(object, json.getString(name).charAt(0));
				} else if(shortType.equalsIgnoreCase("byte")) {
					field.set(object, (byte) json.getInt(name));
				} else {
					Class subClazz = field.getType();
					if (subClazz.isArray()) {
						// arrays of objects only
						JSONArray jsonArray = json.getJSONArray(name);
						Class componentClazz = subClazz.getComponentType();
						Object[] subObjects = (Object[]) Array.newInstance(
								componentClazz, jsonArray.length());
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							// Each element is built with the component type's no-argument
							// constructor and filled recursively; a non-object element aborts the
							// whole field.
							Object subObject = componentClazz.newInstance();
							json2Object(jsonObject, componentClazz, subObject);
							subObjects[i] = subObject;
						}
						field.set(object, subObjects);
					} else {
						Object subObject = subClazz.newInstance();
						json2Object(json.getJSONObject(name), subClazz,
								subObject);
						field.set(object, subObject);
					}
				}
			} catch (Exception e) {
				LogUtil.w(TAG, new StringBuilder().append(
						"Failed to parse field '").append(name).append("': ")
						.append(e.getMessage()).toString());
			}
		}
	}
}
