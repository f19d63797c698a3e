/*
 * Stores file sources, file store configs and the items linking them through a JPA EntityManager,
 * building Querydsl queries over the three Q path roots. Source passwords are held encrypted. DTOs
 * for display replace the password with a run of x characters of the decrypted length.
 * getPlainFileSourceDTOById and listFileSourceByGroupName return the decrypted password plus an
 * MD5 fingerprint in password2. saveFileSource compares password with password2 to tell an edited
 * password from one sent back unchanged. Removing a source or config also deletes its items, and
 * listFileStoreConfigDTO assembles each config with its sources.
 */
package com.melnelor.store.services.impl;

import com.melnelor.api.store.dto.FileSourceDTO;
import com.melnelor.api.store.dto.FileStoreConfigDTO;
import com.melnelor.common.db.criteria.JpaQuery;
import com.melnelor.common.db.criteria.QueryFilter;
import com.melnelor.common.db.criteria.QueryResult;
import com.melnelor.common.util.CodeUtil;
import com.melnelor.common.util.CryptUtil;
import com.melnelor.common.util.DateUtil;
import com.melnelor.common.util.ParseUtil;
import com.melnelor.common.util.StringUtil;
import com.melnelor.store.FileSource;
import com.melnelor.store.FileStoreConfig;
import com.melnelor.store.FileStoreConfigItem;
import com.melnelor.store.entities.FileSourceEntity;
import com.melnelor.store.entities.FileStoreConfigEntity;
import com.melnelor.store.entities.FileStoreConfigItemEntity;
import com.melnelor.store.entities.QFileSourceEntity;
import com.melnelor.store.entities.QFileStoreConfigEntity;
import com.melnelor.store.entities.QFileStoreConfigItemEntity;
import com.melnelor.store.services.FileStoreConfigService;
import com.querydsl.core.types.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service("fileStoreConfigService")
@Transactional
public class FileStoreConfigServiceImpl implements FileStoreConfigService {

	@Autowired
	private EntityManager em;

	/**
	 * Static path roots shared by every query in this class.
	 */
	private static final QFileSourceEntity QFileSource = QFileSourceEntity.fileSourceEntity;

	private static final QFileStoreConfigEntity QFileStoreConfig = QFileStoreConfigEntity.fileStoreConfigEntity;

	private static final QFileStoreConfigItemEntity QFileStoreConfigItem = QFileStoreConfigItemEntity.fileStoreConfigItemEntity;

	/**
	 * Clears the whole dist-file-source cache on each save, since getPlainFileSourceDTOById caches
	 * by id and would otherwise keep returning the old fields and password.
	 */
	@CacheEvict(value = "dist-file-source", allEntries = true)
	@Override
	public FileSourceDTO saveFileSource(FileSourceDTO fileSourceDTO) {
		FileSourceEntity fileSource = ParseUtil.parseValue(FileSourceEntity.class, fileSourceDTO);
		// An empty id marks a new source, which gets its creation time here.
		if (fileSource != null && StringUtil.isEmpty(fileSource.getId())) {
			fileSource.setCreateTime(DateUtil.getSysTime());
		}
		// For an existing source the stored encrypted password is kept by default, so a DTO
		// carrying the masked x string does not overwrite it.
		if (!StringUtil.isEmpty(fileSource.getId())) {
			FileSource temp = getFileSourceById(fileSource.getId());
			fileSource.setPassword(temp.getPassword());
		}
		if (fileSourceDTO.getPassword() != null) {
			// A DTO from getFileSourceDTOById has password and password2 set to the same x run, so
			// an untouched form keeps the stored password.
			if (!fileSourceDTO.getPassword().equals(fileSourceDTO.getPassword2())) {
				// 如果导入时的密码2和页面密码2不一致，说明页面密码发生变化了，应该解密后加密
				String pwd = CryptUtil.decrypt(fileSourceDTO.getPassword());
				fileSource.setPassword(CryptUtil.encrypt(pwd));
			}
		}
		// merge inserts or updates by id and returns the managed copy, whose fields are copied to
		// the DTO and then masked.
		FileSource f = em.merge(fileSource);
		FileSourceDTO dto = ParseUtil.parseValue(FileSourceDTO.class, f);
		virtualPassword(dto);
		return dto;
	}

