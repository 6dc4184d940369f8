/*
 * Sends one tender for a task: the project id, a reason, contact phone and email, and an optional
 * budget with its description. The phone goes out under the key mobilephone, not phone.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Tenders for a task. ModifyApplyForm changes the tender afterwards.
 */
public class ApplyForm extends Form {
    /**
     * A full fixed URL on a versioned path, not built on BASE_HOST, so changing BASE_HOST leaves
     * this request where it is.
     */
    private static final String HOST = "https://api.example/apps/api/v1_4/project/tender.do";

    @JsonColumn("projectId")
    private int projectId;

    @JsonColumn("reason")
    private String reason;

    @JsonColumn("mobilephone")
    private String phone;

    @JsonColumn("email")
    private String email;

    /**
     * Left out when null.
     */
    @JsonColumn("budget")
    private Integer budget;

    /**
     * Describes the budget. As a String it is null until set, like reason, phone and email.
     */
    @JsonColumn("budgetDescription")
    private String budgetDescription;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Takes the boxed type, so passing null here clears a budget set earlier.
     */
    public void setBudget(Integer budget) {
        this.budget = budget;
    }

    public void setBudgetDescription(String budgetDescription) {
        this.budgetDescription = budgetDescription;
    }
}
