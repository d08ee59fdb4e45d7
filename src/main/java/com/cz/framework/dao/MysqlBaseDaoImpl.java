/*
 * Gives each DAO subclass generic insert, update, get and delete over JdbcTemplate, and a nested
 * SQLUtil builder for custom statements. The constructor works out the entity class from the
 * subclass's type arguments, then its table and id field once. The CRUD methods build their SQL
 * from those, listing columns by reflection over the non-static, non-transient fields of the class
 * and its superclasses. SQLUtil gathers SQL text and bound arguments in the same order, so each ?
 * must be added together with its value. Queries map rows to beans by column name.
 */
package com.cz.framework.dao;

import com.cz.framework.bean.PageBean;
import com.cz.framework.bean.PageData;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.core.GenericTypeResolver;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ArgumentPreparedStatementSetter;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Base of every DAO: the entity T maps to the table named by its (or a superclass's) {@link Table},
 * keyed by the field marked {@link Id}; other fields map to their snake_case columns.
 */
public abstract class MysqlBaseDaoImpl<T, PK extends Serializable> {

    /**
     * Matches a statement that already begins with SELECT COUNT(, case-insensitively and across
     * lines, so queryCount runs it unchanged.
     */
    private static final Pattern COUNT_SQL = Pattern.compile("(?is)^\\s*SELECT\\s+COUNT\\s*\\(.*");

    /**
     * Matches a leading SELECT * FROM or SELECT alias.* FROM, so queryCount can replace that
     * select list with 1 inside its wrapper.
     */
    private static final Pattern SELECT_ALL = Pattern.compile("(?is)^\\s*SELECT\\s+(\\w+\\.)?\\*\\s+FROM\\s");

    /**
     * Spring sets this after construction, so it is still null inside the constructor and can only
     * be used once the bean is wired.
     */
    @Resource
    private JdbcTemplate jdbcTemplate;

    private final Class<T> entityClass;

    private final String tableName;

    private final Field idField;

    @SuppressWarnings("unchecked")
    protected MysqlBaseDaoImpl() {
        // getUserClass looks past a proxy subclass to the real DAO class. If the type arguments
        // can't be resolved, the entity class falls back to Object.
        Class<?>[] types = GenericTypeResolver.resolveTypeArguments(ClassUtils.getUserClass(getClass()),
                MysqlBaseDaoImpl.class);
        entityClass = (Class<T>) (types == null || types[0] == null ? Object.class : types[0]);
        Table table = null;
        // Keeps the first @Table found while walking up the hierarchy, so an entity without its
        // own annotation uses its nearest annotated ancestor's.
        for (Class<?> c = entityClass; c != null && table == null; c = c.getSuperclass()) {
            table = c.getAnnotation(Table.class);
        }
        // With no @Table anywhere, the simple class name is turned into snake_case; e.g. UserInfo
        // gives user_info.
        tableName = table == null ? toColumn(entityClass.getSimpleName()) : table.name();
        Field id = null;
        // The first field marked @Id is the key, with the entity's own fields searched before
        // inherited ones. If there is none, idField stays null and getIdName falls back to "id".
        for (Field f : columnFields()) {
            if (f.isAnnotationPresent(Id.class)) {
                id = f;
                break;
            }
        }
        idField = id;
    }

    public JdbcTemplate getJdbcTemplate() {
        return jdbcTemplate;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdName() {
        return idField == null ? "id" : columnOf(idField);
    }

    public String getSqlSelectAll() {
        return "SELECT * FROM " + tableName;
    }

    /**
     * Each call returns a fresh builder, so statements never share text or arguments. As an inner
     * class, it reaches this DAO's jdbcTemplate and entity class.
     */
    public SQLUtil buildSQL(String sql) {
        return new SQLUtil(sql);
    }

    public SQLUtil buildSelect() {
        return buildSQL(getSqlSelectAll());
    }

    /**
     * The text ends right after SET, so callers append the assignments and then the WHERE clause.
     */
    public SQLUtil buildUpdate() {
        return buildSQL("UPDATE " + tableName + " SET ");
    }

    /**
     * Inserts the non-null fields and returns the entity's own id, or else the generated key (which
     * is also set on the entity).
     */
    @SuppressWarnings("unchecked")
    public PK save(T entity) throws DataAccessException {
        // Only fields whose value is not null become columns, so a column left null in the entity
        // takes its database default. The columns and args lists stay index-aligned.
        List<String> columns = new ArrayList<>();
        List<Object> args = new ArrayList<>();
        for (Field f : columnFields()) {
            Object value = ReflectionUtils.getField(f, entity);
            if (value != null) {
                columns.add("`" + columnOf(f) + "`");
                args.add(value);
            }
        }
        // Column names are quoted with backticks; e.g. set fields userId and name give INSERT INTO
        // t (`user_id`,`name`) VALUES (?,?).
        String sql = "INSERT INTO " + tableName + " (" + String.join(",", columns) + ") VALUES ("
                + String.join(",", Collections.nCopies(columns.size(), "?")) + ")";
        Object ownId = idField == null ? null : ReflectionUtils.getField(idField, entity);
        // An id already set on the entity is inserted as given and returned, and no generated key
        // is asked for.
        if (ownId != null) {
            jdbcTemplate.update(sql, args.toArray());
            return (PK) ownId;
        }
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            new ArgumentPreparedStatementSetter(args.toArray()).setValues(ps);
            return ps;
        }, keyHolder);
        // Takes the first value of the first generated-key row. If none comes back the result is
        // null, and nothing is set on the entity.
        Number key = keyHolder.getKeyList().isEmpty() ? null : (Number) keyHolder.getKeyList().get(0).values().iterator().next();
        if (key == null) {
            return null;
        }
        // For an Integer or int id field the key becomes an int, otherwise a long; e.g. a
        // generated key of 42 becomes Integer 42 for an int id.
        Object pk = idField != null && (idField.getType() == Integer.class || idField.getType() == int.class)
                ? (Object) key.intValue() : (Object) key.longValue();
        if (idField != null) {
            ReflectionUtils.setField(idField, entity, pk);
        }
        return (PK) pk;
    }

    /**
     * Writes the non-null fields of the entity to its row, found by id.
     */
    public void updateObject(T entity) throws SQLException {
        // Arguments are added while the SET list is built, and the id is added last, matching the
        // order of the ? marks in the final statement.
        SQLUtil sql = buildUpdate();
        List<String> sets = new ArrayList<>();
        for (Field f : columnFields()) {
            Object value = ReflectionUtils.getField(f, entity);
            if (value != null && f != idField) {
                sets.add("`" + columnOf(f) + "` = ?");
                sql.addArg(value);
            }
        }
        // When there is nothing to set, no statement runs, since "UPDATE t SET " followed by a
        // WHERE is not valid SQL.
        if (sets.isEmpty()) {
            return;
        }
        sql.addSql(String.join(",", sets)).addSql(" WHERE `" + getIdName() + "` = ?")
                .addArg(ReflectionUtils.getField(idField, entity)).execSQL();
    }

    public T get(PK id) {
        // Returns the first row with that id mapped to T, or null when no row matches.
        return buildSelect().addSql(" WHERE `" + getIdName() + "` = ?").addArg(id).queryOne();
    }

    public int delete(PK id) {
        return jdbcTemplate.update("DELETE FROM " + tableName + " WHERE `" + getIdName() + "` = ?", id);
    }

    public int updateField(String fieldName, Object value, PK id) {
        // fieldName is put between backticks as given, not converted; e.g. "status" with value 1
        // gives UPDATE t SET `status` = ? WHERE `id` = ?.
        return jdbcTemplate.update("UPDATE " + tableName + " SET `" + fieldName + "` = ? WHERE `" + getIdName()
                + "` = ?", value, id);
    }

    /**
     * The column is matched as written, e.g. card_no rather than cardNo; an empty list comes back
     * when nothing matches.
     */
    public List<T> getByFieldName(String fieldName, Object value) {
        return buildSelect().addSql(" WHERE `" + fieldName + "` = ?").addArg(value).queryList();
    }

    /**
     * Returns the first match or null. No ORDER BY is added, so with several matches the database
     * decides which row comes first.
     */
    public T getObjectByFieldName(String fieldName, Object value) {
        List<T> list = getByFieldName(fieldName, value);
        return list.isEmpty() ? null : list.get(0);
    }

    public int update(String sql) {
        return jdbcTemplate.update(sql);
    }

    /**
     * Sends all the statements as one JDBC batch and returns each statement's update count, in
     * order.
     */
    public int[] batchUpdate(String[] sql) {
        return jdbcTemplate.batchUpdate(sql);
    }

    /**
     * Runs one parameterised statement once for each argument array; e.g. two arrays give two
     * counts.
     */
    public int[] batchUpdate(String sql, List<Object[]> batchArgs) {
        return jdbcTemplate.batchUpdate(sql, batchArgs);
    }

    private List<Field> columnFields() {
        List<Field> fields = new ArrayList<>();
        // The walk stops before Object, and a subclass's fields are listed before its superclass's
        // fields.
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !f.isAnnotationPresent(Transient.class)) {
                    // Making the field accessible lets ReflectionUtils read and write private
                    // fields in save, updateObject and the id assignment.
                    ReflectionUtils.makeAccessible(f);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    private static String columnOf(Field f) {
        Column column = f.getAnnotation(Column.class);
        // An empty @Column name counts as absent, so the field name is converted instead.
        return column != null && !column.name().isEmpty() ? column.name() : toColumn(f.getName());
    }

    private static String toColumn(String name) {
        // Puts an underscore before each capital that follows a lower-case letter or digit, then
        // lower-cases the result; e.g. competitionType gives competition_type and win2Money gives
        // win2_money.
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").toLowerCase();
    }

    /**
     * Builds one statement and its bound values. Filters whose values are absent add nothing, so long
     * chains of optional conditions read as one statement.
     */
    public class SQLUtil {

        /**
         * The text and args grow together. Each ? appended must come with exactly one argument,
         * added in the same position.
         */
        private final StringBuilder sql;

        private final List<Object> args = new ArrayList<>();

        public SQLUtil(String sql) {
            this.sql = new StringBuilder(sql);
        }

        public SQLUtil addSql(String text) {
            sql.append(text);
            return this;
        }

        public SQLUtil addSql(String text, boolean condition) {
            return condition ? addSql(text) : this;
        }

        public SQLUtil addArg(Object arg) {
            args.add(arg);
            return this;
        }

        /**
         * Each value becomes its own argument, in order; an array passed here is spread into its
         * elements.
         */
        public SQLUtil addArgs(Object... values) {
            args.addAll(Arrays.asList(values));
            return this;
        }

        /**
         * Appends the text and binds the values only when every value is present (not null, not a
         * blank string).
         */
        public SQLUtil addSqlAndArgs(String text, Object... values) {
            // A null array adds nothing, the same as a null element.
            if (values == null) {
                return this;
            }
            for (Object v : values) {
                // An empty or whitespace-only string counts as absent, so account "  " adds no
                // filter; a number such as 0 counts as present.
                if (v == null || (v instanceof String && StringUtils.isBlank((String) v))) {
                    return this;
                }
            }
            return addSql(text).addArgs(values);
        }

        public SQLUtil addSqlLikeRight(String text, String value) {
            // Prefix match: "ab" binds "ab%". A blank value adds nothing.
            return StringUtils.isBlank(value) ? this : addSql(text).addArg(value + "%");
        }

        public SQLUtil addSqlLikeAll(String text, String value) {
            // Contains match: "ab" binds "%ab%". A blank value adds nothing.
            return StringUtils.isBlank(value) ? this : addSql(text).addArg("%" + value + "%");
        }

        public SQLUtil addSqlLikeOrEqualAll(String column, String value, boolean fuzzy) {
            if (StringUtils.isBlank(value)) {
                return this;
            }
            // Nothing is written before column, so any AND must be part of it. With fuzzy the
            // value is bound as %value% for LIKE; otherwise it is an equality test.
            return fuzzy ? addSql(column + " LIKE ? ").addArg("%" + value + "%") : addSql(column + " = ? ").addArg(value);
        }

        public SQLUtil addSqlIn(String text, Collection<?> values) {
            if (values == null || values.isEmpty()) {
                return this;
            }
            // Writes one ? per value; e.g. three ids give "text (?,?,?) ", bound in the
            // collection's iteration order. An empty collection adds nothing, since IN () is not
            // valid SQL.
            addSql(text + " (" + String.join(",", Collections.nCopies(values.size(), "?")) + ") ");
            args.addAll(values);
            return this;
        }

        public SQLUtil addOrderBy(String defaultColumn, String column, String sort) {
            // The column is appended as text, not bound, and the default column is used when it is
            // blank. A null sort becomes empty, which leaves SQL's ascending order.
            return addSql(" ORDER BY " + (StringUtils.isBlank(column) ? defaultColumn : column) + " "
                    + StringUtils.defaultString(sort));
        }

        private String getSql() {
            return sql.toString();
        }

        public List<T> queryList() {
            return queryList(entityClass);
        }

        public <E> List<E> queryList(Class<E> clazz) {
            return jdbcTemplate.query(getSql(), mapper(clazz), args.toArray());
        }

        /**
         * Fetches every match and keeps the first; no LIMIT is added.
         */
        public T queryOne() {
            List<T> list = queryList();
            return list.isEmpty() ? null : list.get(0);
        }

        public PageData<T> queryPage(PageBean pageBean) {
            return queryPage(pageBean, entityClass);
        }

        /**
         * Counts first with the same args, then fetches the page by appending LIMIT start,size;
         * e.g. page 3 of 20 gives LIMIT 40,20.
         */
        public <E> PageData<E> queryPage(PageBean pageBean, Class<E> clazz) {
            PageData<E> page = new PageData<>();
            page.setTotalCount(queryCount());
            page.setData(jdbcTemplate.query(getSql() + " LIMIT " + pageBean.getStart() + "," + pageBean.getPageSize(),
                    mapper(clazz), args.toArray()));
            return page;
        }

        /**
         * Counts the rows the statement selects; a statement that is itself SELECT COUNT(...) gives its
         * own value.
         */
        public int queryCount() {
            // A SELECT * over a join would give the wrapped statement duplicate column names: select 1 instead.
            String countSql = COUNT_SQL.matcher(getSql()).matches() ? getSql()
                    : "SELECT COUNT(1) FROM (" + SELECT_ALL.matcher(getSql()).replaceFirst("SELECT 1 FROM ") + ") count_t";
            // e.g. SELECT * FROM t WHERE a = ? is counted as SELECT COUNT(1) FROM (SELECT 1 FROM t
            // WHERE a = ?) count_t, with the same args. A null result becomes 0.
            Integer count = jdbcTemplate.queryForObject(countSql, Integer.class, args.toArray());
            return count == null ? 0 : count;
        }

        public <E> E queryColVal(Class<E> clazz) {
            // Returns the first column of the first row converted to clazz, or null when no row
            // comes back.
            List<E> list = jdbcTemplate.query(getSql(), new SingleColumnRowMapper<>(clazz), args.toArray());
            return list.isEmpty() ? null : list.get(0);
        }

        public <E> List<E> queryRowVal(RowMapper<E> rowMapper) {
            return jdbcTemplate.query(getSql(), rowMapper, args.toArray());
        }

        public int execSQL() {
            return jdbcTemplate.update(getSql(), args.toArray());
        }

        private <E> RowMapper<E> mapper(Class<E> clazz) {
            // A simple type such as Integer, String or Date is read from the single column.
            // Anything else is a bean filled by matching column names to properties, e.g.
            // competition_type_name to competitionTypeName.
            if (BeanUtils.isSimpleProperty(clazz)) {
                return new SingleColumnRowMapper<>(clazz);
            }
            BeanPropertyRowMapper<E> mapper = new BeanPropertyRowMapper<>(clazz);
            // A NULL column leaves a primitive property at its default, such as 0 or false,
            // instead of failing the row.
            mapper.setPrimitivesDefaultedForNullValue(true);
            return mapper;
        }
    }
}
