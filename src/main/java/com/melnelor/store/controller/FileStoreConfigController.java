/*
 * Exposes file storage sources, storage configurations and the links between them over HTTP under
 * the fileStore path, and also serves as the FileStoreConfigRemoteService implementation. Each
 * method hands its arguments straight to FileStoreConfigService and returns the service's answer.
 * The controller adds only ParseUtil conversion to DTOs for a few lookups and a Result.success()
 * wrapper for removals, and it keeps no state of its own.
 */
package com.melnelor.store.controller;

import com.melnelor.api.store.dto.FileSourceDTO;
import com.melnelor.api.store.dto.FileStoreConfigDTO;
import com.melnelor.api.store.dto.FileStoreConfigItemDTO;
import com.melnelor.api.store.remote.FileStoreConfigRemoteService;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.data.Result;
import com.melnelor.store.FileStoreConfig;
import com.melnelor.store.FileStoreConfigItem;
import com.melnelor.store.entities.FileStoreConfigEntity;
import com.melnelor.store.services.FileStoreConfigService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "组件-文件存储")
@RestController
@RequestMapping("fileStore")
public class FileStoreConfigController implements FileStoreConfigRemoteService {
    /**
     * The controller's only collaborator. Spring sets it by field injection after construction, so
     * the controller cannot be used until the container has wired it.
     */
    @Autowired
    FileStoreConfigService fileStoreConfigService;

    /**
     * The method name differs from its saveFileSource path and description. The request DTO is
     * passed to the service, and the service's result is returned as is.
     */
    @Operation(summary = "保存：文件存储源", description = "saveFileSource")
    @PostMapping("/saveFileSource")
    public FileSourceDTO saveFileStore(@Parameter(description = "文件存储源", required = true) @RequestBody FileSourceDTO fileSourceDTO) {
        return fileStoreConfigService.saveFileSource(fileSourceDTO);
    }

    @Operation(summary = "查询：查询文件存储源", description = "searchFileSource")
    @PostMapping("searchFileSource")
    public QueryResult<FileSourceDTO> searchFileSource(@Parameter(description = "筛选条件") @RequestBody QueryFilter qf) {
        return fileStoreConfigService.searchFileSource(qf);
    }

    @Operation(summary = "获取：获取文件存储源", description = "getFileSourceDTOById")
    @GetMapping("getFileSourceDTOById")
    public FileSourceDTO getFileSourceDTOById(@Parameter(name = "id", description = "存储库id", required = true) @RequestParam(value = "id", required = true) String id) {
        return fileStoreConfigService.getFileSourceDTOById(id);
    }

    /**
     * No request mapping is declared for this method in this class, so it is reached through Java
     * calls rather than an endpoint defined here. It uses a different service lookup from the one
     * behind getFileSourceDTOById.
     */
    public FileSourceDTO getPlainFileSourceDTOById(String id) {
        return fileStoreConfigService.getPlainFileSourceDTOById(id);
    }

    /**
     * The filter is optional, so the service receives null when the request omits it.
     */
    @Operation(summary = "获取：文件存储源", description = "listFileSource")
    @GetMapping("/listFileSource")
    public List<FileSourceDTO> listFileSource(@Parameter(name = "filter", description = "过滤参数 defaultValue = \"\"") @RequestParam(value = "filter", required = false) String filter) {
        return fileStoreConfigService.listFileSourceDTO(filter);
    }

    /**
     * The ids bind from repeated ids parameters or from one comma-separated value.
     * Result.success() is returned only if the service call finishes; if the service throws, the
     * exception propagates.
     */
    @Operation(summary = "删除：文件存储源", description = "removeFileSourceByIds")
    @PostMapping("/removeFileSourceByIds")
    public Result removeFileSourceByIds(@Parameter(description = "文件存储源ids", required = true) @RequestParam(value = "ids", required = true) String[] ids) {
        fileStoreConfigService.removeFileSourceByIds(ids);
        return Result.success();
    }

    /**
     * The service returns a stored config, which ParseUtil converts here into a
     * FileStoreConfigDTO. The name lookup below works the same way.
     */
    @Operation(summary = "获取：文件组", description = "getFileStoreConfigById")
    @GetMapping("/getFileStoreConfigById")
    public FileStoreConfigDTO getFileStoreConfigById(@Parameter(name = "id", description = "文件组id", required = true) @RequestParam(value = "id", required = true) String id) {
        return ParseUtil.parseValue(FileStoreConfigDTO.class, fileStoreConfigService.getFileStoreConfigById(id));
    }

