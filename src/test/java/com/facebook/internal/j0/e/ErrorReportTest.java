/*
 * Plain JUnit test, without Robolectric, of reading back, ordering and removing error_log files,
 * all named by relative path and so resolved against the process working directory.
 */
package com.facebook.internal.j0.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.facebook.internal.j0.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ErrorReportTest {

    @Test
    public void savedReportIsReadBackOrderedAndDeleted() throws Exception {
        a report = new a("boom");
        report.d();
        // The test expects a file named error_log_ followed by the timestamp held in b().
        File saved = new File("error_log_" + report.b().getLong("timestamp") + ".json");
        a readBack = new a(saved);
        assertTrue(readBack.c());
        assertEquals(report.toString(), readBack.toString());

        c_2.a("error_log_100.json", "{\"timestamp\":100,\"error_message\":\"old\"}");
        a old = new a(new File("error_log_100.json"));
        c_2.a("error_log_101.json", "not json");
        a unreadable = new a(new File("error_log_101.json"));
        assertFalse(unreadable.c());
        List<a> reports = new ArrayList<a>(Arrays.asList(unreadable, old, readBack));
        reports.sort((x, y) -> x.a(y));
        // The expected order puts the report created in this run first, the timestamp-100 report
        // next and the unreadable report last.
        assertEquals(Arrays.asList(readBack, old, unreadable), reports);

        // Afterwards a new a built on the same file must give false from c().
        readBack.a();
        assertFalse(new a(saved).c());
        old.a();
    }
}
