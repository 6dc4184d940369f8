/*
 * Tests the draft and task rules that need no server. Drafts.fromTask copies a task's fields onto
 * draft fields of different names, and toTask maps them back. isSaveToLocal decides whether a
 * draft holds enough content and an owner to be stored. The TaskUtil status predicates decide
 * which actions each task status allows.
 */
package com.bellerio.business;

import com.bellerio.business.model.Area;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Drafts;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.TaskInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Drafts built from tasks, the rule deciding which drafts are worth keeping, and the task status
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskRulesTest {

    @Test
    public void draftFromTaskTakesTheTaskFields() {
        // The field names differ between the two models: introduction becomes summary,
        // designRequirement becomes description, achievements becomes requirement, inviteEndTime
        // becomes closeTime, paymentDetail becomes paymentDescription and designPeriod becomes
        // duration. The area is rebuilt from areaCode and area.
        Task task = new Task();
        task.setName("Library");
        task.setIntroduction("summary");
        task.setDesignRequirement("description");
        task.setAchievements("requirement");
        task.setInviteEndTime(99L);
        task.setPaymentDetail("by stage");
        task.setComment("none");
        task.setDesignPeriod("3");
        task.setBiddingWay(Drafts.TYPE_BIDDING);
        task.setHasBudget(Drafts.BUDGET_NO);
        task.setAreaCode("110100");
        task.setArea("Beijing");
        TaskInfoResponse info = new TaskInfoResponse();
        info.setTask(task);
        info.setCategories(new Category[]{new Category()});

        Drafts draft = Drafts.fromTask(info);
        assertEquals("summary", draft.getSummary());
        assertEquals("description", draft.getDescription());
        assertEquals("requirement", draft.getRequirement());
        assertEquals(99L, draft.getCloseTime());
        assertEquals("by stage", draft.getPaymentDescription());
        assertEquals("3", draft.getDuration());
        assertTrue(draft.isBidding());
        assertFalse(draft.isBudgetEnable());
        assertEquals("110100", draft.getArea().getCode());
        assertEquals(1, draft.getCategories().length);
        // The conversion sets no author, so the caller has to set the owner before storing the
        // draft.
        assertNull(draft.getAuthor());
        // the way back gives the same task text
        assertEquals("summary", draft.toTask().getTask().getIntroduction());

        // A null task response gives a draft with an empty name instead of throwing.
        assertEquals("", Drafts.fromTask(null).getName());
    }

    @Test
    public void onlyDraftsWithContentAndOwnerAreKept() {
        // With no author or id and no content, the draft is not kept. Adding only an author, or
        // only the bidding way, is still not enough.
        Drafts blank = new Drafts();
        assertFalse(blank.isSaveToLocal());
        blank.setAuthor("7");
        assertFalse("all defaults is empty", blank.isSaveToLocal());
        blank.setBiddingWay(Drafts.TYPE_BIDDING);
        assertFalse("bidding alone is still empty", blank.isSaveToLocal());

        Drafts named = new Drafts();
        // A draft with an id and a name but no author is still kept.
        named.setId(5);
        named.setName("Library");
        assertTrue(named.isSaveToLocal());

        Drafts priced = new Drafts();
        priced.setAuthor("7");
        // A payment alone, or an area name alone below, counts as content for a draft with an
        // author.
        priced.setPayment(1000);
        assertTrue(priced.isSaveToLocal());

        Drafts placed = new Drafts();
        placed.setAuthor("7");
        Area area = new Area();
        area.setName("Beijing");
        placed.setArea(area);
        assertTrue(placed.isSaveToLocal());
    }

    @Test
    public void statusRules() {
        // TENDERING allows both applying and editing, REPORTING blocks applying and FINISHED
        // blocks editing. Inviting is open while INTERVIEWING or HAVE_APPLICANTS_TO_DEAL but not
        // at NO_APPLICANTS_TO_DEAL. FINISHED counts as invited.
        assertTrue(TaskUtil.canApply(TaskUtil.TENDERING) && TaskUtil.canEdit(TaskUtil.TENDERING));
        assertFalse(TaskUtil.canApply(TaskUtil.REPORTING) || TaskUtil.canEdit(TaskUtil.FINISHED));
        assertTrue(TaskUtil.canInvite(TaskUtil.INTERVIEWING) && TaskUtil.canInvite(TaskUtil.HAVE_APPLICANTS_TO_DEAL));
        assertFalse(TaskUtil.canInvite(TaskUtil.NO_APPLICANTS_TO_DEAL));
        assertTrue(TaskUtil.isInvited(TaskUtil.FINISHED) && !TaskUtil.isInvited(TaskUtil.NO_APPLICANTS_TO_DEAL));
    }
}
