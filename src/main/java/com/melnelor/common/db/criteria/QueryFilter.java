package com.melnelor.common.db.criteria;

/**
 * A keyword to match, and the 1-based page of rows to return; no rows means no paging.
 */
public class QueryFilter {
    private String keyword;
    private int page = 1;
    private Integer rows;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Integer getRows() {
        return rows;
    }

    public void setRows(Integer rows) {
        this.rows = rows;
    }
}