    @Operation(summary = "获取：文件组", description = "getFileStoreConfigByName")
    @GetMapping("/getFileStoreConfigByName")
    public FileStoreConfigDTO getFileStoreConfigByName(@Parameter(name = "name", description = "文件组名", required = true) @RequestParam(value = "name", required = true) String name) {
        return ParseUtil.parseValue(FileStoreConfigDTO.class, fileStoreConfigService.getFileStoreConfigByName(name));
    }

    /**
     * Unlike the source endpoints, the request body binds straight to the entity class, and the
     * saved value goes back typed as the FileStoreConfig interface rather than as a DTO.
     */
    @Operation(summary = "保存：文件存储配置", description = "saveFileStoreConfig")
    @PostMapping("/saveFileStoreConfig")
    public FileStoreConfig saveFileStoreConfig(@Parameter(description = "组配置", required = true) @RequestBody FileStoreConfigEntity fileStoreConfigEntity) {
        return fileStoreConfigService.saveFileStoreConfig(fileStoreConfigEntity);
    }

    @Operation(summary = "获取：文件存储配置", description = "listFileStoreConfigDTO")
    @GetMapping("/listFileStoreConfigDTO")
    public List<FileStoreConfigDTO> listFileStoreConfigDTO() {
        return fileStoreConfigService.listFileStoreConfigDTO();
    }

    @Operation(summary = "删除：文件存储配置", description = "removeFileStoreConfigByIds")
    @PostMapping("/removeFileStoreConfigByIds")
    public Result removeFileStoreConfigByIds(@Parameter(description = "组ids", required = true) @RequestParam(value = "ids", required = true) String[] ids) {
        fileStoreConfigService.removeFileStoreConfigByIds(ids);
        return Result.success();
    }

    /**
     * The arguments come in the order configId, then sourceIds. The link items the service returns
     * are passed back unchanged.
     */
    @Operation(summary = "保存：添加文件存储源到文件存储配置", description = "addFileSourceToConfig")
    @PostMapping("/addFileSourceToConfig")
    public List<FileStoreConfigItem> addFileSourceToConfig(@Parameter(name = "configId", description = "文件存储配置id", required = true) @RequestParam(value = "configId", required = true) String configId,
                                 @Parameter(name = "sourceIds", description = "文件存储源ids", required = true) @RequestParam(value = "sourceIds", required = true) String[] sourceIds) {
        return fileStoreConfigService.addFileSourceToConfig(configId,sourceIds);
    }



    /**
     * This endpoint takes sourceId first and configId second, the reverse of
     * addFileSourceToConfig, so Java callers must keep this order.
     */
    @Operation(summary = "删除：移除文件存储配置中的文件配置源", description = "removeFileStoreConfigItem")
    @PostMapping("/removeFileStoreConfigItem")
    public Result removeFileStoreConfigItem(@Parameter(name = "sourceId", description = "文件配置源id", required = true) @RequestParam(value = "sourceId", required = true) String sourceId,
                                        @Parameter(name = "configId", description = "文件存储配置id", required = true) @RequestParam(value = "configId", required = true) String configId) {
        fileStoreConfigService.removeFileStoreConfigItem(sourceId,configId);
        return Result.success();
    }

    @Operation(summary = "获取：通过文件存储源id获取配置项", description = "listFileStoreConfigItemBySourceIds")
    @GetMapping("listFileStoreConfigItemBySourceIds")
    public List<FileStoreConfigItemDTO> listFileStoreConfigItemBySourceIds(String[] sourceIds) {
        return ParseUtil.parseList(FileStoreConfigItemDTO.class, fileStoreConfigService.listFileStoreConfigItemBySourceIds(sourceIds));
    }

    /**
     * Implements the remote service contract with no mapping declared in this class. The group
     * name is forwarded unchanged to the service.
     */
    @Override
    public List<FileSourceDTO> listFileSourceByGroupName(String groupname) {
        return fileStoreConfigService.listFileSourceByGroupName(groupname);
    }
}
