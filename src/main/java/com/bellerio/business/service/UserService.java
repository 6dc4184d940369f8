/*
 * Wraps account operations such as checking, registration, login, verification codes, profile
 * changes and user searches, each by filling a form and mapping the BaseDao reply onto a result
 * type. Calls whose reply carries nothing needed return true once the request has gone through, so
 * failure reaches callers only as ProtocolException. The one piece of state is the cookie that
 * login stores and getCookie hands out. The LiteOrm methods keep a local copy: storeUser writes
 * the User row and the Login row with id 1, and obtainUser reads that Login row back to find the
 * User by email, so it returns a user only after storeUser has run on the same database.
 */
package com.bellerio.business.service;

import com.litesuits.orm.LiteOrm;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.user.AcceptApplicantsForm;
import com.bellerio.business.form.user.ApplicantsForm;
import com.bellerio.business.form.user.BasicListForm;
import com.bellerio.business.form.user.BasicSearchForm;
import com.bellerio.business.form.user.CheckForm;
import com.bellerio.business.form.user.CompleteForm;
import com.bellerio.business.form.user.ComplexListForm;
import com.bellerio.business.form.user.ComplexSearchForm;
import com.bellerio.business.form.user.ListProductionForm;
import com.bellerio.business.form.user.LoginForm;
import com.bellerio.business.form.user.LogoutForm;
import com.bellerio.business.form.user.ModifyEmailForm;
import com.bellerio.business.form.user.ModifyForm;
import com.bellerio.business.form.user.ModifyPasswordForm;
import com.bellerio.business.form.user.ModifyPhoneForm;
import com.bellerio.business.form.user.QueryAccountVerifyCodeForm;
import com.bellerio.business.form.user.QueryEmailVerifyCodeForm;
import com.bellerio.business.form.user.QueryPhoneVerifyCodeForm;
import com.bellerio.business.form.user.RegisterForm;
import com.bellerio.business.form.temp.ForgetPasswordForm;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.model.local.Login;
import com.bellerio.business.model.local.Mode;
import com.bellerio.business.response.user.AcceptApplicantsResponse;
import com.bellerio.business.response.user.ApplicantsResponse;
import com.bellerio.business.response.user.BasicListResponse;
import com.bellerio.business.response.user.BasicSearchResponse;
import com.bellerio.business.response.user.ComplexListResponse;
import com.bellerio.business.response.user.ComplexSearchResponse;
import com.bellerio.business.response.ListProductionResponse;
import com.bellerio.business.response.user.ModifyInfoResponse;
import com.bellerio.business.response.user.QueryVerifyCodeResponse;
import com.bellerio.business.response.user.LoginResponse;
import com.bellerio.utils.LogUtil;

public class UserService {

    /**
     * Set only by login and overwritten by each later login; null until the first one succeeds.
     */
    private String cookie;

    public boolean check(String account) throws ProtocolException {
        CheckForm form = new CheckForm();

        if (account.contains("@")) {
            form.setEmail(account);
            form.setType("email");
        } else {
            form.setPhone(account);
            form.setType("mobilephone");
        }

        BaseDao dao = new BaseDao();
        // The reply is discarded: the method returns true or throws, so its boolean never carries
        // a negative answer.
        dao.getObject(form, Object.class);
        return true;
    }

    /**
     * Returns the user from the registration reply; unlike login it does not read or store the
     * reply's cookie.
     */
    public User register(String phone, String verifyCode, String email, String password, String name, int gender, String area, String org) throws ProtocolException {
        RegisterForm form = new RegisterForm();
        form.setPhone(phone);
        form.setVerifyCode(verifyCode);
        form.setEmail(email);
        form.setPassword(password);
        form.setName(name);
        form.setSex(gender);
        form.setArea(area);
        form.setOrg(org);
        BaseDao baseDao = new BaseDao();
        LoginResponse response = baseDao.getObject(form, LoginResponse.class);
        return response.getUser();
    }

    /**
     * The area argument is sent as the form's area code and gender as an int, both without checks;
     * the reply is read as a LoginResponse, as in register.
     */
    public User complete(String email, String phone, String name, String area, String verifyCode, int gender, String org) throws ProtocolException {
        CompleteForm form = new CompleteForm();

        form.setPhone(phone);
        form.setEmail(email);
        form.setName(name);
        form.setAreaCode(area);
        form.setVerifyCode(verifyCode);
        form.setGender(gender);
        form.setOrg(org);

        BaseDao baseDao = new BaseDao();
        LoginResponse response = baseDao.getObject(form, LoginResponse.class);
        return response.getUser();
    }

    /**
     * Resets the password for the email with the given verify code; the reply is ignored, so
     * success is signalled only by returning true instead of throwing.
     */
    public boolean resetPassword(String email, String password, String verifyCode) throws ProtocolException {
        ForgetPasswordForm form = new ForgetPasswordForm();

        form.setEmail(email);
        form.setPassword(password);
        form.setVerifyCode(verifyCode);

        BaseDao dao = new BaseDao();
        dao.getObject(form, Object.class);
        return true;
    }

