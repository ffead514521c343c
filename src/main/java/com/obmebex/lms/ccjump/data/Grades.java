package com.obmebex.lms.ccjump.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Grades and subjects, and the block box lists the jump game fills from its item list.
 */
public class Grades {

    /** Grade tokens in dialog order: first (a) and second (b) half of each school year. */
    public static final String[] GRADES = {"1a", "1b", "2a", "2b", "3a", "3b", "4a", "4b", "5a", "5b", "6a", "6b"};

    /** Subjects in tile order. */
    public static final String[] SUBJECTS = {"chinese", "math", "english", "comprehension"};

    public static final List<Integer> BLOCK_BOXES = new ArrayList<Integer>();
    public static final List<Integer> THIN_BLOCK_BOXES = new ArrayList<Integer>();
    public static final List<String> INCLUDED_BOXES = new ArrayList<String>();
    public static final List<String> TAGGED_BOXES = new ArrayList<String>();
    public static final List<String> REGION_BOXES = new ArrayList<String>();
}
