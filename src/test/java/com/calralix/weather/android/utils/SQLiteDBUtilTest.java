/*
 * Drives the private script runner executeSQLStream by reflection against a fresh in-memory SQLite
 * database for each test. The tests fix the script rules: a statement ends at a line ending in a
 * semicolon, and dash comment lines are dropped. Trailing text with no closing semicolon is never
 * run. A failing statement throws SQLException and stops the script, while the statements before
 * it stay applied. The query helper reads back results as comma-joined text.
 */
package com.calralix.weather.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The script reader is private; executeSqlFromFileAsset hands it the asset's stream. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDBUtilTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() {
        // A null path gives an in-memory database, so tables from one test never reach the next.
        db = SQLiteDatabase.create(null);
    }

    @After
    public void tearDown() {
        db.close();
    }

    private void run(String script) throws Throwable {
        // Reflection is needed because the method is private, and invoking it with a null receiver
        // relies on it being static.
        Method m = SQLiteDBUtil.class.getDeclaredMethod("executeSQLStream", SQLiteDatabase.class, InputStream.class);
        m.setAccessible(true);
        try {
            m.invoke(null, db, new ByteArrayInputStream(script.getBytes("UTF-8")));
        } catch (InvocationTargetException e) {
            // Unwrapping the cause lets tests catch the SQLException itself rather than the
            // reflection wrapper.
            throw e.getCause();
        }
    }

    private String query(String sql) {
        Cursor c = db.rawQuery(sql, null);
        try {
            StringBuilder sb = new StringBuilder();
            while (c.moveToNext()) {
                // Joins the first column of each row with commas, with no comma before the first
                // value, so two rows give "13101,27100" and no rows give "".
                sb.append(sb.length() == 0 ? "" : ",").append(c.getString(0));
            }
            return sb.toString();
        } finally {
            c.close();
        }
    }

    @Test
    public void statementsEndAtALineEndingInSemicolonAndDashLinesAreSkipped() throws Throwable {
        // The first line ends in a semicolon but is a dash line, so it ends no statement. The
        // inline "-- the area code" is left for SQLite. The dashed value line vanishes, so the
        // 13101 row gets exactly two values.
        run("-- weather tables;\n"
                + "CREATE TABLE area (\n"
                + "  code TEXT, -- the area code\n"
                + "  name TEXT\n"
                + ");\n"
                + "--CREATE TABLE skipped (x TEXT);\n"
                + "\n"
                + "INSERT INTO area VALUES ('13101',\n"
                + "--  'not a value',\n"
                + "  'a');\n"
                + "INSERT INTO area VALUES ('27100', 'c');\n"
                + "INSERT INTO area VALUES ('99999', 'no semicolon at the end')");
        // The 99999 row is absent because its line never ends in a semicolon.
        assertEquals("13101,27100", query("SELECT code FROM area ORDER BY code"));
        assertEquals("a", query("SELECT name FROM area WHERE code = '13101'"));
        // Only "area" comes back, so the dashed CREATE TABLE never ran.
        assertEquals("area", query("SELECT name FROM sqlite_master WHERE name IN ('area', 'skipped')"));
    }

    @Test
    public void aFailingStatementStopsTheRestAndIsThrown() throws Throwable {
        try {
            run("CREATE TABLE t (x INTEGER);\nINSERT INTO t VALUES (1);\nINSERT INTO missing VALUES (2);\n"
                    + "INSERT INTO t VALUES (3);\n");
            // This line is reached only if the script returns without throwing.
            fail("no SQLException");
        } catch (SQLException expected) {
        }
        // The row with value 1 was inserted before the failure and stays; the row with value 3
        // comes after it and never runs.
        assertEquals("1", query("SELECT x FROM t"));
    }
}
