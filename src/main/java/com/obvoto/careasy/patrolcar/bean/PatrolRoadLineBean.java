/*
 * Holds a patrolCheckId and a patrolLine as plain text, read and written only through the matching
 * getters and setters, with no checks on null or empty values.
 */
package com.obvoto.careasy.patrolcar.bean;

/** Bean of the PatrolRoadLineBean answers. */
public class PatrolRoadLineBean {
    private String patrolCheckId;
    private String patrolLine;

    public String getPatrolCheckId() {
        return patrolCheckId;
    }

    public void setPatrolCheckId(String patrolCheckId) {
        this.patrolCheckId = patrolCheckId;
    }

    public String getPatrolLine() {
        return patrolLine;
    }

    public void setPatrolLine(String patrolLine) {
        this.patrolLine = patrolLine;
    }
}
