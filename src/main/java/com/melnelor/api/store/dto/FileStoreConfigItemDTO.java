/*
 * Holds one link between a source and a config, as copied from FileStoreConfigItemEntity. A pair
 * is stored once: linking an already linked pair adds no item and returns none for it.
 */
package com.melnelor.api.store.dto;

import com.melnelor.store.FileStoreConfigItem;

public class FileStoreConfigItemDTO implements FileStoreConfigItem {
    private String id;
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
