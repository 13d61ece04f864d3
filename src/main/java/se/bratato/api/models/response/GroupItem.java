/*
 * One entry of a location group: a location id plus an emphasis flag, which reads null as false.
 */
package se.bratato.api.models.response;

public class GroupItem {

    private Boolean emphasize;
    private Integer location;

    public boolean getEmphasize() {
        return emphasize != null && emphasize;
    }

    public Integer getLocation() {
        return location;
    }
}
