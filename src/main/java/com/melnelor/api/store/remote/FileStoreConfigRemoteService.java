package com.melnelor.api.store.remote;

import com.melnelor.api.store.dto.FileSourceDTO;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * What other services call on the file store; an implementing controller serves it over HTTP.
 */
public interface FileStoreConfigRemoteService {
    @GetMapping("listFileSourceByGroupName")
    List<FileSourceDTO> listFileSourceByGroupName(@RequestParam(value = "groupname", required = true) String groupname);
}
