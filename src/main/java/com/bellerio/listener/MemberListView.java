package com.bellerio.listener;

import com.bellerio.business.model.User;

/**
 * Told when a member is picked in the member list.
 */
public interface MemberListView {
    void onUserSelected(User user);
}
