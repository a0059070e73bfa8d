/*
 * Runs SQL through the application's JdbcTemplate bean and maps between rows and plain objects by
 * reflection. Snake_case columns correspond to camelCase non-static fields, and enum fields are
 * stored as the result of their getValue() and read back by matching that value. The query methods
 * share rowMapper. saveAuto and updateAutoById build their statements from columnFields and
 * columnValue and hand them to execSql. runSQLByPage wraps a caller's query in a count and in
 * limit/offset.
 */
package cc.autoapi.pucong.auto.flow.persistence.utils.jdbc;

import cc.autoapi.pucong.auto.flow.core.root.utils.ApplicationContextUtil;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * 程序数据源上的sql执行：列名下划线对应字段驼峰，枚举字段按 getValue() 存取
 */
public class DatabaseUtils {

    /**
     * Looked up on each call, so these static methods only work once the Spring context has
     * started.
     */
    private static JdbcTemplate jdbcTemplate() {
        return ApplicationContextUtil.getBean(JdbcTemplate.class);
    }

    public static <T> List<T> execQueryListSql(List<Object> params, String sql, Class<T> clazz) {
        return jdbcTemplate().query(sql, rowMapper(clazz), params.toArray());
    }

    /**
     * Returns the first row or null; any further rows are read and dropped, not reported as an
     * error.
     */
    public static <T> T execQueryOneSql(List<Object> params, String sql, Class<T> clazz) {
        List<T> list = execQueryListSql(params, sql, clazz);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 执行增删改
     *
     * @return 影响的行数
     */
    public static <T> T execSql(List<Object> params, String sql, Class<T> clazz) {
        // update returns the affected row count as an int, and Convert turns it into the requested
        // type, for example Integer.class.
        return Convert.convert(clazz, jdbcTemplate().update(sql, params.toArray()));
    }

    /**
     * 插入对象中不为空的字段
     */
    public static void saveAuto(String tableName, Object po) {
        List<String> columns = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        // Only non-null values become columns, so null fields fall back to the column default. For
        // example, a po with only uuid and apiName set gives "insert into t (uuid,api_name) values
        // (?,?)".
        for (Field field : columnFields(po.getClass())) {
            Object value = columnValue(po, field);
            if (value != null) {
                columns.add(StrUtil.toUnderlineCase(field.getName()));
                params.add(value);
            }
        }
        String sql = StrUtil.format("insert into {} ({}) values ({})", tableName, String.join(",", columns),
                StrUtil.repeatAndJoin("?", columns.size(), ","));
        execSql(params, sql, Integer.class);
    }

    public static void saveBatchAuto(String tableName, List<?> list) {
        // Runs one insert per element, not a JDBC batch; an exception on one element stops the
        // loop.
        for (Object po : list) {
            saveAuto(tableName, po);
        }
    }

    /**
     * 按 uuid 更新对象中不为空的字段
     */
    public static void updateAutoById(String tableName, Object po) {
        List<String> sets = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        for (Field field : columnFields(po.getClass())) {
            Object value = columnValue(po, field);
            // uuid is kept out of the SET list and bound last as the where key, so the po must
            // carry its uuid. Null fields are left as stored, which the partial-update checks in
            // StorageServicesTest rely on.
            if (value != null && !"uuid".equals(field.getName())) {
                sets.add(StrUtil.toUnderlineCase(field.getName()) + " = ?");
                params.add(value);
            }
        }
        // With nothing to set, no statement is run, because an update with an empty SET clause is
        // not valid SQL.
        if (sets.isEmpty()) {
            return;
        }
        params.add(ReflectUtil.getFieldValue(po, "uuid"));
        execSql(params, StrUtil.format("update {} set {} where uuid = ?", tableName, String.join(",", sets)), Integer.class);
    }

    /**
     * 分页查询：总数和一页数据
     */
    public static <T> ExeRunSqlResultPage<T> runSQLByPage(int pageNum, int pageSize, String sql, List<Object> params, Class<T> clazz) {
        ExeRunSqlResultPage<T> page = new ExeRunSqlResultPage<>();
        page.setPageNum(pageNum);
        page.setPageSize(pageSize);
        // The count wraps the whole query as a subquery, so the same params bind unchanged; the
        // caller's sql must not end in its own limit, since one is appended below.
        page.setTotal(jdbcTemplate().queryForObject("select count(*) from (" + sql + ") t", Long.class, params.toArray()));
        List<Object> pageParams = new ArrayList<>(params);
        pageParams.add(pageSize);
        // The params are copied so that adding the two paging values leaves the caller's list
        // unchanged. Offset = (pageNum - 1) * pageSize, so page numbers start at 1. For example,
        // pageNum 2 with pageSize 2 gives limit 2 offset 2, which returns rows 3 and 4.
        pageParams.add((pageNum - 1) * pageSize);
        page.setRecords(execQueryListSql(pageParams, sql + " limit ? offset ?", clazz));
        return page;
    }

    private static List<Field> columnFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : ReflectUtil.getFields(clazz)) {
            // Static fields such as serialVersionUID are skipped so they never become columns.
            if (!Modifier.isStatic(field.getModifiers())) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object columnValue(Object po, Field field) {
        Object value = ReflectUtil.getFieldValue(po, field);
        // Enums are written as whatever their getValue() returns, so every enum type used in a po
        // needs a no-arg getValue().
        return value instanceof Enum ? ReflectUtil.invoke(value, "getValue") : value;
    }

    private static <T> RowMapper<T> rowMapper(Class<T> clazz) {
        return (rs, rowNum) -> {
            T po = ReflectUtil.newInstance(clazz);
            ResultSetMetaData metaData = rs.getMetaData();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // The label is lowercased and then camel-cased, so API_NAME becomes api_name and
                // then apiName. Columns with no matching field, and null values, are skipped,
                // which leaves the field at its default.
                Field field = ReflectUtil.getField(clazz, StrUtil.toCamelCase(metaData.getColumnLabel(i).toLowerCase()));
                Object value = rs.getObject(i);
                if (field == null || value == null) {
                    continue;
                }
                if (field.getType().isEnum()) {
                    for (Object item : field.getType().getEnumConstants()) {
                        // Compares the string forms, so an integer column value 1 matches a
                        // getValue() of Integer 1 or "1". There is no break, so if several
                        // constants match, the last one is kept; if none match, the field stays
                        // null.
                        if (Objects.equals(String.valueOf((Object) ReflectUtil.invoke(item, "getValue")), String.valueOf(value))) {
                            ReflectUtil.setFieldValue(po, field, item);
                        }
                    }
                } else {
                    // Convert turns the JDBC value into the field's type, for example a numeric
                    // column into an Integer field.
                    ReflectUtil.setFieldValue(po, field, Convert.convert(field.getType(), value));
                }
            }
            return po;
        };
    }
}
