/*
 * Opens a JDBC connection from the driver class, URL and credentials held in an SQLParserVO, and
 * later closes the result set, statement and connection that came from it. The two methods work as
 * a pair: what getConn hands out is returned to close once the caller is done.
 */
package cc.autoapi.pucong.liteflow.design.utils;

import cc.autoapi.pucong.liteflow.design.core.exception.DesignException;
import cc.autoapi.pucong.liteflow.design.mobal.vo.SQLParserVO;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import lombok.extern.slf4j.Slf4j;

/**
 * 按 LiteFlow 规则库的配置取得连接
 */
@Slf4j
public class LiteFlowJdbcUtil {

    public static Connection getConn(SQLParserVO sqlParserVO) {
        try {
            // Loading the driver class by name registers it with DriverManager for drivers that do
            // not register themselves.
            Class.forName(sqlParserVO.getDriverClassName());
            return DriverManager.getConnection(sqlParserVO.getUrl(), sqlParserVO.getUsername(), sqlParserVO.getPassword());
        } catch (Exception e) {
            // Any failure, including an unknown driver class or a refused connection, becomes a
            // DesignException that carries only the cause's message.
            throw new DesignException("获取数据库连接失败：" + e.getMessage());
        }
    }

    public static void close(Connection conn, Statement stmt, ResultSet rs) {
        // Closes dependents before the connection (rs, then stmt, then conn) and skips null slots.
        // A failure on one is logged so the rest still close.
        for (AutoCloseable closeable : new AutoCloseable[]{rs, stmt, conn}) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (Exception e) {
                log.warn("关闭数据库资源失败", e);
            }
        }
    }
}
