/*
 * ListProductionResponse is a response body holding a Page read from "page" and the productions
 * read from "list". Each production is a ComplexProduction that carries its gallery entry,
 * attachments and awards.
 */
package com.bellerio.business.response.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexProduction;

public class ListProductionResponse {

    @JsonColumn("page")
    private Page page;

    /**
     * The field is named productions, but the JSON key is "list".
     */
    @JsonColumn("list")
    private ComplexProduction[] productions;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public ComplexProduction[] getProductions() {
        return productions;
    }

    public void setProductions(ComplexProduction[] productions) {
        this.productions = productions;
    }

}
