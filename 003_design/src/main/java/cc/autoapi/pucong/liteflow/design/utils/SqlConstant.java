/*
 * Holds SQL templates in which each {} slot takes a table or column name in order, while each ? is
 * a value bound when the statement runs.
 */
package cc.autoapi.pucong.liteflow.design.utils;

public class SqlConstant {

    // 检查
    public static final String CHECK_SQL_PATTERN = "SELECT {},{} FROM {}";

    // ----------查询----------
    // 分页查询流程-关键字查询
    public static final String SQL_PATTERN_KEYWORD = "SELECT * FROM {} WHERE {} like ? or {} like ? ";
    // 查询流程-全查
    public static final String SQL_PATTERN = "SELECT * FROM {} ";
    // 分页查询流程-条件查询
    public static final String SQL_PATTERN_ID = "SELECT * FROM {} WHERE {} = ? ";
    // ----------修改----------
    // 新增
    public static final String SQL_INSERT = "INSERT INTO {}({},{},{},{},{}) VALUES(?,?,?,?,?) ";
    /**
     * Names four columns instead of five, so it binds one value fewer than SQL_INSERT.
     */
    public static final String SQL_INSERT_AUTO = "INSERT INTO {}({},{},{},{}) VALUES(?,?,?,?) ";
    // 修改
    public static final String SQL_UPDATE = "UPDATE {} set {} = ?,{} = ?,{} = ?,{} = ? where {} = ? ";
    /**
     * The final {} and ? form the where condition, so the set values are bound first and the
     * matched value last.
     */
    public static final String SQL_UPDATE_ONE = "UPDATE {} set {} = ? where {} = ?  ";
    public static final String SQL_UPDATE_TWO = "UPDATE {} set {} = ?,{} = ? where {} = ?  ";

    // 删除
    public static final String SQL_DELETE = "DELETE FROM {} where {} = ?  ";

    // node
    public static final String SQL_NODE_INSERT = "INSERT INTO {}({},{},{},{},{},{},{}) VALUES(?,?,?,?,?,?,?) ";
    /**
     * Six columns against seven in SQL_NODE_INSERT, with one ? per column.
     */
    public static final String SQL_NODE_INSERT_AUTO = "INSERT INTO {}({},{},{},{},{},{}) VALUES(?,?,?,?,?,?) ";
    /**
     * Seven {} in order: table, five set columns, then the where column.
     */
    public static final String SQL_NODE_UPDATE = "UPDATE {} set {} = ?,{} = ?,{} = ?,{} = ?,{} = ? where {} = ? ";
}
