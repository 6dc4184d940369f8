package com.bellerio.business.response.task;

/**
 * Carries no fields; the tender call only needs to succeed.
 */
public class ApplyResponse {

    public ApplyResponse() {
    }
}
