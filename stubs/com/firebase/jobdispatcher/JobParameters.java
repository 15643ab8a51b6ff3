/*
 * Stand-in for firebase-jobdispatcher's JobParameters, which no registry reachable here serves:
 * the job that JobService hands to onStartJob. MyJobService reads nothing of it.
 */
package com.firebase.jobdispatcher;

public class JobParameters {
}
