/*
 * Has no fields; DiscussService.deleteDiscuss names it as the result type of a delete request.
 */
package com.bellerio.business.response.disscuss;

public class DeleteDiscussResponse {
}
