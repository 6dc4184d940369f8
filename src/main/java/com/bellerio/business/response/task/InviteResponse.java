/*
 * InviteResponse is a response type that carries no fields. It declares only a no-argument
 * constructor.
 */
package com.bellerio.business.response.task;

public class InviteResponse {

    public InviteResponse() {

    }

}
