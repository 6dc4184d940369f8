/*
 * Turns project, experience, award and task requests into form objects and sends each one through
 * a data-access object that maps the reply onto a result type. Experience, award and upload calls
 * go through the shared ProjectDao field, while the query calls each build a fresh BaseDao and
 * return whatever it maps. The two upload methods stream a local file to the DAO and close the
 * stream afterwards. Failures from any layer surface as ProtocolException, which every public
 * method declares.
 */
package com.bellerio.business.service;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.dao.ProjectDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.task.AppliedTaskForm;
import com.bellerio.business.form.task.ApplyForm;
import com.bellerio.business.form.task.CheckTenderForm;
import com.bellerio.business.form.task.InviteForm;
import com.bellerio.business.form.task.PublishedTaskForm;
import com.bellerio.business.form.task.SearchTaskForm;
import com.bellerio.business.form.task.TaskInfoForm;
import com.bellerio.business.form.temp.AddAwardForm;
import com.bellerio.business.form.temp.AddExperienceForm;
import com.bellerio.business.form.temp.ProjectAttachmentForm;
import com.bellerio.business.form.temp.QueryExperiencesForm;
import com.bellerio.business.form.temp.UpdateAwardForm;
import com.bellerio.business.form.temp.UpdateExperienceForm;
import com.bellerio.business.form.temp.UploadAwardAttachmentForm;
import com.bellerio.business.form.temp.UploadProjectAttachmentForm;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.complex.AttachmentComplex;
import com.bellerio.business.response.task.AppliedTaskResponse;
import com.bellerio.business.response.task.ApplyResponse;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.task.InviteResponse;
import com.bellerio.business.response.task.PublishedTaskResponse;
import com.bellerio.business.response.task.SearchTaskResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.response.temp.ExperienceList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectService {

    /**
     * This is the only state the service keeps; it serves the experience, award and upload
     * methods, while every query method creates its own BaseDao instead.
     */
    private ProjectDao projectDao = new ProjectDao();

    /**
     * Fetches the attachment list for one project and copies the returned array into a new mutable
     * ArrayList, so callers may add or remove entries without touching the mapped array.
     */
    public List<Attachment> getAttachments(int projectId) throws ProtocolException {
        ProjectAttachmentForm form = new ProjectAttachmentForm();
        form.setProjectId(projectId);
        BaseDao baseDao = new BaseDao();
        AttachmentComplex complex = baseDao.getObject(form, AttachmentComplex.class);
        // A missing reply object and a reply without an array are reported with the same code and
        // message, so callers cannot tell the two cases apart.
        if (complex == null) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "Get attachment list failed");
        }
        Attachment[] attachments = complex.getAttachments();
        if (attachments == null) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "Get attachment list failed");
        }
        // An empty array passes both checks and yields an empty list rather than an exception.
        List<Attachment> result = new ArrayList<>();
        Collections.addAll(result, attachments);
        return result;
    }

    /**
     * Copies the arguments onto the form unchanged, with description going to the introduction
     * field and attachments passed as one string, and returns the DAO's boolean as is; no field is
     * checked here.
     */
    public boolean addExperience(String title, String startTime, String endTime, String description, String attachments) throws ProtocolException {
        AddExperienceForm form = new AddExperienceForm();
        form.setName(title);
        form.setStartTime(startTime);
        form.setEndTime(endTime);
        form.setIntroduction(description);
        form.setAttachment(attachments);
        return projectDao.addExperience(form);
    }

    /**
     * Same mapping as addExperience, plus the id of the experience to change.
     */
    public boolean updateExperience(int experienceId, String title, String startTime, String endTime, String description, String attachments) throws ProtocolException {
        UpdateExperienceForm form = new UpdateExperienceForm();
        form.setExperienceId(experienceId);
        form.setName(title);
        form.setStartTime(startTime);
        form.setEndTime(endTime);
        form.setIntroduction(description);
        form.setAttachment(attachments);
        return projectDao.updateExperience(form);
    }

    /**
     * The organization goes to the organization field, time goes to the obtain time and proofs is
     * sent as the attachment string; the result is the DAO's boolean.
     */
    public boolean addAward(String title, String org, String time, String description, String proofs) throws ProtocolException {
        AddAwardForm form = new AddAwardForm();
        form.setName(title);
        form.setOrganization(org);
        form.setObtainTime(time);
        form.setIntroduction(description);
        form.setAttachment(proofs);
        return projectDao.addAward(form);
    }

    public boolean updateAward(int awardId, String title, String org, String time, String description, String proofs) throws ProtocolException {
        UpdateAwardForm form = new UpdateAwardForm();
        form.setAwardId(awardId);
        form.setName(title);
        form.setOrganization(org);
        form.setObtainTime(time);
        form.setIntroduction(description);
        form.setAttachment(proofs);
        return projectDao.updateAward(form);
    }

    /**
     * Uploads one local file as a project attachment and returns the Attachment the DAO builds
     * from the reply; a null path or a missing file raises ProtocolException before anything is
     * sent.
     */
    public Attachment uploadProjectAttachment(String path) throws ProtocolException {
        if (path == null) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "path is null");
        }
        UploadProjectAttachmentForm projectAttachmentForm = new UploadProjectAttachmentForm();
        // The upload name is the text after the last platform separator: with "/" as separator,
        // "/data/img/a.png" gives "a.png"; a path with no separator gives lastIndexOf -1, so
        // substring(0) keeps the whole path.
        projectAttachmentForm.setName(path.substring(path.lastIndexOf(File.separator) + 1));
        File file = new File(path);
        if (!file.exists()) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "file is not exists");
        }
        // The declared length adds the form's prefix and postfix text lengths to the file length,
        // for example 120 + 40 + 1000 bytes gives 1160, and the total is sent as its decimal
        // string.
        long size = projectAttachmentForm.getPrefix().length() + projectAttachmentForm.getPosfix().length() + file.length();
        projectAttachmentForm.addHeader("Content-Lenghth", size + "");
        projectAttachmentForm.addHeader("Connection", "keep-alive");
        InputStream is;
        // FileInputStream can still fail after the exists check, for a directory, an unreadable
        // file or one removed in between, and that case is reported as a missing file too.
        try {
            is = new FileInputStream(file);
            projectAttachmentForm.setData(is);
        } catch (FileNotFoundException e) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "file is not exists");
        }
        Attachment attachment;
        try {
            attachment = projectDao.uploadProjectAttachment(projectAttachmentForm);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return attachment;
    }

    /**
     * Works like uploadProjectAttachment step for step, but fills an award attachment form and
     * sends it through the DAO's award upload.
     */
    public Attachment uploadAwardAttachment(String path) throws ProtocolException {
        if (path == null) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "path is null");
        }
        UploadAwardAttachmentForm awardAttachmentForm = new UploadAwardAttachmentForm();
        awardAttachmentForm.setName(path.substring(path.lastIndexOf(File.separator) + 1));
        File file = new File(path);
        if (!file.exists()) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "file is not exists");
        }
        long size = awardAttachmentForm.getPrefix().length() + awardAttachmentForm.getPosfix().length() + file.length();
        awardAttachmentForm.addHeader("Content-Lenghth", size + "");
        awardAttachmentForm.addHeader("Connection", "keep-alive");
        InputStream is;
        try {
            is = new FileInputStream(file);
            awardAttachmentForm.setData(is);
        } catch (FileNotFoundException e) {
            throw new ProtocolException("L_ERROR_DATA_NO_FOUND", "file is not exists");
        }
        Attachment attachment;
        try {
            attachment = projectDao.uploadAwardAttachment(awardAttachmentForm);
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return attachment;
    }

    /**
     * Unlike getAttachments there is no null check, so whatever BaseDao maps, including null,
     * reaches the caller.
     */
    public ExperienceList getExperiences(int userId) throws ProtocolException {
        QueryExperiencesForm experiencesForm = new QueryExperiencesForm();
        experiencesForm.setUserId(userId);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(experiencesForm, ExperienceList.class);
    }

    /**
     * Page and keyword are forwarded without checks; the paging rules and the handling of an empty
     * keyword belong to the receiving side.
     */
    public SearchTaskResponse getProjects(int page, String keyword) throws ProtocolException {
        SearchTaskForm searchTaskForm = new SearchTaskForm();
        searchTaskForm.setPage(page);
        searchTaskForm.setKeyword(keyword);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(searchTaskForm, SearchTaskResponse.class);
    }

    /**
     * The task id is sent in the form's project id field.
     */
    public TaskInfoResponse getTaskInfo(int taskId) throws ProtocolException {
        TaskInfoForm form = new TaskInfoForm();
        form.setProjectId(taskId);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, TaskInfoResponse.class);
    }

    public CheckTenderResponse checkProject(int projectId) throws ProtocolException {
        CheckTenderForm form = new CheckTenderForm();
        form.setProjectId(projectId);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, CheckTenderResponse.class);
    }

    /**
     * Sends the application details with the project id and returns the mapped reply; the phone
     * and email are not checked here.
     */
    public ApplyResponse applyProject(int projectId, String reason, String phone, String email) throws ProtocolException {
        ApplyForm form = new ApplyForm();
        form.setProjectId(projectId);
        form.setReason(reason);
        form.setPhone(phone);
        form.setEmail(email);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, ApplyResponse.class);
    }

    /**
     * Requests one page of tasks through the published-task form and returns the mapped reply
     * unchanged.
     */
    public PublishedTaskResponse pubulishedTasks(int page) throws ProtocolException {
        PublishedTaskForm form = new PublishedTaskForm();
        form.setPage(page);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, PublishedTaskResponse.class);
    }

    public AppliedTaskResponse appliedTasks(int page) throws ProtocolException {
        AppliedTaskForm form = new AppliedTaskForm();
        form.setPage(page);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, AppliedTaskResponse.class);
    }

    /**
     * The jsonReason argument fills the invite reason and refusedReason fills the refused reason;
     * both are passed as given.
     */
    public InviteResponse invite(int taskId, String jsonReason, String refusedReason) throws ProtocolException {
        InviteForm form = new InviteForm();
        form.setTaskId(taskId);
        form.setInviteReason(jsonReason);
        form.setRefusedReason(refusedReason);
        BaseDao baseDao = new BaseDao();
        return baseDao.getObject(form, InviteResponse.class);
    }
}
