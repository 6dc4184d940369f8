/*
 * Wraps discussion requests: each method fills one form with its arguments, passes it to a BaseDao
 * created for that call, and returns the typed result. A question is sent as a reply with toUser
 * and parentId set to 0, so both paths share addDiscussReply.
 */
package com.bellerio.business.service;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.form.discuss.AddDiscussForm;
import com.bellerio.business.form.discuss.DeleteDiscussForm;
import com.bellerio.business.form.discuss.GetDiscussSummaryForm;
import com.bellerio.business.form.discuss.GetDiscussesForm;
import com.bellerio.business.form.notify.IgnoreForm;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.response.disscuss.CommentListResponse;
import com.bellerio.business.response.disscuss.DeleteDiscussResponse;

public class DiscussService {

    /**
     * Delegates with toUser 0 and parentId 0; for example, addDiscussQuestion(12, "hi") sends
     * taskId 12, toUser 0, parentId 0 and content "hi".
     */
    public ComplexComment addDiscussQuestion(int taskId, String content) {
        return addDiscussReply(taskId, 0, 0, content);
    }

    public ComplexComment addDiscussReply(int taskId, int toUser, int parentId, String content) {
        AddDiscussForm form = new AddDiscussForm();
        form.setTaskId(taskId);
        form.setToUser(toUser);
        form.setParentId(parentId);
        form.setContent(content);

        return new BaseDao().getObject(form, ComplexComment.class);
    }

    public DeleteDiscussResponse deleteDiscuss(int id) {
        DeleteDiscussForm form = new DeleteDiscussForm();
        form.setId(id);
        return new BaseDao().getObject(form, DeleteDiscussResponse.class);
    }

    /**
     * Page and size are passed through unchecked. getDiscusses below sends only the task id and
     * reads the same CommentListResponse shape.
     */
    public CommentListResponse getDiscussSummary(int taskId, int page, int size) {
        GetDiscussSummaryForm form = new GetDiscussSummaryForm();
        form.setTaskId(taskId);
        form.setPage(page);
        form.setSize(size);
        return new BaseDao().getObject(form, CommentListResponse.class);
    }

    public CommentListResponse getDiscusses(int taskId) {
        GetDiscussesForm form = new GetDiscussesForm();
        form.setTaskId(taskId);

        return new BaseDao().getObject(form, CommentListResponse.class);
    }

    public void ignore(int taskId) {
        IgnoreForm form = new IgnoreForm();
        form.setTaskId(taskId);
        // The catalog is fixed at 3 for every ignore sent from this service, and the reply is
        // requested as Object and dropped.
        form.setCatalog(3);

        new BaseDao().getObject(form, Object.class);
    }
}
