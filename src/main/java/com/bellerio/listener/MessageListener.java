package com.bellerio.listener;

import com.bellerio.business.model.component.ComplexMessage;

/**
 * Actions on a notice row: open its task or discussion, or answer an invitation.
 */
public interface MessageListener {
    void onTaskClick(int taskId);

    void onDiscussClick(int taskId, int commentId);

    void onAccept(ComplexMessage message);

    void onRefuse(ComplexMessage message);
}
