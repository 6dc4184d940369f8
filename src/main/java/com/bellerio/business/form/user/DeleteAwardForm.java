/*
 * Names one gallery award for the award delete endpoint, sending its id under userGalleryAwardId;
 * an id that was never set goes out as 0.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class DeleteAwardForm extends Form {

	private static final String HOST = "https://members.app.example/apps/api/user/gallery/award/delete.do";

	@JsonColumn("userGalleryAwardId")
	private int id;

	@Override
	public String getHost() {
		return HOST;
	}

	public void setId(int id) {
		this.id = id;
	}
}
