/*
 * Turns a request form's own non-static fields into a URL-encoded query string through reflection,
 * and leaves each subclass to supply the endpoint through getHost. toString walks the declared
 * fields and takes each key from a JsonColumn value or else the field name. It hands the field to
 * formatBasic or formatArray, which read it and encode the value with encodeValue. Fragments are
 * joined with '&', and a field whose fragment is empty is left out along with its separator.
 */
package com.bellerio.business.form;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;

public abstract class Form {
	/**
	 * Subclasses append their endpoint path to this prefix to build the value their getHost
	 * returns.
	 */
	public static final String BASE_HOST = "https://apps.platform.example/";
	private static final String TAG = Form.class.getName();

	public abstract String getHost();
	
	/**
	 * @note
	 * 		字段可以通过{@link JsonColumn}自定义，如果都没有自定义，使用属性名代替
	 *  
	 */
	@Override
	public final String toString(){
		String result = "";
		StringBuilder builder = new StringBuilder();
		Class<?> klass = getClass();
		// Only fields declared on the concrete subclass are read, not those of Form or any class
		// in between. getDeclaredFields returns them in no specified order, so the order of keys
		// in the result is not fixed.
		Field[] fields = klass.getDeclaredFields();
		
		if (fields != null) {
			String value;
			String name;
			boolean seperator = false;
			for (Field field : fields) {
				// 忽略静态变量
				if (Modifier.isStatic(field.getModifiers())) {
					continue;
				}
				
				name = field.getName();
				
				// 如果有自定义名称，使用自定义名称
				if (field.isAnnotationPresent(JsonColumn.class)) {
					try {
						JsonColumn column = field.getAnnotation(JsonColumn.class);
						// hide drops the field entirely, while a null, empty or blank annotation
						// value keeps the field name as the key.
						if (column.hide()) continue;
						
						value = column.value();
						if (value != null && !"".equalsIgnoreCase(value.trim())) {
							name = value;
						}
					} catch (Exception e) {
						LogUtil.w(TAG, e.getMessage());
					}
				}
				
				// The separator is written only after an earlier field produced text, so skipped
				// fields leave no stray '&'.
				if (seperator) {
					builder.append("&");
				}
				
				// Subclass fields are private, so access is opened before formatBasic or
				// formatArray calls get on them.
				field.setAccessible(true);
				if (field.getType().isArray()) {
					value = formatArray(field, name);
				} else {
					value = formatBasic(field, name);
				}
				
				if (value != null && value.length() > 0) {
					builder.append(value);
					seperator = true;
				}
			}
			
			result = builder.toString();
		}
		return result;
	}

	private String formatBasic(Field field, String name) {
		StringBuilder builder = new StringBuilder();
		
		Object value = "";
		try {
			value = field.get(this);
		} catch (IllegalAccessException e) {
			LogUtil.e(TAG, "Failed to get field: " + e.getMessage());
		}
		
		// A null value gives an empty fragment that toString skips, but an empty string still
		// gives "name=".
		if (value != null) {
			String strValue = String.valueOf(value);
			builder.append(name);
			builder.append("=");
			builder.append(encodeValue(strValue));
		} else {
			return "";
		}
		
		return builder.toString();
	}

	private static String encodeValue(String value) {
		try {
			// Form encoding in UTF-8 turns "a b@c" into "a+b%40c"; keys are appended without
			// encoding.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private String formatArray(Field field, String name) {
		Object instance;
		try {
			instance = field.get(this);
		} catch (IllegalAccessException e) {
			LogUtil.e(TAG, "Failed to get field: " + e.getMessage());
			// If the field cannot be read, the key is still sent, with an empty value.
			return name + "=";
		}
		
		StringBuilder builder = new StringBuilder();
		int length = Array.getLength(instance);
		for (int i = 0; i < length; i++) {
			if (i > 0) {
				builder.append("&");
			}
			
			Object item = ""; 
			try {
				item = Array.get(instance, i);
			} catch(Exception e) {
				LogUtil.e(TAG, "Failed to get field's sub value: " + e.getMessage());
			}
			
			builder.append(name);
			// Each element gets an indexed key, so ids = {3, 5} gives "ids[0]=3&ids[1]=5". An
			// empty array gives an empty fragment that toString skips.
			builder.append("[").append(i).append("]");
			builder.append("=");
			builder.append(encodeValue(String.valueOf(item)));
		}
		
		return builder.toString();
	}
}
