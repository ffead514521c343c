package com.obmebex.lms.ccjump.data;

/**
 * What the app keeps across runs.
 */
public class PersistentData {

    /** "select" until a grade is chosen, then its token, e.g. "2b". */
    private String gradeToken = "select";

    public void reset() {
        gradeToken = "select";
    }

    public String getGradeToken() {
        return gradeToken;
    }

    public void setGradeToken(String gradeToken) {
        this.gradeToken = gradeToken;
    }
}