    /**
     * Sends the old and new passwords together and returns true once the call succeeds.
     */
    public boolean modifyPassword(String oldPassword, String newPassword) throws ProtocolException {
        ModifyPasswordForm form = new ModifyPasswordForm();
        form.setOldPassword(oldPassword);
        form.setNewPassword(newPassword);
        BaseDao baseDao = new BaseDao();
        baseDao.getObject(form, Object.class);
        return true;
    }

    /**
     * The new email and its verify code go in one request; the reply is ignored.
     */
    public boolean modifyEmail(String email, String verifyCode) throws ProtocolException {
        ModifyEmailForm form = new ModifyEmailForm();
        form.setEmail(email);
        form.setVerifyCode(verifyCode);

        BaseDao dao = new BaseDao();
        dao.getObject(form, Object.class);
        return true;
    }

    /**
     * Same pattern as modifyEmail, for the phone number.
     */
    public boolean modifyPhone(String phone, String verifyCode) throws ProtocolException {
        ModifyPhoneForm form = new ModifyPhoneForm();
        form.setPhone(phone);
        form.setVerifyCode(verifyCode);

        BaseDao dao = new BaseDao();
        dao.getObject(form, Object.class);
        return true;
    }

    /**
     * On success the reply's cookie replaces the stored one before the user is returned, so
     * getCookie afterwards yields this session.
     */
    public User login(String account, String password) throws ProtocolException {
        LoginForm form = new LoginForm();
        form.setAccount(account);
        form.setPassword(password);
        BaseDao baseDao = new BaseDao();
        LoginResponse response = baseDao.getObject(form, LoginResponse.class);
        cookie = response.getCookie();
        User user = response.getUser();
        return user;
    }

    /** The session of the last login of this service, for LocalService.saveCookie. */
    public String getCookie() {
        return cookie;
    }

    /**
     * Sends the logout request only; the stored cookie is not cleared and stays readable through
     * getCookie.
     */
    public boolean logout() throws ProtocolException {

        LogoutForm form = new LogoutForm();

        BaseDao baseDao = new BaseDao();
        baseDao.getObject(form, Object.class);
        return true;
    }

    /**
     * Requests a code for the current account without naming it; the reply's result flag is forced
     * to true once the call returns.
     */
    public QueryVerifyCodeResponse queryVerifyCode() throws ProtocolException {
        QueryAccountVerifyCodeForm queryVerifyCodeForm = new QueryAccountVerifyCodeForm();
        BaseDao baseDao = new BaseDao();
        QueryVerifyCodeResponse queryVerifyCodeResponse = baseDao.getObject(queryVerifyCodeForm, QueryVerifyCodeResponse.class);
        queryVerifyCodeResponse.setResult(true);
        return queryVerifyCodeResponse;
    }

    /**
     * The same "@" test as check picks the email or the phone form, so one address or number
     * string serves both channels.
     */
    public QueryVerifyCodeResponse queryVerifyCode(String user) throws ProtocolException {
        BaseDao baseDao = new BaseDao();
        QueryVerifyCodeResponse queryVerifyCodeResponse;
        if (user.contains("@")) {
            QueryEmailVerifyCodeForm queryEmailVerifyCodeForm = new QueryEmailVerifyCodeForm();
            queryEmailVerifyCodeForm.setEmail(user);
            queryVerifyCodeResponse = baseDao.getObject(queryEmailVerifyCodeForm, QueryVerifyCodeResponse.class);
        } else {
            QueryPhoneVerifyCodeForm queryPhoneVerifyCodeForm = new QueryPhoneVerifyCodeForm();
            queryPhoneVerifyCodeForm.setPhone(user);
            queryVerifyCodeResponse = baseDao.getObject(queryPhoneVerifyCodeForm, QueryVerifyCodeResponse.class);
        }
        queryVerifyCodeResponse.setResult(true);
        return queryVerifyCodeResponse;
    }

    /**
     * Forwards the project id and page to the applicants query and returns the mapped reply.
     */
    public ApplicantsResponse getApplicants(int projectId, int page) throws ProtocolException {
        BaseDao baseDao = new BaseDao();
        ApplicantsForm form = new ApplicantsForm();
        form.setProjectId(projectId);
        form.setPage(page);
        return baseDao.getObject(form, ApplicantsResponse.class);
    }

    public AcceptApplicantsResponse getAcceptApplicants(int projectId) throws ProtocolException {
        BaseDao baseDao = new BaseDao();
        AcceptApplicantsForm form = new AcceptApplicantsForm();
        form.setProjectId(projectId);
        return baseDao.getObject(form, AcceptApplicantsResponse.class);
    }

