/*
 * Describes one banner (id, image path, status and target link) with helpers for the full image
 * address and for visibility.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

public class TaskAD {

	@JsonColumn("appsBannerId")
	private int id;

	@JsonColumn("image")
	private String image;

	@JsonColumn("status")
	private int status;

	@JsonColumn("url")
	private String url;

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Prefixes the stored image path with the file server base. A null image yields null rather
	 * than the bare base address.
	 */
	public String getResourceUrl() {
		return image == null ? null : "http://fs.app.example/" + image;
	}

	public int getStatus() {
		return status;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Visible only when status is 1; any other value, including the default 0, hides it.
	 */
	public boolean isVisable() {
		return status == 1;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
