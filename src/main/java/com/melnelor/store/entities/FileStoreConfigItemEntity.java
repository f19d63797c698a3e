/*
 * Links one source to one config by their ids alone, with no JPA relation. An id that names no
 * stored row can still be linked, and the store deletes a source's or config's items along with
 * it.
 */
package com.melnelor.store.entities;

import com.melnelor.store.FileStoreConfigItem;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.annotations.GenericGenerator;

@Entity
public class FileStoreConfigItemEntity implements FileStoreConfigItem {
    @Id
    @GeneratedValue(generator = "uuid")
    @GenericGenerator(name = "uuid", strategy = "uuid2")
    private String id;
    /**
     * Not unique by itself: one source may be linked to several configs, so several items can
     * share a sourceId.
     */
    private String sourceId;
    private String configId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getConfigId() {
        return configId;
    }

    public void setConfigId(String configId) {
        this.configId = configId;
    }
}
