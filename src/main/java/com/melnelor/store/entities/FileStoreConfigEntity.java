/*
 * Maps a store config, the group that sources are linked into, to its JPA table with a generated
 * UUID string id. Sources are not held here; FileStoreConfigItemEntity rows join them by id.
 */
package com.melnelor.store.entities;

import com.melnelor.store.FileStoreConfig;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

@Entity
public class FileStoreConfigEntity implements FileStoreConfig {
    /**
     * The uuid2 strategy fills this in on first persist, so a new config is saved without an id.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String id;
    private String name;
    private String type;
    /**
     * A Boolean, so a config saved without enable holds null rather than false.
     */
    private Boolean enable;
    /**
     * Sets the order of configs in the tree, ascending. When a save leaves it absent, the highest
     * stored value plus one fills it.
     */
    private Integer sortNo;
    @Temporal(TemporalType.TIMESTAMP)
    private Date createTime;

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
}
