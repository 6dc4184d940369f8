/*
 * Holds what a multipart upload of one image to the award attachment endpoint needs: a boundary,
 * the request headers, the file name and the data stream. getPrefix and getPosfix give the body
 * text that surrounds the file bytes.
 */
package com.bellerio.business.form.temp;

import com.bellerio.business.form.Form;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class UploadAwardAttachmentForm extends Form {
	/**
	 * The endpoint already carries a query string with offset and totalSize set to 0.
	 */
	private static final String HOST = BASE_HOST + "api/experience/awardAttachment/upload.do?offset=0&totalSize=0";
	private InputStream data;
	private String name;
	
	private String boundary;
	private Map<String, String> headers;
	
	public UploadAwardAttachmentForm() {
		// The boundary is built from the creation time in milliseconds, and the Content-Type
		// header below announces that same value.
		boundary = "----AndroidApp" + System.currentTimeMillis();
		headers = new HashMap<String, String>();
		headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
	}
	
	/**
	 * 添加HTTP请求报头
	 * @param name 报头名称
	 * @param value 报头值
	 */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}
	
	/**
	 * 设置上传文件名，扩展名用作Content-Type的图片类型
	 * @param name 文件名
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}
	
	
	public void setData(InputStream data) {
		this.data = data;
	}
	
	public InputStream getData() {
		return this.data;
	}
	
	public Map<String, String> getHeaders() {
		// Returns the live map, so changes made by the caller or by addHeader show up in later
		// calls.
		return this.headers;
	}
	
	/**
	 * 构建HTTP请求正文前缀
	 */
	public String getPrefix() {
		StringBuilder sb = new StringBuilder();
		
		// First part: a plain form field called name whose content is the file name.
		sb.append("--").append(this.boundary).append("\r\n")
			.append("Content-Disposition: form-data; name=\"name\"")
			.append("\r\n").append("\r\n")
			.append(this.name).append("\r\n");
		
		sb.append("--").append(this.boundary).append("\r\n")
			.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + this.name + "\"").append("\r\n")
			.append("Content-Type: image/").append(this.name.substring(this.name.lastIndexOf(".") + 1))
			.append("\r\n").append("\r\n");
		
		return sb.toString();
	}
	
	/**
	 * 构建HTTP请求正文后缀
	 */
	public String getPosfix() {
		StringBuilder sb = new StringBuilder();
		// The leading CRLF ends the file part's content, and the boundary followed by "--" closes
		// the multipart body.
		sb.append("\r\n").append("--").append(this.boundary).append("--")
			.append("\r\n");
		return sb.toString();
	}

	@Override
	public String getHost() {
		return HOST;
	}
}