	/**
	 * Decrypts the password only to learn its length, then sets password and password2 to that
	 * many x characters, e.g. a password decrypting to secret becomes xxxxxx in both. Making the
	 * two equal is what saveFileSource later reads as an unchanged password.
	 */
	private void virtualPassword(FileSourceDTO fileSourceDTO) {
		if (fileSourceDTO.getPassword() != null) {
			String pwd = CryptUtil.decrypt(fileSourceDTO.getPassword());
			String virtualPwd = StringUtil.leftPad("", pwd.length(), "x");
			fileSourceDTO.setPassword(virtualPwd);
			fileSourceDTO.setPassword2(virtualPwd);
		}
	}

	/**
	 * em.find returns null when no source has this id.
	 */
	@Override
	public FileSource getFileSourceById(String id) {
		return em.find(FileSourceEntity.class, id);
	}

	@Override
	public FileSourceDTO getFileSourceDTOById(String id) {
		FileSource fileSource = getFileSourceById(id);
		FileSourceDTO fileSourceDTO = ParseUtil.parseValue(FileSourceDTO.class, fileSource);
		virtualPassword(fileSourceDTO);
		return fileSourceDTO;
	}

	/**
	 * Cached per id in dist-file-source; saveFileSource and removeFileSourceByIds clear the whole
	 * cache.
	 */
	@Cacheable(value = "dist-file-source", key = "#id")
	@Override
	public FileSourceDTO getPlainFileSourceDTOById(String id) {
		FileSource fileSource = getFileSourceById(id);
		FileSourceDTO fileSourceDTO = ParseUtil.parseValue(FileSourceDTO.class, fileSource);
		// A missing source gives a null DTO, which is returned as is.
		if (fileSourceDTO != null) {
			fileSourceDTO.setPassword(CryptUtil.decrypt(fileSource.getPassword()));
			setPassword2(fileSourceDTO);
		}
		return fileSourceDTO;
	}

	/**
	 * Joins id, name, type, host, port, username, password, priority, details and envType with
	 * colons and stores the MD5 hex of that text in password2. Callers set the decrypted password
	 * first, so the digest covers the plain password; a change to any listed field gives a
	 * different value, and a null field appends as the text null.
	 */
	private void setPassword2(FileSourceDTO fileSourceDTO) {
		StringBuffer fingerprint = new StringBuffer();
		fingerprint.append(fileSourceDTO.getId()).append(":").append(fileSourceDTO.getName()).append(":")
				.append(fileSourceDTO.getType()).append(":").append(fileSourceDTO.getHost()).append(":")
				.append(fileSourceDTO.getPort()).append(":").append(fileSourceDTO.getUsername()).append(":")
				.append(fileSourceDTO.getPassword()).append(":").append(fileSourceDTO.getPriority()).append(":")
				.append(fileSourceDTO.getDetails()).append(":").append(fileSourceDTO.getEnvType());
		fileSourceDTO.setPassword2(CodeUtil.md5(fingerprint.toString()).asHex());
	}

	@Override
	public FileSource getFileSourceByName(String name) {
		// Takes the first matching row, so if several sources share a name only one of them comes
		// back.
		return JpaQuery.select(em, QFileSource).from(QFileSource).where(QFileSource.name.eq(name)).first();
	}

	@Override
	public QueryResult<FileSourceDTO> searchFileSource(QueryFilter filter) {
		// The filter is applied to the name column and supplies the paging, with rows ordered by
		// ascending priority; the rows are masked in place and copied with the total into a new
		// result.
		QueryResult<FileSourceDTO> queryResult = JpaQuery.select(em, QFileSource).from(QFileSource)
				.where(filter, QFileSource.name).orderBy(QFileSource.priority.asc()).page(filter)
				.toQueryResult(FileSourceDTO.class);
		List<FileSourceDTO> fileSourceDTOs = queryResult.getRows();
		for (FileSourceDTO fileSourceDTO : fileSourceDTOs) {
			virtualPassword(fileSourceDTO);
		}
		QueryResult<FileSourceDTO> result = new QueryResult<FileSourceDTO>();
		result.setRows(fileSourceDTOs);
		result.setTotal(queryResult.getTotal());
		return result;
	}