    /**
     * Page, keyword and area code are forwarded as given; complexSearch sends the same three
     * values on its own form.
     */
    public BasicSearchResponse basicSearch(int page, String keyWord, String areaCode) throws ProtocolException {
        BasicSearchForm form = new BasicSearchForm();
        form.setPage(page);
        form.setKeyWord(keyWord);
        form.setAreaCode(areaCode);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, BasicSearchResponse.class);
    }

    public ComplexSearchResponse complexSearch(int page, String keyWord, String areaCode) throws ProtocolException {
        ComplexSearchForm form = new ComplexSearchForm();
        form.setPage(page);
        form.setKeyWord(keyWord);
        form.setAreaCode(areaCode);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, ComplexSearchResponse.class);
    }

    /**
     * The ids are passed as one string in whatever format the caller built; getUser relies on a
     * single id working here.
     */
    public BasicListResponse basicList(String userIds) throws ProtocolException {
        BasicListForm form = new BasicListForm();
        form.setUserIds(userIds);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, BasicListResponse.class);
    }

    public ComplexListResponse complexList(String userIds) throws ProtocolException {
        ComplexListForm form = new ComplexListForm();
        form.setUserIds(userIds);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, ComplexListResponse.class);
    }

    /**
     * Looks up one user through complexList by turning the id into a string, for example 42
     * becomes "42".
     */
    public ComplexUser getUser(int userId) throws ProtocolException {
        String userIds = userId + "";
        ComplexListResponse response = complexList(userIds);
        ComplexUser[] users = response.getUsers();
        // Exactly one match is required: a null array, zero users or more than one user all raise
        // the same not-found error.
        if (null != users && 1 == users.length) {
            return users[0];
        } else {
            throw new ProtocolException("S_ERROR_DATA_NO_FOUND", "data no found");
        }
    }

    public ListProductionResponse getProductions(int userId, int page) throws ProtocolException {
        ListProductionForm form = new ListProductionForm();
        form.setUserId(userId);
        form.setPage(page);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, ListProductionResponse.class);
    }

    /**
     * Only area code, introduction, skill, name and title are copied from the user; its other
     * fields are not sent.
     */
    public ModifyInfoResponse modifyInfo(User user) throws ProtocolException {
        ModifyForm modifyInfoForm = new ModifyForm();
        modifyInfoForm.setAreaCode(user.getAreaCode());
        modifyInfoForm.setIntroduction(user.getIntroduction());
        modifyInfoForm.setSkill(user.getSkill());
        modifyInfoForm.setName(user.getName());
        modifyInfoForm.setTitle(user.getTitle());
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(modifyInfoForm, ModifyInfoResponse.class);
    }

    /**
     * Saves the user locally, then records which user is logged in; if either argument is null,
     * the method only logs and writes nothing.
     */
    public void storeUser(LiteOrm liteOrm , User user) {
        if (null != liteOrm && null != user) {
            // The existing row is found by the user's email, which decides between update and
            // insert so a repeated store does not insert twice.
            if (null != liteOrm.queryById(user.getEmail(), User.class)) {
                liteOrm.update(user);
            } else {
                liteOrm.insert(user);
            }

            // The Login row keeps the id and email of the stored user; obtainUser later finds the
            // user by this email.
            Login login = new Login();
            login.setUserId(user.getId());
            login.setEmail(user.getEmail());
            // Only the row with id 1 is checked, so one login record is kept locally and each
            // store replaces it.
            Object object = liteOrm.queryById(1L, Login.class);
            if (null != object) {
                liteOrm.update(login);
            } else {
                liteOrm.insert(login);
            }
        } else {
            LogUtil.e("storeUser", "null == liteOrm || null == user");
        }
    }

    /**
     * Saves the app mode (Mode.APP_MODE_*) of the user locally, updating the user's row if present.
     */
    public void setUserAppMode(LiteOrm liteOrm, int userId, int mode) {
        // A null LiteOrm is only logged; the lookup by user id decides between update and insert.
        if (null != liteOrm) {
            Mode appMode = new Mode();
            appMode.setUser(userId);
            appMode.setMode(mode);
            if (null != liteOrm.queryById(userId, Mode.class)) {
                liteOrm.update(appMode);
            } else {
                liteOrm.insert(appMode);
            }
        } else {
            LogUtil.e("setUserAppMode", "null == liteOrm");
        }
    }

    /**
     * Returns null in three cases: no LiteOrm, no Login row with id 1, or no stored User with the
     * recorded email.
     */
    public User obtainUser(LiteOrm liteOrm) {
        User user = null;
        if (null == liteOrm) {
            LogUtil.e("obtainUser", "null == liteOrm");
        } else {
            Login login = liteOrm.queryById(1L, Login.class);
            if (null == login) {
                LogUtil.e("obtainUser", "null == login");
            } else {
                // The user is read by the email saved in the Login row, matching the key storeUser
                // uses.
                user = liteOrm.queryById(login.getEmail(), User.class);
            }
        }
        return user;
    }
}
