/*
 * Declares a getter and setter contract for a storage configuration with a name, a type, an enable
 * flag, a sort number and a creation time.
 */
package com.melnelor.store;

import java.util.Date;

public interface FileStoreConfig {
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    String getType();

    void setType(String type);

    Boolean getEnable();

    void setEnable(Boolean enable);

    Integer getSortNo();

    void setSortNo(Integer sortNo);

    Date getCreateTime();

    void setCreateTime(Date createTime);
}
