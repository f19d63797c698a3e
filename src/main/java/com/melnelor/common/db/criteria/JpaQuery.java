/*
 * Wraps one Querydsl JPAQuery. Each builder call changes it in place and returns this, so one
 * JpaQuery builds exactly one statement; first, toList or toQueryResult then runs it. Conditions
 * from both where overloads add to those already present, and Querydsl joins them with and. toList
 * and toQueryResult pass each row through convert, so an entity select can come back as DTOs.
 * delete stands apart and returns a plain Querydsl delete clause.
 */
package com.melnelor.common.db.criteria;

import com.melnelor.common.util.ParseUtil;
import com.querydsl.core.BooleanBuilder;
import com.querydsl.core.QueryResults;
import com.querydsl.core.types.EntityPath;
import com.querydsl.core.types.Expression;
import com.querydsl.core.types.OrderSpecifier;
import com.querydsl.core.types.Predicate;
import com.querydsl.core.types.dsl.StringPath;
import com.querydsl.jpa.impl.JPADeleteClause;
import com.querydsl.jpa.impl.JPAQuery;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManager;

import org.springframework.util.StringUtils;

/**
 * A fluent Querydsl JPA query on the given EntityManager that applies a QueryFilter's keyword and
 * page, and hands its rows back as the class the caller asks for.
 */
public class JpaQuery<T> {
    /**
     * The single query that every builder call mutates.
     */
    private final JPAQuery<T> query;

    private JpaQuery(JPAQuery<T> query) {
        this.query = query;
    }

    public static <T> JpaQuery<T> select(EntityManager em, Expression<T> expression) {
        // The JPAQuery<Void> only carries the EntityManager; select retypes it to the expression's
        // type T.
        return new JpaQuery<T>(new JPAQuery<Void>(em).select(expression));
    }

    public static JPADeleteClause delete(EntityManager em, EntityPath<?> path) {
        // Returns the Querydsl clause itself, so callers add conditions and call execute on it
        // directly.
        return new JPADeleteClause(em, path);
    }

    public JpaQuery<T> from(EntityPath<?> path) {
        query.from(path);
        return this;
    }

    public JpaQuery<T> leftJoin(EntityPath<?> path) {
        query.leftJoin(path);
        return this;
    }

    public JpaQuery<T> on(Predicate... conditions) {
        // Querydsl applies these conditions to the join added just before, so on follows leftJoin.
        query.on(conditions);
        return this;
    }

    /**
     * A null predicate adds nothing.
     */
    public JpaQuery<T> where(Predicate predicate) {
        if (predicate != null) {
            query.where(predicate);
        }
        return this;
    }

    /**
     * Rows where any of the paths contains the filter's keyword; a blank keyword adds nothing.
     */
    public JpaQuery<T> where(QueryFilter filter, StringPath... paths) {
        // hasText treats a whitespace-only keyword as blank, so a keyword of one space filters
        // nothing and every row counts.
        if (filter != null && StringUtils.hasText(filter.getKeyword())) {
            BooleanBuilder any = new BooleanBuilder();
            for (StringPath path : paths) {
                // contains matches anywhere in the value: keyword b matches xab and abx but not
                // zz. Each path adds one or to the single builder.
                any.or(path.contains(filter.getKeyword()));
            }
            query.where(any);
        }
        return this;
    }

    public JpaQuery<T> orderBy(OrderSpecifier<?>... orders) {
        query.orderBy(orders);
        return this;
    }

    public JpaQuery<T> page(QueryFilter filter) {
        if (filter != null && filter.getRows() != null) {
            // The page is 1-based, so page 2 with 2 rows skips 2 rows and takes the next 2. The
            // cast to long comes before the multiply, so the offset is computed in long. When rows
            // is null, neither offset nor limit is set and page is ignored.
            query.offset((long) (filter.getPage() - 1) * filter.getRows()).limit(filter.getRows());
        }
        return this;
    }

    public T first() {
        // Querydsl's fetchFirst limits the query to one row and gives null when nothing matches.
        return query.fetchFirst();
    }

    public <R> List<R> toList(Class<R> type) {
        return convert(type, query.fetch());
    }

    /**
     * The rows of the page, and the count of all rows that match.
     */
    public <R> QueryResult<R> toQueryResult(Class<R> type) {
        // fetchResults runs the paged query and a count query that ignores offset and limit, so
        // the total counts every match. For example, keyword b, page 2, rows 1 gives one row and a
        // total of 2.
        QueryResults<T> results = query.fetchResults();
        QueryResult<R> result = new QueryResult<R>();
        result.setRows(convert(type, results.getResults()));
        result.setTotal(results.getTotal());
        return result;
    }

    private static <R> List<R> convert(Class<R> type, List<?> rows) {
        List<R> list = new ArrayList<R>();
        for (Object row : rows) {
            // A row that is already an R is cast. Any other row, such as an entity asked for as a
            // DTO class, becomes a new R with its same-named properties copied.
            list.add(type.isInstance(row) ? type.cast(row) : ParseUtil.parseValue(type, row));
        }
        return list;
    }
}
