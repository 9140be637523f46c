/*
 * A report event: a numeric id plus parameters that start empty and can be replaced by setParams.
 */
package com.qq.e.comm.plugin.report;

public class ReportEvent {
    final int id;
    ReportParams params = new ReportParams();

    public ReportEvent(int id) {
        this.id = id;
    }

    public void setParams(ReportParams params) {
        this.params = params;
    }
}
