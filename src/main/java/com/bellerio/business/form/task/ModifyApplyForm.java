/*
 * Holds the changes to an existing tender: the tender id, a budget with its description, a contact
 * email and phone, and a reason. Each is paired with a JsonColumn name, and getHost returns a
 * fixed endpoint.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ModifyApplyForm extends Form {
    private static final String HOST = "https://api.example/apps/api/v1_4/project/modifyTender.do";

    /**
     * A boxed Integer starting at 0, so unlike an int it can be set to null through setBudget.
     */
    @JsonColumn("budget")
    private Integer budget = 0;

    @JsonColumn("budgetDescription")
    private String budgetDescription;

    @JsonColumn("email")
    private String email;

    /**
     * Tagged mobilephone, as in the task forms.
     */
    @JsonColumn("mobilephone")
    private String phone;

    @JsonColumn("reason")
    private String reason;

    /**
     * A long, while the ids in the task and honor forms are int. It is 0 until setTenderId runs.
     */
    @JsonColumn("tenderId")
    private long tenderId;

    @Override
    public String getHost() {
        return HOST;
    }

    public Integer getBudget() {
        return budget;
    }

    public String getBudgetDescription() {
        return budgetDescription;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getReason() {
        return reason;
    }

    public long getTenderId() {
        return tenderId;
    }

    /**
     * Accepts null, which replaces the starting 0.
     */
    public void setBudget(Integer budget) {
        this.budget = budget;
    }

    public void setBudgetDescription(String budgetDescription) {
        this.budgetDescription = budgetDescription;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setTenderId(long tenderId) {
        this.tenderId = tenderId;
    }

}
