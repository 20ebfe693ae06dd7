package com.norravio.bugcutter.Utility;

/**
 * The features listed under each subscription plan, one line per row of the plan's list.
 */
public class PlanData {
    public static String[] freePlanDetail = {
            "Team chat and kanban boards",
            "Ads are shown"};
    public static String[] monthlyPlanDetail = {
            "Team chat and kanban boards",
            "No ads",
            "Billed every month"};
    /**
     * Each array holds one plan's rows in the order they are listed; adding a string adds a row.
     */
    public static String[] yearlylanDetail = {
            "Team chat and kanban boards",
            "No ads",
            "Billed once a year, two months free"};
}
