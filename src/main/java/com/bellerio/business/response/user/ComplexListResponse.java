/*
 * Holds the users that JsonColumn binds from the JSON "list" key, exposed as an array through a
 * getter and setter.
 */
package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.component.ComplexUser;

public class ComplexListResponse
{
	@JsonColumn("list")
	private ComplexUser[] users;

	public ComplexUser[] getUsers() {
		return users;
	}

	public void setUsers(ComplexUser[] users) {
		this.users = users;
	}
}