	@Override
	public List<FileSourceDTO> listFileSourceDTO(String filter) {
		Predicate predicate = null;
		if (StringUtil.isNotEmpty(filter)) {
			// Substring match: indexOf greater than -1 keeps names containing the filter anywhere,
			// e.g. back matches nas-backup. A null or empty filter passes a null predicate
			// instead.
			predicate = QFileSource.name.indexOf(filter).gt(-1);
		}
		List<FileSource> listFileSource = JpaQuery.select(em, QFileSource).from(QFileSource).where(predicate)
				.orderBy(QFileSource.priority.asc()).toList(FileSource.class);
		List<FileSourceDTO> listFileSourceDTO = ParseUtil.parseList(FileSourceDTO.class, listFileSource);
		for (FileSourceDTO fileSourceDTO : listFileSourceDTO) {
			virtualPassword(fileSourceDTO);
		}
		return listFileSourceDTO;
	}

	@Override
	public List<FileSource> listFileSourceByIds(Collection<String> ids) {
		return JpaQuery.select(em, QFileSource).from(QFileSource).where(QFileSource.id.in(ids))
				.orderBy(QFileSource.priority.asc()).toList(FileSource.class);
	}
	
	@Override
	public List<FileSourceDTO> listFileSourceByGroupName(String groupName) {
		// The joins run source to item to config, but the conditions on config name and enable
		// drop rows with no matching config. Only sources linked to an enabled config of that name
		// come back, one row per such link, ordered by priority.
		List<FileSourceDTO> list = JpaQuery.select(em, QFileSource).from(QFileSource)
				.leftJoin(QFileStoreConfigItem).on(QFileStoreConfigItem.sourceId.eq(QFileSource.id))
				.leftJoin(QFileStoreConfig).on(QFileStoreConfig.id.eq(QFileStoreConfigItem.configId))
				.where(QFileStoreConfig.name.eq(groupName))
				.where(QFileStoreConfig.enable.eq(true))
				.orderBy(QFileSource.priority.asc()).toList(FileSourceDTO.class);
		// Like getPlainFileSourceDTOById, these DTOs carry the decrypted password and its
		// fingerprint rather than the mask.
		for (FileSourceDTO fileSourceDTO : list) {
			fileSourceDTO.setPassword(CryptUtil.decrypt(fileSourceDTO.getPassword()));
			setPassword2(fileSourceDTO);
		}
		return list;
	}

	@Override
	@CacheEvict(value = "dist-file-source", allEntries = true)
	public void removeFileSourceByIds(String... ids) {
		// Null or empty ids do nothing; otherwise the sources are deleted first, then every item
		// that links to them.
		if (ids != null && ids.length > 0) {
			JpaQuery.delete(em, QFileSource).where(QFileSource.id.in(ids)).execute();
			removeFileStoreConfigItemBySourceIds(ids);
		}
	}
	
	@Override
	public FileStoreConfig getFileStoreConfigById(String id) {
		return em.find(FileStoreConfigEntity.class, id);
	}
	
	@Override
	public FileStoreConfig getFileStoreConfigByName(String name) {
		return JpaQuery.select(em, QFileStoreConfig)
				.from(QFileStoreConfig)
				.where(QFileStoreConfig.name.eq(name))
				.first();
	}
	
	@Override
	public FileStoreConfig saveFileStoreConfig(FileStoreConfig fileStoreConfig) {
		// An empty id marks a new config, which gets its creation time here.
		if (fileStoreConfig != null && StringUtil.isEmpty(fileStoreConfig.getId())) {
			fileStoreConfig.setCreateTime(DateUtil.getSysTime());
		}
		// A missing sortNo places the config last: the current maximum plus one, e.g. a maximum of
		// 4 gives 5, or 1 when no config exists yet.
		if (fileStoreConfig.getSortNo() == null) {
            Integer sortNo = this.getConfigMaxSortNo();
            fileStoreConfig.setSortNo(sortNo+1);
        }
		return em.merge(fileStoreConfig);
	}
	
