/*
 * Runs parameterized SQL on a JDBC connection. prepare binds the list by position; execQuerySql
 * turns each row into a map keyed by lowercased column label; execSql runs updates and keeps a
 * numeric generated key; runSQLByPage combines a count query with a limit/offset query over the
 * same SQL. Statements and result sets are always closed here, and the connection only when
 * closeConn is true, even on failure. execQuerySql rethrows SQLException, while the other two wrap
 * it in DesignException.
 */
package cc.autoapi.pucong.liteflow.design.utils;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;
import cc.autoapi.pucong.liteflow.design.mobal.ExeRunSqlResultPage;
import cc.autoapi.pucong.liteflow.design.mobal.ExeSqlResult;
import cc.autoapi.pucong.liteflow.design.mobal.vo.BasePageVo;

import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在给定连接上执行sql，查询结果的键是小写的列名
 *
 * closeConn 为 true 时执行后关闭连接
 */
public class DatabaseUtils {

    public static ExeSqlResult execQuerySql(List<Object> params, String sql, Connection conn, boolean closeConn) throws SQLException {
        ExeSqlResult result = new ExeSqlResult();
        // Statement and result set both close on leaving the block, before the finally block
        // decides about the connection.
        try (PreparedStatement stmt = prepare(conn, sql, params, Statement.NO_GENERATED_KEYS); ResultSet rs = stmt.executeQuery()) {
            ResultSetMetaData metaData = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new HashMap<>(metaData.getColumnCount());
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    // Labels are lowercased so callers can use fixed keys such as "total" whatever
                    // case the driver reports; Clob values are read out as strings while the row
                    // is current, and a repeated label keeps only its last column.
                    row.put(metaData.getColumnLabel(i).toLowerCase(), value instanceof Clob ? rs.getString(i) : value);
                }
                result.getResultList().add(row);
            }
        } finally {
            if (closeConn) {
                // Runs even when the query throws, so a failed query still releases the connection
                // if asked to.
                LiteFlowJdbcUtil.close(conn, null, null);
            }
        }
        return result;
    }

    /**
     * 执行增删改，插入时带回生成的主键
     */
    public static ExeSqlResult execSql(Connection conn, String sql, List<Object> params, boolean closeConn) {
        ExeSqlResult result = new ExeSqlResult();
        try (PreparedStatement stmt = prepare(conn, sql, params, Statement.RETURN_GENERATED_KEYS)) {
            // The affected row count is stored as a BigDecimal.
            result.setResultInteger(BigDecimal.valueOf(stmt.executeUpdate()));
            try (ResultSet keys = stmt.getGeneratedKeys()) {
                // Only the first generated key is kept, and only when the driver returns it as a
                // Number; a statement with no keys leaves generatedKey unset.
                if (keys.next() && keys.getObject(1) instanceof Number) {
                    result.setGeneratedKey(keys.getLong(1));
                }
            }
        } catch (SQLException e) {
            throw new DesignException("执行sql失败：" + e.getMessage());
        } finally {
            if (closeConn) {
                LiteFlowJdbcUtil.close(conn, null, null);
            }
        }
        return result;
    }

    /**
     * 分页查询：总数和一页数据
     */
    public static ExeRunSqlResultPage runSQLByPage(int pageNum, int pageSize, String sql, List<Object> params, Connection conn, boolean closeConn) {
        try {
            // Wraps the caller's SQL as a subquery so the same params bind the same placeholders;
            // closeConn false keeps the connection open for the page query.
            ExeSqlResult count = execQuerySql(params, "select count(*) as total from (" + sql + ") t", conn, false);
            // A copy, so the caller's list gains no extra values; the two appended values bind the
            // trailing limit and offset placeholders in that order.
            List<Object> pageParams = new ArrayList<>(params);
            pageParams.add(pageSize);
            // Offset for pageNum 3 and pageSize 10 is (3 - 1) * 10 = 20, so rows 21 to 30 come
            // back.
            pageParams.add((pageNum - 1) * pageSize);
            BasePageVo<Map<String, Object>> page = new BasePageVo<>(pageSize, pageNum);
            // The count query yields one row whose total may be any Number type depending on the
            // driver, hence longValue().
            page.setTotal(((Number) count.getResultList().get(0).get("total")).longValue());
            page.setPages((int) page.runPages());
            // The target database must accept the "limit ? offset ?" syntax appended here.
            page.setRecords(execQuerySql(pageParams, sql + " limit ? offset ?", conn, false).getResultList());
            ExeRunSqlResultPage result = new ExeRunSqlResultPage();
            result.setExecResultMapPage(page);
            return result;
        } catch (SQLException e) {
            throw new DesignException("执行sql失败：" + e.getMessage());
        } finally {
            if (closeConn) {
                // Closes the connection once, after both inner queries ran with closeConn false.
                LiteFlowJdbcUtil.close(conn, null, null);
            }
        }
    }

    private static PreparedStatement prepare(Connection conn, String sql, List<Object> params, int generatedKeys) throws SQLException {
        // Values bind from index 1 in list order, and setObject leaves the type mapping to the
        // driver.
        PreparedStatement stmt = conn.prepareStatement(sql, generatedKeys);
        for (int i = 0; i < params.size(); i++) {
            stmt.setObject(i + 1, params.get(i));
        }
        return stmt;
    }
}
