package com.bellerio.mvp.contract;

/**
 * Changes an organization's information. Only the non-null arguments are sent.
 */
public interface OrgPresenter {
    void modifyInfo(int orgId, String name, String introduction, String services, String areaCode, String phone,
                    String weibo, String weixin, String website);

    void destroy();
}
