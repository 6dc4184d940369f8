package com.bellerio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bellerio.adapter.holder.CommentAViewHolder;
import com.bellerio.adapter.holder.CommentQViewHolder;
import com.bellerio.business.model.Comment;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.listener.CommentActionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A task's questions (groups), each followed by its replies once the group is expanded. Rows are
 * rebuilt by refreshList; the positions handed to the holders, remove and getChildrenCount are row
 * positions, while expandGroup and getGroupCount count questions. Deleted posts are not shown.
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_QUESTION = 1;
    private static final int TYPE_REPLY = 2;

    private final Context context;
    private final int taskId;
    private final User me;
    private final CommentActionListener listener;

    private final List<ComplexComment> groups = new ArrayList<ComplexComment>();
    /**
     * Ids of the expanded questions, so a group stays open when its question is replaced.
     */
    private final Set<Integer> expanded = new HashSet<Integer>();
    private final List<ComplexComment> rows = new ArrayList<ComplexComment>();
    private final List<Integer> rowGroups = new ArrayList<Integer>();
    private long now;

    public CommentAdapter(Context context, int taskId, User me, CommentActionListener listener) {
        this.context = context;
        this.taskId = taskId;
        this.me = me;
        this.listener = listener;
    }

    /**
     * Appends a page of questions; now is the server time the posts' ages are shown against.
     */
    public void addPage(long now, List<ComplexComment> data) {
        this.now = now;
        for (ComplexComment comment : data) {
            if (isShown(comment) && indexOfGroup(comment.getComment().getId()) < 0) {
                groups.add(comment);
            }
        }
        buildRows();
    }

    /**
     * Puts a new or changed post in place: a question replaces its group (or comes first when
     * new), a reply replaces or joins the replies of its question, whose group is then expanded.
     * Returns the row of the post, or -1 when it is not shown here.
     */
    public int updateComment(ComplexComment complexComment) {
        if (complexComment == null || complexComment.getComment() == null
                || complexComment.getComment().getProjectId() != taskId) {
            return -1;
        }
        Comment comment = complexComment.getComment();
        if (comment.isQuestion()) {
            int index = indexOfGroup(comment.getId());
            if (index < 0) {
                if (!isShown(complexComment)) {
                    return -1;
                }
                groups.add(0, complexComment);
            } else if (!isShown(complexComment)) {
                groups.remove(index);
                refreshList();
                return -1;
            } else {
                groups.set(index, complexComment);
            }
        } else {
            int index = indexOfGroup(comment.getParentCommentId());
            if (index < 0) {
                return -1;
            }
            ComplexComment group = groups.get(index);
            List<ComplexComment> replies = new ArrayList<ComplexComment>();
            if (group.getReplies() != null) {
                replies.addAll(Arrays.asList(group.getReplies()));
            }
            boolean replaced = false;
            for (int i = 0; i < replies.size(); i++) {
                Comment reply = replies.get(i).getComment();
                if (reply != null && reply.getId() == comment.getId()) {
                    replies.set(i, complexComment);
                    replaced = true;
                }
            }
            if (!replaced) {
                if (!isShown(complexComment)) {
                    return -1;
                }
                replies.add(complexComment);
            }
            group.setReplies(replies.toArray(new ComplexComment[replies.size()]));
            if (!isShown(complexComment)) {
                refreshList();
                return -1;
            }
            expanded.add(group.getComment().getId());
        }
        buildRows();
        return rows.indexOf(complexComment);
    }

    /**
     * Removes the post of the row: a question with its replies, or one reply.
     */
    public void remove(int position) {
        if (position < 0 || position >= rows.size()) {
            return;
        }
        ComplexComment comment = rows.get(position);
        ComplexComment group = groups.get(rowGroups.get(position));
        if (comment == group) {
            groups.remove(group);
        } else {
            List<ComplexComment> replies = new ArrayList<ComplexComment>(Arrays.asList(group.getReplies()));
            replies.remove(comment);
            group.setReplies(replies.toArray(new ComplexComment[replies.size()]));
        }
        buildRows();
    }

    /**
     * The row of the post with the id, or -1 when it is not shown.
     */
    public int indexOfComment(int commentId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getComment().getId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    public void expandGroup(int groupPosition) {
        if (groupPosition >= 0 && groupPosition < groups.size()) {
            expanded.add(groups.get(groupPosition).getComment().getId());
            refreshList();
        }
    }

    public int getGroupCount() {
        return groups.size();
    }

    /**
     * The number of replies shown under the question of the row.
     */
    public int getChildrenCount(int position) {
        if (position < 0 || position >= rows.size()) {
            return 0;
        }
        return groups.get(rowGroups.get(position)).getChildCount();
    }

    public void refreshList() {
        buildRows();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position) == groups.get(rowGroups.get(position)) ? TYPE_QUESTION : TYPE_REPLY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_QUESTION) {
            return new CommentQViewHolder(CommentQViewHolder.inflateView(inflater, parent), listener);
        }
        return new CommentAViewHolder(CommentAViewHolder.inflateView(inflater, parent), listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ComplexComment comment = rows.get(position);
        // The last row of a group keeps the gap below it.
        boolean lastOfGroup = position + 1 >= rows.size() || !rowGroups.get(position + 1).equals(rowGroups.get(position));
        if (holder instanceof CommentQViewHolder) {
            ((CommentQViewHolder) holder).bindComment(context, me, comment, position, lastOfGroup, now);
        } else {
            ((CommentAViewHolder) holder).bindComment(context, me, comment, position, lastOfGroup, now);
        }
    }

    private static boolean isShown(ComplexComment complexComment) {
        return complexComment != null && complexComment.getComment() != null
                && !Comment.isDelete(complexComment.getComment().getIsDelete());
    }

    private int indexOfGroup(int commentId) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).getComment().getId() == commentId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Lays the groups out as rows; the last reply shown in a group is marked the newest.
     */
    private void buildRows() {
        rows.clear();
        rowGroups.clear();
        for (int g = 0; g < groups.size(); g++) {
            ComplexComment group = groups.get(g);
            rows.add(group);
            rowGroups.add(g);
            int shown = 0;
            if (expanded.contains(group.getComment().getId()) && group.getReplies() != null) {
                ComplexComment last = null;
                for (ComplexComment reply : group.getReplies()) {
                    if (isShown(reply)) {
                        reply.setIsNewest(false);
                        rows.add(reply);
                        rowGroups.add(g);
                        last = reply;
                        shown++;
                    }
                }
                if (last != null) {
                    last.setIsNewest(true);
                }
            }
            group.setChildCount(shown);
        }
    }
}
