// Stand-in for the extra-data report service: keeps the last report, sends nothing.
package com.fendatro.report;

import com.fendatro.UserExtraData;

public class ReportManage {

    /** Test record: the data last handed to reportFendatro, or null. */
    public static UserExtraData lastReport;

    public void reportFendatro(UserExtraData data) {
        lastReport = data;
    }
}
