package com.bellerio.business.model;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;
import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.config.Configure;
import com.bellerio.utils.StringUtil;

import java.io.Serializable;

/**
 * A user as the server sends it, also kept locally in t_user. The local row is keyed by email,
 * because UserService looks the stored user up by the email saved in Login.
 */
@Table("t_user")
public class User implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Full address of an avatar key on the image server, or null when there is no key.
     */
    public static String getLogoUrl(String path) {
        return StringUtil.isEmpty(path) ? null : Configure.HOST_IMAGE_SERVER + path;
    }

    @JsonColumn("userId")
    private int id;

    @JsonColumn("name")
    private String name;

    @PrimaryKey(AssignType.BY_MYSELF)
    @JsonColumn("email")
    private String email;

    @JsonColumn("mobilephone")
    private String phone;

    @JsonColumn("gender")
    private int gender;

    @JsonColumn("title")
    private String title;

    @JsonColumn("introduction")
    private String introduction;

    /**
     * Comma separated skill tags.
     */
    @JsonColumn("skill")
    private String skill;

    @JsonColumn("area")
    private String area;

    @JsonColumn("areaCode")
    private String areaCode;

    /**
     * 0 when the user belongs to no org.
     */
    @JsonColumn("orgId")
    private int orgId;

    @JsonColumn("avatar")
    private String logo;

    @JsonColumn("isOldVersion")
    private int isOldVersion;

    public User() {
    }

    @Override
    public User clone() {
        try {
            return (User) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getArea() {
        return area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsOldVersion() {
        return isOldVersion;
    }

    public String getLogo() {
        return logo;
    }

    public String getLogoUrl() {
        return getLogoUrl(logo);
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getPhone() {
        return phone;
    }

    public String getSkill() {
        return skill;
    }

    public String getTitle() {
        return title;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
