/*
 * Calls the client library directly, without screens: BaseRequest's select, save, update,
 * procedure and raw-request overloads, SqliteRouter and LocalDatabaseUtil on the local dictionary
 * tables, Request's traffic-interface query and write, and the preference, date, string and
 * compression helpers. Results are checked through the library's return values and by reading the
 * same rows back with Host.query or SqliteRouter. The nested row classes give the library public
 * fields named after columns to fill or read. Failures are checked by their exact message through
 * the local assertThrows.
 */
package com.lannoria.ptr.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lannoria.client.base.dal.BaseRequest;
import com.lannoria.client.base.dal.Config;
import com.lannoria.client.base.dal.WebServiceTool;
import com.lannoria.client.base.service.JServiceBean;
import com.lannoria.client.base.service.JServiceFactory;
import com.lannoria.client.base.service.JsonPickTool;
import com.lannoria.client.base.service.RequestDataBean;
import com.lannoria.client.base.service.StringTools;
import com.lannoria.client.base.util.DateUtil;
import com.lannoria.client.base.util.StringUtil;
import com.lannoria.client.ws.base.RequestBean;
import com.lannoria.client.ws.base.RequestStatusBean;
import com.lannoria.client.ws.bean.QueryBean04C01;
import com.lannoria.client.ws.bean.QueryBean04C04;
import com.lannoria.client.ws.bean.ResultBean04C01;
import com.lannoria.client.ws.bean.ResultBean04C04;
import com.lannoria.client.ws.bean.WriteBean00WA1;
import com.lannoria.client.ws.dal.Request;
import com.lannoria.client.ws.dal.SqliteRouter;
import com.lannoria.client.ws.util.LocalDatabaseUtil;
import com.lannoria.ptr.Host;
import com.lannoria.ptr.Tools.SharedPrefsTools;
import com.lannoria.ptr.bean.LogBean;
import com.lannoria.ptr.bean.ParamDefault;
import com.lannoria.ptr.bean.PtrInformer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Jobs 16-19: the client library's web-service, local-database and traffic-interface calls, and its helpers. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {
    /** A row of the local dictionary table. */
    public static class DictRow {
        /**
         * The field names match the BASE_DICT columns used in the SQL below, and they are what the
         * insert and update builders and execSelectOne work with.
         */
        public String DICT_TYPE;
        public String DICT_CODE;
        public String DICT_NAME;
    }

    /** A priced row of a local table, with number fields of several kinds. */
    public static class PriceRow {
        public String DICT_CODE;
        /**
         * Boxed Double, BigDecimal and Integer fields make the SQL builders and the JSON reader
         * handle three number kinds; they come back as 2.5, 0.25 and 4.
         */
        public Double PRICE;
        public java.math.BigDecimal RATE;
        public Integer SORT;
    }

    /** A row of the PTR_RECORD_COUNT procedure. */
    public static class Count {
        /**
         * One row per JBLX value; the seeded data gives group '1' two rows and group '2' one.
         */
        public String jblx;
        public int cnt;
    }

    @Before
    public void started() throws Exception {
        Host.appStarted();
    }

    private static void assertThrows(String message, ThrowingRunnable call) {
        // fail throws an AssertionError, which is not an Exception, so the catch below does not
        // swallow a missing exception; a thrown exception passes only if its message matches
        // exactly.
        try {
            call.run();
            fail("no exception");
        } catch (Exception e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Lets lambdas that throw checked exceptions be passed to assertThrows.
     */
    interface ThrowingRunnable {
        void run() throws Exception;
    }

    @Test
    public void selectOverloadsReadTheSameRows() throws Exception {
        String condition = "param_id = 'RECORDTIME'";
        Vector<ParamDefault> given = new Vector<>();
        // This overload must fill and return the same Vector it was given, checked by identity,
        // not by equals.
        assertTrue(given == BaseRequest.select(given, ParamDefault.class.getName(), "SYJJ_PTR", "GET_PARAM", condition));
        Vector<ParamDefault> byName = BaseRequest.select(ParamDefault.class.getName(), "SYJJ_PTR", "GET_PARAM", condition, "");
        Vector<ParamDefault> byClass = BaseRequest.select(ParamDefault.class, "SYJJ_PTR", "GET_PARAM", condition, "param_id,param_value");
        // The three overloads, by class name, by Class with a field list, and filling a given
        // Vector, must each yield exactly the one RECORDTIME row with value "15".
        for (Vector<ParamDefault> rows : Arrays.asList(given, byName, byClass)) {
            assertEquals(1, rows.size());
            assertEquals("15", rows.get(0).getParam_value());
        }
        String json = BaseRequest.select("SYJJ_PTR", "GET_PARAM", condition);
        // The raw JSON keys its columns in upper case, so PARAM_VALUE is looked up, not
        // param_value.
        assertEquals("15", JsonPickTool.convetJsonToMapList(json, "GET_PARAM", 0).get(0).get("PARAM_VALUE"));
        assertEquals("15", BaseRequest.getDictValue("SYJJ_PTR", "GET_PARAM", condition, "param_value"));
        // A condition of a single space yields "" here and throws nothing, unlike a blank service
        // name in the longPayloads test.
        assertEquals("", BaseRequest.getDictValue("SYJJ_PTR", "GET_PARAM", " ", "param_value"));
    }

    @Test
    public void saveAndBothUpdatesChangeTheServerRows() throws Exception {
        PtrInformer informer = new PtrInformer();
        informer.setSjhm("13900000090");
        informer.setBbh(3);
        informer.setScdlsj(DateUtil.stringToDate2("2026-01-02 03:04:05", DateUtil.TIME_PATTEN));
        // No id is set before the save, so the query by getId below relies on save giving the bean
        // one.
        BaseRequest.save(informer, "SYJJ_PTR", "SAVE_PTRINFORMER");
        assertEquals("2026-01-02 03:04:05", Host.query("SELECT FORMATDATETIME(SCDLSJ, 'yyyy-MM-dd HH:mm:ss') FROM PTR_INFORMER WHERE ID = ?", informer.getId()));
        informer.setXm("王五");
        informer.setSjhm("13900000091");
        // Only the listed xm field is written: XM changes, and SJHM keeps 13900000090 although the
        // bean now holds 13900000091.
        BaseRequest.update(informer, "SYJJ_PTR", "UPDATE_PTRINFORMER", "xm");
        assertEquals("王五|13900000090", Host.query("SELECT XM || '|' || SJHM FROM PTR_INFORMER WHERE ID = ?", informer.getId()));
        // Given a delete request, a save request and a condition, the expected result is exactly
        // one row with this id carrying the new phone, so every field is written, unlike the
        // xm-only update.
        BaseRequest.update(informer, "SYJJ_PTR", "DELETE_PTRINFORMER", "SAVE_PTRINFORMER", "id = '" + informer.getId() + "'");
        assertEquals("1|13900000091", Host.query("SELECT COUNT(*) || '|' || MAX(SJHM) FROM PTR_INFORMER WHERE ID = ?", informer.getId()));
    }

    @Test
    public void proceduresAndRawRequestsRun() throws Exception {
        // Three rows for one JBRID, two with JBLX '1' and one with '2', so the counted procedure
        // returns two rows and the first count is 2.
        Host.sql("INSERT INTO PTR_RECORD (ID, JBRID, JBLX) VALUES ('lib-p1', 'lib-proc', '1'), ('lib-p2', 'lib-proc', '1'), ('lib-p3', 'lib-proc', '2')");
        Vector<Count> counts = BaseRequest.callProcedure(Count.class, "SYJJ_PTR", "PTR_RECORD_COUNT", "S", "", "lib-proc");
        assertEquals(2, counts.size());
        assertEquals(2, counts.get(0).cnt);
        assertTrue(BaseRequest.callProcedure("SYJJ_PTR", "PTR_RECORD_COUNT", "S", "", "lib-proc").contains("exec0"));
        // An empty service name is refused with this message before any request is made.
        assertThrows("传入参数存在空值！", () -> BaseRequest.callProcedure("", "PTR_RECORD_COUNT", "S", ""));
        RequestDataBean rdb = new RequestDataBean();
        rdb.addSelectDataBean("GET_PARAM").putParameter("param_id = 'WAITTIME'").putfilter("param_value");
        // The raw request returns unparsed text, so the WAITTIME value is found as the quoted
        // "300".
        assertTrue(BaseRequest.request(rdb, "SYJJ_PTR").contains("\"300\""));
    }

    @Test
    public void longPayloadsTravelCompressedAndErrorsThrow() throws Exception {
        StringBuilder text = new StringBuilder();
        // Appends numbered chunks until the text reaches at least 6000 characters, so the
        // read-back below checks that a long payload survives the round trip whole.
        while (text.length() < 6000) {
            text.append("长日志内容-").append(text.length());
        }
        LogBean bean = new LogBean();
        bean.setId("lib-long-log");
        bean.setLog_info(text.toString());
        bean.setLog_date(new Date());
        BaseRequest.save(bean, "SYJJ_PTR", "SAVE_LOG");
        String json = BaseRequest.select("SYJJ_PTR", "GET_LOG", "id = 'lib-long-log'", "log_info");
        assertEquals(text.toString(), JsonPickTool.getDictValueFromJson(json, "GET_LOG"));

        // An unknown request name is refused, and the message names it.
        assertThrows("未配置的请求：NO_SUCH_REQUEST", () -> BaseRequest.select("SYJJ_PTR", "NO_SUCH_REQUEST", ""));
        assertThrows("传入参数不能为空", () -> BaseRequest.select(" ", "GET_PARAM", ""));
        // The app id is the configured one but the key is wrong, so doService must reject the
        // reply on its signature.
        JServiceBean wrongKey = new JServiceBean();
        wrongKey.setAppid(Config.appId);
        wrongKey.setAppkey("not-the-key");
        wrongKey.setApiMethod("SYJJ_PTR");
        wrongKey.setParaStr("{}");
        assertThrows("response signature does not match", () -> new JServiceFactory(Config.getServerAddress()).doService(wrongKey));
    }

    @Test
    public void localCallsReadAndWriteTheDictionaryDatabase() throws Exception {
        // With LOCAL_DICT as the service name, select reads BASE_DICT, the same table SqliteRouter
        // queries below.
        String json = BaseRequest.select("LOCAL_DICT", "BASE_DICT", "DICT_CODE = '52'", "DICT_NAME");
        assertEquals("小型新能源汽车", JsonPickTool.getDictValueFromJson(json, "BASE_DICT"));
        ResultSet rs = SqliteRouter.execSelect("SELECT COUNT(*) FROM BASE_DICT WHERE DICT_TYPE = '6'");
        assertTrue(rs.next());
        // At least 20 rows of dictionary type 6 must already be present.
        assertTrue(rs.getInt(1) >= 20);
        DictRow row = new DictRow();
        row.DICT_TYPE = "9";
        row.DICT_CODE = "01";
        row.DICT_NAME = "测试";
        SqliteRouter.execUpdate(LocalDatabaseUtil.getInsertSql(row, "BASE_DICT"));
        row.DICT_NAME = "改名";
        SqliteRouter.execUpdate(LocalDatabaseUtil.getUpdateSql(row, "BASE_DICT", "WHERE DICT_TYPE = '9'"));
        assertEquals("改名", SqliteRouter.execSelectOne("SELECT * FROM BASE_DICT WHERE DICT_TYPE = '9'", DictRow.class).DICT_NAME);
        // The same query with line breaks between the keywords must return the same row.
        assertEquals("改名", SqliteRouter.execSelectOne("SELECT *\nFROM\nBASE_DICT WHERE DICT_TYPE = '9'", DictRow.class).DICT_NAME);
        try {
            // The valid delete comes first and the insert into a missing table fails, so a thrown
            // SQLException with the type-9 row still present shows the batch was rolled back.
            SqliteRouter.execUpdates(new String[]{"DELETE FROM BASE_DICT WHERE DICT_TYPE = '9'", "INSERT INTO NO_TABLE VALUES (1)"});
            fail("no exception");
        } catch (java.sql.SQLException expected) {
            assertEquals(1, SqliteRouter.execSelect("SELECT * FROM BASE_DICT WHERE DICT_TYPE = '9'", DictRow.class).size());
        }
        SqliteRouter.execUpdate("DELETE FROM BASE_DICT WHERE DICT_TYPE = '9'");
        // execSelectOne returns null, not an exception, when no row matches.
        assertNull(SqliteRouter.execSelectOne("SELECT * FROM BASE_DICT WHERE DICT_TYPE = '9'", DictRow.class));

        String typed = BaseRequest.select("LOCAL_DICT", "BASE_DICT", "DICT_CODE = '52'", "COUNT(*) AS N,CAST(DICT_CODE AS BLOB) AS B");
        assertTrue(typed, typed.contains("\"fieldType\":[\"I\",\"S\"]") && typed.contains("[[1,"));

        SqliteRouter.execUpdate("CREATE TABLE IF NOT EXISTS DICT_PRICE (DICT_CODE NVARCHAR(8), PRICE DOUBLE, RATE DECIMAL(4,2), SORT SMALLINT)");
        // The table is created if it is missing and then emptied, so the insert below always
        // leaves exactly one p1 row.
        SqliteRouter.execUpdate("DELETE FROM DICT_PRICE");
        PriceRow price = new PriceRow();
        price.DICT_CODE = "p1";
        price.PRICE = 2.5;
        price.RATE = new java.math.BigDecimal("0.25");
        price.SORT = 3;
        SqliteRouter.execUpdate(LocalDatabaseUtil.getInsertSql(price, "DICT_PRICE"));
        price.SORT = 4;
        SqliteRouter.execUpdate(LocalDatabaseUtil.getUpdateSql(price, "DICT_PRICE", "WHERE DICT_CODE = 'p1'"));
        // With an empty first argument, exec takes a JSON request naming the table and its
        // condition; the reply must hold the updated row with its numbers unquoted, SORT already
        // 4.
        String priced = SqliteRouter.exec("", "{\"DICT_PRICE\":{\"PARAMETER\":[\"DICT_CODE = 'p1'\"]}}");
        assertTrue(priced, priced.contains("[[\"p1\",2.5,0.25,4]]"));
    }

    @Test
    public void trafficInterfaceQueriesAndWrites() throws Exception {
        Host.sql("DELETE FROM TRFF_QUERY_ROW");
        // The stored XML reply is keyed by interface code 04C04; the query for xh "7" must report
        // code "1" and one row, with lrsj parsed into a date.
        Host.sql("INSERT INTO TRFF_QUERY_ROW VALUES ('04C04', '<viojdczp><hphm>鄂C12345</hphm><xh>7</xh><lrsj>2026-03-04 05:06:07</lrsj></viojdczp>')");
        QueryBean04C04 query = new QueryBean04C04();
        query.xh = "7";
        RequestStatusBean status = Request.query(query, ResultBean04C04.class);
        assertEquals("1", status.code);
        assertEquals(1, status.rownum);
        ResultBean04C04 result = (ResultBean04C04) status.resultBeans.get(0);
        assertEquals("鄂C12345", result.hphm);
        assertEquals("2026-03-04 05:06:07", DateUtil.dateToString(result.lrsj, DateUtil.TIME_PATTEN));
        // The table was just emptied and only 04C04 was reinserted, so 04C01 finds no rows and
        // returns an empty list.
        assertEquals(0, Request.query(new QueryBean04C01(), ResultBean04C01.class).resultBeans.size());

        WriteBean00WA1 write = new WriteBean00WA1();
        write.imei = "860000000000001";
        RequestStatusBean written = Request.write(write);
        assertEquals("1", written.code);
        assertEquals("写入成功", written.message);
        // The write stores its XML under 00WA1, and that XML must contain the imei set on the
        // bean.
        assertTrue(Host.query("SELECT XML FROM TRFF_WRITE WHERE INTERFACE_CODE = '00WA1'").contains("860000000000001"));
        // A bare RequestBean lacks the interface-code annotation, so the query is refused before
        // anything is sent.
        assertThrows("未找到注解：AnnoIntefaceCode", () -> Request.query(new RequestBean(), ResultBean04C04.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void helpersStoreConvertAndCompress() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertTrue(SharedPrefsTools.putValue(context, "n", 3));
        assertTrue(SharedPrefsTools.putValue(context, "b", true));
        assertTrue(SharedPrefsTools.putValue(context, "s", "值"));
        // Each get returns a value of its default's type, and a missing key returns the default
        // itself.
        assertEquals(3, SharedPrefsTools.getValue(context, "n", 0));
        assertTrue(SharedPrefsTools.getValue(context, "b", false));
        assertEquals("值", SharedPrefsTools.getValue(context, "s", ""));
        assertEquals("缺", SharedPrefsTools.getValue(context, "none", "缺"));

        // The two times are a day and a half apart, and the "hh" unit gives 36 whole hours.
        assertEquals(36, DateUtil.compareTime("2026-01-01 00:00:00", "2026-01-02 12:00:00", DateUtil.TIME_PATTEN, "hh"));
        // An empty start time gives -1 instead of throwing.
        assertEquals(-1, DateUtil.compareTime("", "2026-01-02", "dd"));
        // The expected text pads "ab" with two spaces and "中文" with one, 9 columns in all if each
        // Chinese character counts as two.
        assertEquals("ab  中文 ", StringUtil.appendStringSize("ab", "中文", 4, 5, 9, 0));
        // From index 4 of "abcdef" the end 10 is past the length, and the result is clipped to
        // "ef" instead of throwing.
        assertEquals("ef", StringUtil.newSubString("abcdef", 4, 10));
        assertEquals('a', StringUtil.getChineseInitial(45217, false));
        String text = "压缩往返" + new String(new char[100]).replace('\0', 'x');
        // The 104-character text must round-trip exactly, and its compressed form must not contain
        // it verbatim.
        assertEquals(text, StringTools.uncompress(StringTools.compress(text)));
        assertFalse(StringTools.compress(text).contains(text));
        // Decoding the first 20 characters of the compressed text must fail with an
        // IllegalArgumentException; it runs on its own thread with a 10-second limit, so a hang
        // ends in a TimeoutException instead of blocking the suite.
        FutureTask<String> truncated = new FutureTask<>(() -> StringTools.uncompress(StringTools.compress(text).substring(0, 20)));
        new Thread(truncated).start();
        try {
            truncated.get(10, TimeUnit.SECONDS);
            fail("no exception");
        } catch (ExecutionException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }

        Vector<Object> rows = new Vector<>(Arrays.asList(new DictRow(), new DictRow()));
        // Two beans and one field name: element 0 is the name array of length 1, and element 2
        // holds one value row per bean, each of length 1.
        List<Object> named = WebServiceTool.convertBeanToNameTypeValue(rows, new String[]{"DICT_NAME"});
        assertEquals(1, ((String[]) named.get(0)).length);
        assertEquals(1, ((List<String[]>) named.get(2)).get(1).length);
    }
}
