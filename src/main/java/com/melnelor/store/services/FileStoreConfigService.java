/*
 * Declares the operations for storing file sources and named file store configs, and for managing
 * the items that each link one source id to one config id. Sources come back either as entities or
 * as DTOs, and configs either as entities or as DTOs with their sources attached. Removals take
 * any number of ids as varargs.
 */
package com.melnelor.store.services;

import com.melnelor.api.store.dto.FileSourceDTO;
import com.melnelor.api.store.dto.FileStoreConfigDTO;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.store.FileSource;
import com.melnelor.store.FileStoreConfig;
import com.melnelor.store.FileStoreConfigItem;

import java.util.Collection;
import java.util.List;

public interface FileStoreConfigService {
    FileSourceDTO saveFileSource(FileSourceDTO fileSourceDTO);
    FileSource getFileSourceById(String id);
    FileSourceDTO getFileSourceDTOById(String id);
    /**
     * Unlike getFileSourceDTOById, this variant is meant to return the source with its readable
     * password rather than a masked one.
     */
    FileSourceDTO getPlainFileSourceDTOById(String id);
    FileSource getFileSourceByName(String name);
    QueryResult<FileSourceDTO> searchFileSource(QueryFilter filter);
    List<FileSourceDTO> listFileSourceDTO(String filter);
    List<FileSource> listFileSourceByIds(Collection<String> ids);
    List<FileSourceDTO> listFileSourceByGroupName(String groupName);
    void removeFileSourceByIds(String... ids);

    FileStoreConfig getFileStoreConfigById(String id);
    FileStoreConfig getFileStoreConfigByName(String name);
    FileStoreConfig saveFileStoreConfig(FileStoreConfig fileStoreConfig);
    void removeFileStoreConfigByIds(String... ids);
    List<FileStoreConfigDTO> listFileStoreConfigDTO();
    List<FileStoreConfig> listAllFileStoreConfig();

    List<FileStoreConfigItem> listFileStoreConfigItemByConfigIds(Collection<String> configIds);
    /**
     * Links one config to each given source id and returns the items created for that call.
     */
    List<FileStoreConfigItem> addFileSourceToConfig(String configId, String... sourceIds);
    void removeFileStoreConfigItemByConfigIds(String... configIds);
    void removeFileStoreConfigItemBySourceIds(String... sourceIds);
    void removeFileStoreConfigItemByIds(String... ids);
    void removeFileStoreConfigItem(String sourceId, String configId);
    List<FileStoreConfigItem> listFileStoreConfigItemBySourceIds(String... sourceIds);
}
