/*
 * Holds one page from runSQLByPage: the requested 1-based page number and size, the row count of
 * the whole query, and that page's rows.
 */
package cc.autoapi.pucong.auto.flow.persistence.utils.jdbc;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询结果
 */
@Data
public class ExeRunSqlResultPage<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNum;

    private int pageSize;

    private long total;

    private List<T> records;
}
