package com.melnelor.common.db.criteria;

import java.util.List;

/**
 * One page of rows and the total of all rows that match.
 */
public class QueryResult<T> {
    private List<T> rows;
    private long total;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public long getTotal() {
        return total;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
