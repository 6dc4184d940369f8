/*
 * Checks what TaskService and UserService keep on the device through a LiteOrm cascade instance,
 * which is opened before each test on the Robolectric application and closed after it. The draft
 * test saves drafts for several authors and overwrites one by reusing its id. It then checks the
 * lookup by author, the round trip of a draft's nested category and area, and deletion by id. The
 * user test checks that storing a user again replaces the stored one, and that the last app mode
 * set for a user id is the one read back.
 */
package com.bellerio.business;

import com.bellerio.business.model.Area;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Drafts;
import com.bellerio.business.model.User;
import com.bellerio.business.model.local.Mode;
import com.bellerio.business.service.TaskService;
import com.bellerio.business.service.UserService;
import com.bellerio.business.dao.BaseDao;
import com.litesuits.orm.LiteOrm;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * What the services keep on the phone through LiteOrm: drafts, the logged-in user and the app
 * mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LocalStoreTest {

    /**
     * Each test gets its own handle from open(); the cascade instance is what the draft test
     * relies on to read back a draft's nested category and area.
     */
    private LiteOrm orm;

    @Before
    public void open() {
        orm = LiteOrm.newCascadeInstance(RuntimeEnvironment.getApplication(), "maqv_database");
    }

    @After
    public void close() {
        orm.close();
    }

    /**
     * Only id, author and name are set, so every other draft field keeps its default.
     */
    private static Drafts draft(long id, String author, String name) {
        Drafts drafts = new Drafts();
        drafts.setId(id);
        drafts.setAuthor(author);
        drafts.setName(name);
        return drafts;
    }

    @Test
    public void draftsAreKeptPerAuthor() {
        TaskService service = new TaskService();
        Drafts first = draft(1, "7", "Hall");
        Category category = new Category();
        category.setName("Villa");
        first.setCategories(new Category[]{category});
        Area area = new Area();
        area.setCode("110100");
        area.setName("Beijing");
        first.setArea(area);
        service.addDrafts(orm, first);
        service.addDrafts(orm, draft(2, "7", "Park"));
        service.addDrafts(orm, draft(3, "8", "Other"));
        // This reuses id 1, so it replaces the first draft instead of adding one: author 7 ends up
        // with two drafts, not three, and id 1 loses its category and area.
        service.addDrafts(orm, draft(1, "7", "Hall 2"));
        // A draft with a null author must not show up in the lookup for author 7.
        service.addDrafts(orm, draft(4, null, "no author"));

        // The lookup passes the number 7 while the drafts were stored with the string author "7".
        // The test expects only ids 2 and 1, Park before Hall 2, and excludes author 8 and the
        // null author.
        List<Drafts> mine = service.getDraftsByEmail(orm, 7);
        assertEquals(2, mine.size());
        assertEquals("Park", mine.get(0).getName());
        assertEquals("Hall 2", mine.get(1).getName());

        // Saving the first draft again puts back the name, category and area that the id 1
        // overwrite had dropped, so the reads below see them.
        service.addDrafts(orm, first);
        Drafts read = service.getDraftsById(orm, 1);
        assertEquals("Villa", read.getCategories()[0].getName());
        assertEquals("110100", read.getArea().getCode());

        // After deletion, id 1 reads as null and author 7 is left with Park only.
        service.delDraftsById(orm, 1);
        assertNull(service.getDraftsById(orm, 1));
        assertEquals(1, service.getDraftsByEmail(orm, 7).size());
    }

    @Test
    public void loggedInUserAndModeAreKept() throws Exception {
        UserService service = new UserService();
        assertNull(service.obtainUser(orm));
        // The JSON userId of 5 is expected to come back from getId() after parsing.
        User ann = new BaseDao().parse(new JSONObject("{\"userId\":5,\"email\":\"ann@b.c\",\"name\":\"Ann\"}"), User.class);
        service.storeUser(orm, ann);
        // A clone with the same id but a new name, stored again, must replace the first user: the
        // next read shows the new name and still id 5.
        User bob = ann.clone();
        bob.setName("Ann B");
        service.storeUser(orm, bob);
        assertEquals("Ann B", service.obtainUser(orm).getName());
        assertEquals(5, service.obtainUser(orm).getId());

        // The mode row is read straight from the ORM by user id 5, and only the second, later mode
        // is expected.
        service.setUserAppMode(orm, 5, Mode.APP_MODE_PUBLISHER);
        service.setUserAppMode(orm, 5, Mode.APP_MODE_APPLICANT);
        assertEquals(Mode.APP_MODE_APPLICANT, orm.queryById(5, Mode.class).getMode());
    }
}