	private Integer getConfigMaxSortNo(){
        // max over an empty table yields null, which is turned into 0.
        Integer max = JpaQuery.select(em,QFileStoreConfig.sortNo.max()).from(QFileStoreConfig).first();
        if(max==null){
            max = 0;
        }
        return max;
    }
	
	@Override
	public void removeFileStoreConfigByIds(String... ids) {
		// Deletes the configs, then their items; the linked sources themselves stay.
		if (ids != null && ids.length > 0) {
			JpaQuery.delete(em, QFileStoreConfig).where(QFileStoreConfig.id.in(ids)).execute();
			removeFileStoreConfigItemByConfigIds(ids);
		}
	}

	/**
	 * Builds the config tree in three queries: all configs by sortNo, their items, then the linked
	 * sources, masked once each.
	 */
	@Override
	public List<FileStoreConfigDTO> listFileStoreConfigDTO() {
		List<FileStoreConfig> list = listAllFileStoreConfig();
		List<FileStoreConfigDTO> configDTOs = ParseUtil.parseList(FileStoreConfigDTO.class, list);
		Map<String, FileStoreConfigDTO> configDTOMap = new HashMap<String, FileStoreConfigDTO>();
		for (FileStoreConfigDTO fileStoreConfigDTO : configDTOs) {
			configDTOMap.put(fileStoreConfigDTO.getId(), fileStoreConfigDTO);
		}

		List<FileStoreConfigItem> configItems = listFileStoreConfigItemByConfigIds(configDTOMap.keySet());
		List<String> sourceIds = new ArrayList<>();
		Map<String, List<String>> configSourceMap = new HashMap<String, List<String>>();
		for (FileStoreConfigItem configItem : configItems) {
			// The dedup means a source used by several configs is loaded only once.
			if (!sourceIds.contains(configItem.getSourceId())) {
				sourceIds.add(configItem.getSourceId());
			}
			if (!configSourceMap.containsKey(configItem.getConfigId())) {
				configSourceMap.put(configItem.getConfigId(), new ArrayList<String>());
			}
			// Keeps each config's source ids in item order, duplicates included.
			configSourceMap.get(configItem.getConfigId()).add(configItem.getSourceId());
		}

		List<FileSource> listFileSource = listFileSourceByIds(sourceIds);
		List<FileSourceDTO> sourceDTOs = ParseUtil.parseList(FileSourceDTO.class, listFileSource);
		Map<String, FileSourceDTO> sourceMap = new HashMap<String, FileSourceDTO>();
		for (FileSourceDTO fileSourceDTO : sourceDTOs) {
			virtualPassword(fileSourceDTO);
			sourceMap.put(fileSourceDTO.getId(), fileSourceDTO);
		}

		for (FileStoreConfigDTO dto : configDTOs) {
			List<String> ids = configSourceMap.get(dto.getId());
			// A config with no items, or only items whose sources are gone, keeps its children null.
			if (ids == null) {
				continue;
			}
			for (String id : ids) {
				// Each child is a fresh copy, so a source in two configs gets its own parentId
				// under each. Without the copy, both would share one object holding the last
				// config's id.
				FileSourceDTO temp = ParseUtil.parseValue(FileSourceDTO.class, sourceMap.get(id));
				if (temp == null) {
					continue;
				}
				temp.setParentId(dto.getId());
				if (dto.getChildren() == null) {
					dto.setChildren(new ArrayList<FileSourceDTO>());
				}
				dto.getChildren().add(temp);
			}
			if (dto.getChildren() != null) {
				// Children are ordered by priority, unlike the configs, which keep the sortNo
				// order of the query.
				dto.setChildren(sortFileSourceDTO(dto.getChildren()));
			}
		}
		return configDTOs;
	}
	
	/**
	 * Sorts the given list in place by ascending priority, a missing one first, and returns the same list.
	 */
	private List<FileSourceDTO> sortFileSourceDTO(List<FileSourceDTO> list) {
		Collections.sort(list, new Comparator<FileSourceDTO>() {
			@Override
			public int compare(FileSourceDTO o1, FileSourceDTO o2) {
				// Equal priorities compare as 0 and Collections.sort is stable, so ties keep item
				// order.
				return Comparator.nullsFirst(Comparator.<Integer>naturalOrder()).compare(o1.getPriority(), o2.getPriority());
			}
		});
		return list;
	}
	
