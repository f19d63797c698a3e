/*
 * Maps a file source to its JPA table, which the tests empty as file_source_entity, with a
 * generated string id. It has the same properties as FileSourceDTO except password2 and parentId,
 * so ParseUtil copies between the two by name and those two fields are dropped.
 */
package com.melnelor.store.entities;

import com.melnelor.store.FileSource;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

@Entity
public class FileSourceEntity implements FileSource {
    /**
     * Hibernate's uuid2 strategy fills in a random UUID string when the entity is first persisted.
     * A new source is therefore saved without an id, and the save answers with the id it received.
     */
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String id;
    private String name;
    private String type;
    private String host;
    private Integer port;
    private String username;
    /**
     * Holds the encrypted text the client sent. The tests never find the plain password stored,
     * yet CryptUtil.decrypt turns the stored value back into it.
     */
    private String password;
    /**
     * The sorting key for source lists and config children, ascending. It may be null, and the
     * config tree places a null priority before set ones.
     */
    private Integer priority;
    private String details;
    private String envType;
    /**
     * Stored as a full timestamp, with time of day, not a date alone.
     */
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

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getEnvType() {
        return envType;
    }

    public void setEnvType(String envType) {
        this.envType = envType;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
