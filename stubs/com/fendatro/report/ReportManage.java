// Stand-in for the extra-data report service: sends nothing.
package com.fendatro.report;

import com.fendatro.UserExtraData;

public class ReportManage {

    public void reportFendatro(UserExtraData data) {
    }
}