	@Override
	public List<FileStoreConfig> listAllFileStoreConfig(){
		return JpaQuery.select(em, QFileStoreConfig).from(QFileStoreConfig)
				.orderBy(QFileStoreConfig.sortNo.asc()).toList(FileStoreConfig.class);
	}

	@Override
	public List<FileStoreConfigItem> listFileStoreConfigItemByConfigIds(Collection<String> configIds) {
		return JpaQuery.select(em, QFileStoreConfigItem).from(QFileStoreConfigItem)
				.where(QFileStoreConfigItem.configId.in(configIds)).toList(FileStoreConfigItem.class);
	}

	@Override
	public List<FileStoreConfigItem> addFileSourceToConfig(String configId, String... sourceIds) {
		// Copies into an ArrayList because Arrays.asList has a fixed size and the removals below
		// would throw.
		List<String> fileSourceIds = new ArrayList<String>(Arrays.asList(sourceIds));
		List<FileStoreConfigItem> configItems = listFileStoreConfigItem(configId, fileSourceIds);
		// Drops ids already linked to this config, so repeating a call adds no second item. A new
		// id listed twice in sourceIds still creates two items.
		for (FileStoreConfigItem item : configItems) {
			fileSourceIds.remove(item.getSourceId());
		}
		List<FileStoreConfigItem> result = new ArrayList<FileStoreConfigItem>();
		if (fileSourceIds != null && fileSourceIds.size() > 0) {
			for (String sourceId : fileSourceIds) {
				FileStoreConfigItemEntity item = new FileStoreConfigItemEntity();
				item.setConfigId(configId);
				item.setSourceId(sourceId);
				// Only newly created items are returned; links that already existed are left out.
				result.add(em.merge(item));
			}
		}
		return result;
	}

	/**
	 * Items of one config whose source id is among the given ones.
	 */
	private List<FileStoreConfigItem> listFileStoreConfigItem(String configId, Collection<String> sourceIds) {
		return JpaQuery.select(em, QFileStoreConfigItem).from(QFileStoreConfigItem)
				.where(QFileStoreConfigItem.configId.eq(configId)).where(QFileStoreConfigItem.sourceId.in(sourceIds))
				.toList(FileStoreConfigItem.class);
	}

	@Override
	public void removeFileStoreConfigItemByConfigIds(String... configIds) {
		// Null or empty ids do nothing, here and in the two removals below.
		if (configIds != null && configIds.length > 0) {
			JpaQuery.delete(em, QFileStoreConfigItem).where(QFileStoreConfigItem.configId.in(configIds)).execute();
		}
	}

	@Override
	public void removeFileStoreConfigItemBySourceIds(String... sourceIds) {
		if (sourceIds != null && sourceIds.length > 0) {
			JpaQuery.delete(em, QFileStoreConfigItem).where(QFileStoreConfigItem.sourceId.in(sourceIds)).execute();
		}
	}

	@Override
	public void removeFileStoreConfigItemByIds(String... ids) {
		if (ids != null && ids.length > 0) {
			JpaQuery.delete(em, QFileStoreConfigItem).where(QFileStoreConfigItem.id.in(ids)).execute();
		}
	}

	@Override
	public void removeFileStoreConfigItem(String sourceId, String configId) {
		// Deletes just the link between one source and one config; both records remain.
		JpaQuery.delete(em, QFileStoreConfigItem)
		.where(QFileStoreConfigItem.configId.eq(configId))
		.where(QFileStoreConfigItem.sourceId.eq(sourceId))
		.execute();
	}

	@Override
	public List<FileStoreConfigItem> listFileStoreConfigItemBySourceIds(String... sourceIds) {
		// Items linking any of the given sources to any config.
		return JpaQuery.select(em, QFileStoreConfigItem).from(QFileStoreConfigItem)
				.where(QFileStoreConfigItem.sourceId.in(sourceIds))
				.toList(FileStoreConfigItem.class);
	}
}
