/*
 * Declares a mutable getter and setter contract for a file storage source: an id, a name and a
 * type, connection settings (host, port, username, password), a priority, free-form details, an
 * environment type and a creation time.
 */
package com.melnelor.store;

import java.util.Date;

public interface FileSource {
    String getId();

    void setId(String id);

    String getName();

    void setName(String name);

    String getType();

    void setType(String type);

    String getHost();

    void setHost(String host);

    /**
     * Port and priority are boxed Integers, so an implementation can leave them null.
     */
    Integer getPort();

    void setPort(Integer port);

    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    Integer getPriority();

    void setPriority(Integer priority);

    String getDetails();

    void setDetails(String details);

    String getEnvType();

    void setEnvType(String envType);

    Date getCreateTime();

    void setCreateTime(Date createTime);


}
