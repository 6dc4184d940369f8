/*
 * GetAreaResponse is a response body holding the array of Area read from the "areas" JSON key.
 */
package com.bellerio.business.response.area;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Area;

public class GetAreaResponse {

    @JsonColumn("areas")
    private Area[] areas;

    public Area[] getAreas() {
        return areas;
    }

    public void setAreas(Area[] areas) {
        this.areas = areas;
    }

}
