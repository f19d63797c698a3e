/*
 * Links one file source to one storage configuration through their ids.
 */
package com.melnelor.store;

public interface FileStoreConfigItem {
    String getId();

    void setId(String id);

    String getSourceId();

    void setSourceId(String sourceId);

    String getConfigId();

    void setConfigId(String configId);
}
