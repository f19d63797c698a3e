/*
 * Exercises the file store end to end through MockMvc against an in-memory H2 database. Answers
 * are checked with JsonPath, and stored state through the autowired service and controller. Each
 * test starts from empty tables, builds sources, configs and links with small helpers that post
 * JSON, then checks masking, order, paging, removal of links and caching. Passwords go in as
 * CryptUtil.encrypt output, as a client sends them, so stored and answered forms can be compared
 * with the plain text.
 */
package com.melnelor.store;

import com.jayway.jsonpath.JsonPath;
import com.melnelor.api.store.dto.FileSourceDTO;
import com.melnelor.common.util.CryptUtil;
import com.melnelor.store.controller.FileStoreConfigController;
import com.melnelor.store.services.FileStoreConfigService;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.util.DigestUtils;

import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

/**
 * Points the datasource at an in-memory H2 database named file-store for this test context.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:file-store")
@AutoConfigureMockMvc
class FileStoreConfigControllerTest {
    @Autowired
    MockMvc mvc;
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    FileStoreConfigService service;
    @Autowired
    FileStoreConfigController controller;

    @BeforeEach
    void clean() {
        // Empties all three tables before each test, because the shared Spring context keeps rows
        // across tests and every total and order assertion assumes only that test's rows.
        jdbc.update("delete from file_source_entity");
        jdbc.update("delete from file_store_config_entity");
        jdbc.update("delete from file_store_config_item_entity");
    }

    String call(boolean isPost, String url, String json) throws Exception {
        // Sends every body as JSON, even GETs and empty bodies, and fails the test on any status
        // but 200. The body is read as UTF-8 so non-ASCII text compares correctly.
        return mvc.perform((isPost ? post(url) : get(url)).contentType(MediaType.APPLICATION_JSON).content(json))
                .andExpect(status().isOk()).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8);
    }

    <T> T read(String json, String path) {
        // Returns whatever JsonPath yields, such as a String, Integer, Boolean or List, as the
        // caller's type.
        return JsonPath.read(json, path);
    }

    String source(String name, int priority, String password) throws Exception {
        // A null password leaves the field out of the JSON entirely. Otherwise the encrypted form
        // is sent.
        String pwd = password == null ? "" : ",\"password\":\"" + CryptUtil.encrypt(password) + "\"";
        // The name is not escaped, so names passed here must hold no quotes or backslashes.
        // Priority goes in as a bare number.
        String json = call(true, "/fileStore/saveFileSource", "{\"name\":\"" + name + "\",\"priority\":" + priority + pwd + "}");
        return read(json, "$.id");
    }

    String config(String name, boolean enable, Integer sortNo) throws Exception {
        // A null sortNo is sent as JSON null, which lets the store choose the next sortNo.
        return read(call(true, "/fileStore/saveFileStoreConfig", "{\"name\":\"" + name + "\",\"enable\":" + enable + ",\"sortNo\":" + sortNo + "}"), "$.id");
    }

    String link(String configId, String... sourceIds) throws Exception {
        // Sends the source ids as one comma-separated sourceIds parameter. The answer is the JSON
        // array of items this call added.
        return call(true, "/fileStore/addFileSourceToConfig?configId=" + configId + "&sourceIds=" + String.join(",", sourceIds), "");
    }

    List<String> itemSources(String... sourceIds) throws Exception {
        // Gives one sourceId per item linked to any of the given sources, so a source in two
        // configs appears twice.
        return read(call(false, "/fileStore/listFileStoreConfigItemBySourceIds?sourceIds=" + String.join(",", sourceIds), ""), "$[*].sourceId");
    }

    @Test
    void saveNewSourceStoresPasswordEncryptedAndAnswersMasked() throws Exception {
        String json = call(true, "/fileStore/saveFileSource", "{\"name\":\"a\",\"password\":\"" + CryptUtil.encrypt("secret") + "\"}");
        assertNotNull(read(json, "$.createTime"));
        // The mask is one x per plain character: secret gives six.
        assertEquals("xxxxxx", read(json, "$.password"));
        assertEquals("xxxxxx", read(json, "$.password2"));
        // The service returns the stored value, which must differ from the plain text and still
        // decrypt to it.
        String stored = service.getFileSourceById(read(json, "$.id")).getPassword();
        assertNotEquals("secret", stored);
        assertEquals("secret", CryptUtil.decrypt(stored));
    }

    @Test
    void saveExistingSourceKeepsPasswordOfUneditedFormAndReplacesChangedOne() throws Exception {
        String id = source("a", 1, "secret");
        // The mask in both password and password2 marks the password as unedited, so only the name
        // changes.
        call(true, "/fileStore/saveFileSource", "{\"id\":\"" + id + "\",\"name\":\"b\",\"password\":\"xxxxxx\",\"password2\":\"xxxxxx\"}");
        assertEquals("secret", CryptUtil.decrypt(service.getFileSourceById(id).getPassword()));
        assertEquals("b", service.getFileSourceById(id).getName());
        // A new encrypted password alongside the old mask in password2 replaces the stored one.
        // The answer masks the seven characters of changed.
        String json = call(true, "/fileStore/saveFileSource", "{\"id\":\"" + id + "\",\"password\":\"" + CryptUtil.encrypt("changed") + "\",\"password2\":\"xxxxxx\"}");
        assertEquals("xxxxxxx", read(json, "$.password"));
        assertEquals("changed", CryptUtil.decrypt(service.getFileSourceById(id).getPassword()));
    }

    @Test
    void searchMatchesKeywordAsSubstringAndPagesWithFullTotal() throws Exception {
        source("xab", 3, "pw");
        source("abx", 1, null);
        source("zz", 2, null);
        // Keyword b matches xab and abx, not zz. With one row per page, page 2 holds xab, priority
        // 3, after abx, priority 1, while the total still counts both matches.
        String json = call(true, "/fileStore/searchFileSource", "{\"keyword\":\"b\",\"page\":2,\"rows\":1}");
        assertEquals(2, (int) read(json, "$.total"));
        assertEquals(Arrays.asList("xab"), read(json, "$.rows[*].name"));
        // pw masks to xx.
        assertEquals(Arrays.asList("xx"), read(json, "$.rows[*].password"));
        // A keyword that is only a space counts as blank, so no filter applies and all three
        // sources count.
        assertEquals(3, (int) read(call(true, "/fileStore/searchFileSource", "{\"keyword\":\" \"}"), "$.total"));
    }

    @Test
    void getSourceByIdIsMasked() throws Exception {
        String id = source("a", 1, "secret");
        // The single-source GET masks the password just as save does.
        assertEquals("xxxxxx", read(call(false, "/fileStore/getFileSourceDTOById?id=" + id, ""), "$.password"));
    }

    @Test
    void listSourcesFiltersNameSubstringInPriorityOrder() throws Exception {
        source("xab", 2, "pw");
        source("abx", 1, null);
        source("zz", 0, null);
        String json = call(false, "/fileStore/listFileSource?filter=b", "");
        // filter=b keeps names containing b in ascending priority: abx at 1, then xab at 2.
        assertEquals(Arrays.asList("abx", "xab"), read(json, "$[*].name"));
        assertEquals("xx", read(json, "$[1].password"));
        // Without a filter, zz at priority 0 leads.
        assertEquals(Arrays.asList("zz", "abx", "xab"), read(call(false, "/fileStore/listFileSource", ""), "$[*].name"));
    }

    @Test
    void removeSourcesRemovesTheirItemsOnly() throws Exception {
        String a = source("a", 1, null), b = source("b", 2, null), c = config("g", true, null);
        link(c, a, b);
        // The removal answers with a Result, read here as success true.
        assertEquals(true, read(call(true, "/fileStore/removeFileSourceByIds?ids=" + a, ""), "$.success"));
        assertNull(service.getFileSourceById(a));
        assertNotNull(service.getFileSourceById(b));
        assertNotNull(service.getFileStoreConfigById(c));
        // Only b's item remains: a's link to the config went with a, while b and the config stay.
        assertEquals(Arrays.asList(b), itemSources(a, b));
    }

    @Test
    void saveConfigSetsCreateTimeAndSortNoToMaxPlusOneWhenAbsent() throws Exception {
        String json = call(true, "/fileStore/saveFileStoreConfig", "{\"name\":\"g1\"}");
        // With no configs stored, an absent sortNo becomes 1.
        assertEquals(1, (int) read(json, "$.sortNo"));
        assertNotNull(read(json, "$.createTime"));
        config("g2", true, 7);
        // An explicit sortNo is kept as sent.
        assertEquals(7, (int) service.getFileStoreConfigByName("g2").getSortNo());
        // The next absent sortNo is the maximum so far, 7, plus one.
        assertEquals(8, (int) read(call(true, "/fileStore/saveFileStoreConfig", "{\"name\":\"g3\"}"), "$.sortNo"));
    }

    @Test
    void getConfigById() throws Exception {
        String id = config("g", true, null);
        assertEquals("g", read(call(false, "/fileStore/getFileStoreConfigById?id=" + id, ""), "$.name"));
    }

    @Test
    void getConfigByName() throws Exception {
        String id = config("g", true, null);
        // Looking up the config by name returns the id the save answered.
        assertEquals(id, read(call(false, "/fileStore/getFileStoreConfigByName?name=g", ""), "$.id"));
    }

    @Test
    void configTreeGivesEachConfigItsOwnChildrenInPriorityOrder() throws Exception {
        // Priorities order b (1) before a (2) before c (3).
        String a = source("a", 2, "pw"), b = source("b", 1, null), c = source("c", 3, null);
        String g1 = config("g1", true, 2), g2 = config("g2", true, 1);
        String g3 = config("g3", true, 3);
        link(g1, a, b);
        // d is saved with no priority or password, and the tree lists it before a and c, so a null
        // priority comes first.
        String d = read(call(true, "/fileStore/saveFileSource", "{\"name\":\"d\"}"), "$.id");
        link(g2, c, a, d);
        // g3 is linked only to an id that no source has.
        link(g3, "missing");
        String json = call(false, "/fileStore/listFileStoreConfigDTO", "");
        // Configs come in sortNo order: g2 (1), g1 (2), g3 (3).
        assertEquals(Arrays.asList("g2", "g1", "g3"), read(json, "$[*].name"));
        assertEquals(Arrays.asList("d", "a", "c"), read(json, "$[0].children[*].name"));
        // a appears under both configs, and each copy carries its own parent's id.
        assertEquals(Arrays.asList(g2, g2, g2), read(json, "$[0].children[*].parentId"));
        assertEquals(Arrays.asList("b", "a"), read(json, "$[1].children[*].name"));
        assertEquals(Arrays.asList(g1, g1), read(json, "$[1].children[*].parentId"));
        // a's password pw is masked in the tree too.
        assertEquals("xx", read(json, "$[1].children[1].password"));
        // A config with no existing children gives JSON null, not an empty array.
        assertNull(read(json, "$[2].children"));
    }

    @Test
    void removeConfigsRemovesTheirItemsAndKeepsSources() throws Exception {
        String a = source("a", 1, null), g1 = config("g1", true, null), g2 = config("g2", true, null);
        link(g1, a);
        link(g2, a);
        call(true, "/fileStore/removeFileStoreConfigByIds?ids=" + g1, "");
        assertNull(service.getFileStoreConfigById(g1));
        assertNotNull(service.getFileSourceById(a));
        // After g1 is removed, a's only item left is its link to g2.
        assertEquals(g2, read(call(false, "/fileStore/listFileStoreConfigItemBySourceIds?sourceIds=" + a, ""), "$[0].configId"));
        assertEquals(1, itemSources(a).size());
    }

    @Test
    void linkingReturnsOnlyNewItemsAndSkipsLinkedPairs() throws Exception {
        String a = source("a", 1, null), b = source("b", 2, null), c = source("c", 3, null), g = config("g", true, null);
        // Both pairs are new, so both items come back.
        assertEquals(Arrays.asList(a, b), read(link(g, a, b), "$[*].sourceId"));
        // b is already linked to g, so only c's new item is returned.
        assertEquals(Arrays.asList(c), read(link(g, b, c), "$[*].sourceId"));
        // a and b each appear once, so the repeated pair was not stored again.
        assertEquals(Arrays.asList(a, b), itemSources(a, b));
    }

    @Test
    void unlinkRemovesOnlyThatPair() throws Exception {
        String a = source("a", 1, null), b = source("b", 2, null), g1 = config("g1", true, null), g2 = config("g2", true, null);
        link(g1, a, b);
        link(g2, a);
        call(true, "/fileStore/removeFileStoreConfigItem?sourceId=" + a + "&configId=" + g1, "");
        // Removing the a and g1 pair leaves a's link to g2.
        assertEquals(Arrays.asList(g2), read(call(false, "/fileStore/listFileStoreConfigItemBySourceIds?sourceIds=" + a, ""), "$[*].configId"));
        // b's link to g1 is untouched.
        assertEquals(Arrays.asList(b), itemSources(b));
    }

    @Test
    void groupSourcesArePlainWithFingerprintAndDisabledGroupGivesNone() throws Exception {
        String a = source("a", 1, "secret"), b = source("b", 2, null), on = config("on", true, null), off = config("off", false, null);
        // A source linked to no config must not appear in any group.
        source("unlinked", 0, null);
        link(on, a);
        link(off, b);
        String json = call(false, "/fileStore/listFileSourceByGroupName?groupname=on", "");
        assertEquals(Arrays.asList("a"), read(json, "$[*].name"));
        // This call answers the decrypted plain password.
        assertEquals("secret", read(json, "$[0].password"));
        // The fingerprint is the MD5 hex of these fields joined by colons, in the order id, name,
        // type, host, port, username, plain password, priority, details, envType, with null
        // written as null.
        String fields = a + ":a:null:null:null:null:secret:1:null:null";
        assertEquals(DigestUtils.md5DigestAsHex(fields.getBytes()), read(json, "$[0].password2"));
        // A disabled group answers an empty array, even though b is linked to it.
        assertEquals("[]", call(false, "/fileStore/listFileSourceByGroupName?groupname=off", ""));
    }

    @Test
    void plainSourceIsCachedUntilASaveOrRemove() throws Exception {
        String id = source("a", 1, "secret");
        // Called on the injected bean rather than over HTTP, so the cache in front of the method
        // is exercised.
        FileSourceDTO plain = controller.getPlainFileSourceDTOById(id);
        assertEquals("secret", plain.getPassword());
        // 32 characters is the length of an MD5 hex digest.
        assertEquals(32, plain.getPassword2().length());
        // The second call returns the very same object, so it came from the cache.
        assertSame(plain, controller.getPlainFileSourceDTOById(id));
        call(true, "/fileStore/saveFileSource", "{\"id\":\"" + id + "\",\"password\":\"" + CryptUtil.encrypt("new") + "\"}");
        // Saving the source drops its cached entry, so the new password shows.
        assertEquals("new", controller.getPlainFileSourceDTOById(id).getPassword());
        call(true, "/fileStore/removeFileSourceByIds?ids=" + id, "");
        // After removal the lookup gives null instead of a stale cached copy.
        assertNull(controller.getPlainFileSourceDTOById(id));
    }

    @Test
    void otherServiceCallsWork() throws Exception {
        String a = source("a", 2, null), b = source("b", 1, null), g1 = config("g1", true, 1), g2 = config("g2", true, 2);
        assertEquals(a, service.getFileSourceByName("a").getId());
        // b, at priority 1, comes first although a was asked for first.
        assertEquals("b", service.listFileSourceByIds(Arrays.asList(a, b)).get(0).getName());
        // g1, at sortNo 1, comes before g2.
        assertEquals("g1", service.listAllFileStoreConfig().get(0).getName());
        // itemId is the first new item: a's link to g1.
        String itemId = read(link(g1, a, b), "$[0].id");
        link(g2, a, b);
        // g1 has two items, for a and b.
        assertEquals(2, service.listFileStoreConfigItemByConfigIds(Arrays.asList(g1)).size());
        service.removeFileStoreConfigItemByIds(itemId);
        // Removing one item by id leaves three of the four.
        assertEquals(3, service.listFileStoreConfigItemBySourceIds(a, b).size());
        service.removeFileStoreConfigItemByConfigIds(g2);
        // Removing g2's items leaves only b's link to g1.
        assertEquals(Arrays.asList(b), itemSources(a, b));
        service.removeFileStoreConfigItemBySourceIds(b);
        // Removing b's items leaves none for a or b.
        assertEquals(0, itemSources(a, b).size());
    }

    @Test
    void apiDocsServeTheControllerRoutes() throws Exception {
        // Fetches the OpenAPI document served at /v3/api-docs.
        String json = call(false, "/v3/api-docs", "");
        // The tag and description set on the controller's routes must appear in the document.
        assertEquals("组件-文件存储", read(json, "$.paths['/fileStore/listFileSourceByGroupName'].get.tags[0]"));
        assertEquals("saveFileSource", read(json, "$.paths['/fileStore/saveFileSource'].post.description"));
    }
}
