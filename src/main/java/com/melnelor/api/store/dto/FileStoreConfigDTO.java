/*
 * Carries a store config, the group that sources are linked into, as JSON and as a
 * FileStoreConfig. ParseUtil copies it to FileStoreConfigEntity by property name; children has no
 * counterpart there.
 */
package com.melnelor.api.store.dto;

import com.melnelor.store.FileStoreConfig;

import java.util.Date;
import java.util.List;

/**
 * A store config with its linked sources as children, as listFileStoreConfigDTO builds the tree.
 */
public class FileStoreConfigDTO implements FileStoreConfig {
    private String id;
    private String name;
    private String type;
    /**
     * When this is false, listFileSourceByGroupName answers an empty list even though sources are
     * linked.
     */
    private Boolean enable;
    /**
     * When a save leaves this null, the store sets it to the highest stored sortNo plus one: 1
     * with no configs, and 8 after a 7. The config tree is ordered by it ascending.
     */
    private Integer sortNo;
    private Date createTime;
    /**
     * Null, not empty, when no linked id names a stored source, as for a config linked only to an
     * unknown id.
     */
    private List<FileSourceDTO> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public void setSortNo(Integer sortNo) {
        this.sortNo = sortNo;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public List<FileSourceDTO> getChildren() {
        return children;
    }

    public void setChildren(List<FileSourceDTO> children) {
        this.children = children;
    }
}
